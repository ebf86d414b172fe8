/*
 * Reacts to broadcasts for a plan-change screen by reading and updating the owning activity's
 * state directly. Catalog and plan-account broadcasts ask the activity to reload only when the
 * catalog fingerprint or current base package differs from what it holds. A subscriber-list
 * broadcast just caches the new list. A completed base-plan change either finishes the transaction
 * or re-enables the screen and routes the failure to a suspension dialog, an unpaid-invoice dialog
 * or the generic error screen.
 */
package com.brametor.android.core.ui.plans;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brametor.android.api.ParcelableBasePlanPackage;
import com.brametor.android.api.ParcelableChangeBasePlansStatus;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelableTransactionStatus;
import com.brametor.android.core.ui.error.ErrorHelper;

final class PlansChangeReceiver extends BroadcastReceiver {
    /**
     * The activity's package-visible fields are read and written in place, so this receiver must
     * run on the same thread that owns them.
     */
    final PlansChangeActivity activity;

    PlansChangeReceiver (PlansChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every branch below queries the service manager, so without one each broadcast is
        // dropped.
        if (activity.serviceManager == null) { // ignore
            PlansChangeActivity.LOG.warn("null service connector, destroyed??");
            return;
        }

        if (intent.getAction().equals("com.brametor.android.CATALOG")) {
            activity.resumed = false;
            activity.updateActionBarVisibility();

            // only a changed catalog is relevant
            if (activity.catalogFingerprint == null || !activity.serviceManager.getCatalogFingerprint().equals(activity.catalogFingerprint)) {
                // The reload runs when no fingerprint has been stored yet or when the service
                // reports a different one.
                activity.onAccountStateChanged();
            }
        } else if (intent.getAction().equals("com.brametor.android.INTENT_SUBSCRIBER_LIST")) {
            // Only the cached list is replaced; no reload is triggered.
            activity.subscribers = activity.serviceManager.getSubscribers();
            return;
        } else if (intent.getAction().equals("com.brametor.android.PLAN_ACCOUNT_INFO")){
            activity.visible = false;
            activity.updateActionBarVisibility();
            ParcelableBasePlanPackage pbpp = null;

            // With no package known locally there is nothing to compare against, so a reload
            // happens straight away.
            if (activity.planState.getPlanPackage() == null) {
                activity.onAccountStateChanged();
                return;
            } else {
                pbpp = activity.serviceManager.getCurrentBasePackage();
            }

            // no new plan info in this broadcast
            if (ParcelableBasePlanPackage.isPackagesEqual(activity.planState.getPlanPackage(), pbpp)) {
                return;
            }

            activity.onAccountStateChanged();
        } else if (intent.getAction().equals("com.brametor.android.TRANSACTION_STATUS")) {
            // A missing status extra means there is nothing to act on.
            ParcelableTransactionStatus status = (ParcelableTransactionStatus) intent.getParcelableExtra("TRANSACTION_STATUS");
            if (status == null) {
                return;
            }
            // Transaction statuses of any other subtype are ignored here.
            if (status instanceof ParcelableChangeBasePlansStatus) {
                // Intermediate statuses are skipped, so buttons and dialogs change only once the
                // transaction has completed.
                if (!status.getStatus().equals(ParcelableTransactionStatus.Status.completed)) {
                    return;
                }
                activity.showProgress(false);
                if (status.isSuccess()) {
                    activity.showProgress(false);
                    activity.purchaseUuid = null;
                    activity.cardSelectionFragment.setPendingRefresh(false);
                    activity.completeTransaction();
                } else {
                    // On failure, the buttons are enabled again and the card list is flagged for
                    // refresh, leaving the screen ready for another attempt.
                    activity.cardSelectionFragment.setPendingRefresh(true);
                    activity.confirmButton.setEnabled(true);
                    activity.cancelButton.setEnabled(true);

                    // The error code decides the follow-up. Any code other than the two matched
                    // here falls through to the generic error screen.
                    if (status.getError() != null && status.getError().equals("ACCOUNT_SUSPENDED")) {
                        activity.showSuspensionDialog(true, null);
                    } else if (status.getError() != null && status.getError().equals("UNPAID_INVOICE")) {
                        // unpaid invoice dialog
                        activity.showDialog(5);
                    } else {
                        ParcelableError error = new ParcelableError();
                        error.setType(ParcelableError.Type.UNKNOWN);
                        // The failure notification is attached only when it is non-empty.
                        // Otherwise the error carries only the UNKNOWN type.
                        if (status.getFailureNotification() != null && !status.getFailureNotification().equals("")) {
                            error.setArg1(status.getFailureNotification());
                        }
                        ErrorHelper.startErrorActivity(activity, error);
                    }
                }
            }
        }
    }

}
