package com.brametor.android.core.ui.catalog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brametor.android.api.ParcelablePurchaseTransactionStatus;
import com.brametor.android.api.ParcelableTransactionStatus;


/**
 * Closes the summary screen once the matching purchase transaction completes.
 */
final class PurchaseStatusReceiver2 extends BroadcastReceiver {
  final ConfirmPurchaseSumaryActivity activity;

  PurchaseStatusReceiver2(ConfirmPurchaseSumaryActivity paramConfirmPurchaseSumaryActivity)
  {
    this.activity = paramConfirmPurchaseSumaryActivity;
  }

  PurchaseStatusReceiver2(ConfirmPurchaseSumaryActivity paramConfirmPurchaseSumaryActivity, byte paramByte)
  {
    this(paramConfirmPurchaseSumaryActivity);
  }

  @Override
  public final void onReceive(Context paramContext, Intent paramIntent) {
    ParcelableTransactionStatus localParcelableTransactionStatus = (ParcelableTransactionStatus)paramIntent.getParcelableExtra("TRANSACTION_STATUS");

    // All four checks must pass: the status exists, it is a purchase status, isCurrentTransaction accepts
    // it for this activity, and it reached completed. Pending or failed updates leave the screen
    // open.
    if ((localParcelableTransactionStatus != null) && ((localParcelableTransactionStatus instanceof ParcelablePurchaseTransactionStatus)) && (this.activity.isCurrentTransaction((ParcelablePurchaseTransactionStatus)localParcelableTransactionStatus)) && (localParcelableTransactionStatus.getStatus() == ParcelableTransactionStatus.Status.completed))
    {
      this.activity.finish();
    }
  }
}
