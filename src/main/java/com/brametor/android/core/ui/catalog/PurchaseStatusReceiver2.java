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

  PurchaseStatusReceiver2(ConfirmPurchaseSumaryActivity activity)
  {
    this.activity = activity;
  }

  PurchaseStatusReceiver2(ConfirmPurchaseSumaryActivity activity, byte unused)
  {
    this(activity);
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    ParcelableTransactionStatus transactionStatus = (ParcelableTransactionStatus)intent.getParcelableExtra("TRANSACTION_STATUS");

    // All four checks must pass: the status exists, it is a purchase status, isCurrentTransaction accepts
    // it for this activity, and it reached completed. Pending or failed updates leave the screen
    // open.
    if ((transactionStatus != null) && ((transactionStatus instanceof ParcelablePurchaseTransactionStatus)) && (this.activity.isCurrentTransaction((ParcelablePurchaseTransactionStatus)transactionStatus)) && (transactionStatus.getStatus() == ParcelableTransactionStatus.Status.completed))
    {
      this.activity.finish();
    }
  }
}
