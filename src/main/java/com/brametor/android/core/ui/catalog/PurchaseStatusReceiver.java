/*
 * Handles transaction status broadcasts for one ConfirmPurchaseActivity and ignores any status
 * that is not a purchase transaction or does not match the activity's transaction. A started
 * status shows progress, and a canceled one hides it and re-enables the purchase button. A
 * completed status hides progress, then on success installs the plan and finishes the special plan
 * purchase, and on failure re-enables the button and routes the error. Both completed outcomes
 * broadcast PURCHASE_SPECIAL_OFFER_FAILED with a boolean extra that is false on success and true
 * on failure.
 */
package com.brametor.android.core.ui.catalog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelableError.Type;
import com.brametor.android.api.ParcelablePurchaseTransactionStatus;
import com.brametor.android.api.ParcelableTransactionStatus;
import com.brametor.android.api.ParcelableTransactionStatus.Status;
import com.brametor.android.core.ui.error.ErrorHelper;

final class PurchaseStatusReceiver extends BroadcastReceiver {

    final ConfirmPurchaseActivity activity;

    PurchaseStatusReceiver(ConfirmPurchaseActivity activity) {
        this.activity = activity;
    }

    PurchaseStatusReceiver(ConfirmPurchaseActivity activity, byte marker) {
        this(activity);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ParcelableTransactionStatus status = intent.getParcelableExtra("TRANSACTION_STATUS");

        // The instanceof test also rejects a missing extra, so only purchase statuses go on to the
        // match check.
        if (status != null && status instanceof ParcelablePurchaseTransactionStatus) {

            // Broadcasts for transactions started elsewhere are skipped here, leaving the activity
            // unchanged.
            if (activity.matchesTransaction((ParcelablePurchaseTransactionStatus) status)) {
                if (status.getStatus() == Status.started) {
                    activity.showProgress(true);
                } else if (status.getStatus() == Status.canceled) {
                    activity.showProgress(false);
                    activity.purchaseButton.setEnabled(true);
                }

                // This check is separate from the started/canceled chain above, but a status
                // matches at most one of the three branches.
                if (status.getStatus() == Status.completed) {
                    activity.showProgress(false);
                    if (status.isSuccess()) {                        
                        activity.onPlanInstalled(true);

                        // Send broadcast to notify that the purchase succeeded.
                        Intent i = new Intent("PURCHASE_SPECIAL_OFFER_FAILED");
                        i.putExtra("PURCHASE_SPECIAL_OFFER_FAILED_VALUE", false);
                        activity.sendBroadcast(i);

                        activity.finishSpecialPlanPurchase();
                    } else {

                        activity.purchaseButton.setEnabled(true);

                        // Send broadcast to notify that the purchase failed.
                        Intent i = new Intent("PURCHASE_SPECIAL_OFFER_FAILED");
                        i.putExtra("PURCHASE_SPECIAL_OFFER_FAILED_VALUE", true);
                        activity.sendBroadcast(i);

                        // The error code picks the reaction: ACCOUNT_SUSPENDED opens the
                        // suspension dialog, UNPAID_INVOICE shows dialog id 2, and any other code,
                        // including null, starts the error activity with type UNKNOWN and the raw
                        // code as its first argument.
                        if (status.getError() != null && status.getError().equals(
                                "ACCOUNT_SUSPENDED")) {
                            activity.showSuspensionDialog(true, null);
                        } else if (status.getError() != null && status.getError().equals(
                                "UNPAID_INVOICE")) {
                            activity.showDialog(2);

                        } else {
                            ParcelableError err = new ParcelableError();
                            err.setType(Type.UNKNOWN);
                            err.setArg1(status.getError());
                            ErrorHelper.startErrorActivity(activity, err);
                        }
                    }
                }
            } // is local transaction
        } // purchase transaction status
    } // onReceive
}
