/*
 * Walks the activity's pendingChanges one at a time, using activity.selectedIndex as a cursor
 * shared with the activity. A successful completed status either finishes the purchase when the
 * cursor is on the last change, or advances the cursor and starts the next change through
 * handlePlanChange. A failed one clears the sync progress and, unless the account is suspended,
 * steps the cursor back one, clamped at zero. For most errors it then shows a confirm dialog for
 * the change now under the cursor. Purchase statuses are handled only when they match primarySku
 * and secondarySku.
 */
package com.brametor.android.core.ui.plans;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brametor.android.api.ParcelablePurchaseTransactionStatus;
import com.brametor.android.api.ParcelableRecurringAddonChangeStatus;
import com.brametor.android.api.ParcelableTransactionStatus;
import com.brametor.android.core.unlimited.UnlimitedChange;

final class TransactionStatusReceiver extends BroadcastReceiver {
    public String planName;
    /**
     * Both SKUs are passed to isMatchingTransaction; this class never assigns primarySku and only
     * clears secondarySku to null.
     */
    public String primarySku;
    public String secondarySku;
    /**
     * The activity whose cursor, pending changes, fragments and dialogs this receiver drives.
     */
    final UnlimitedPlanChangeActivity activity;

    TransactionStatusReceiver(UnlimitedPlanChangeActivity activity) {
        this.activity = activity;
    }

    /* synthetic */ TransactionStatusReceiver(UnlimitedPlanChangeActivity unlimitedplanchangeactivity, byte byte0) {
        this(unlimitedplanchangeactivity);
    }

    public final void onReceive(Context context, Intent intent) {
        // With no TRANSACTION_STATUS extra the result is null and the intent is ignored.
        ParcelableTransactionStatus transactionstatus = (ParcelableTransactionStatus)intent.getParcelableExtra("TRANSACTION_STATUS");
        if (transactionstatus != null) {
            // Purchase statuses are acted on only when isMatchingTransaction accepts them. Recurring
            // add-on statuses are not matched against the SKUs and are always taken as the current
            // change.
            if ((transactionstatus instanceof ParcelablePurchaseTransactionStatus)) {
                if (activity.isMatchingTransaction((ParcelablePurchaseTransactionStatus) transactionstatus, primarySku, secondarySku)) {
                    // started and canceled only toggle sync progress; completed is tested
                    // separately below and does the advancing.
                    if (transactionstatus.getStatus() == ParcelableTransactionStatus.Status.started) {
                        activity.setSyncProgress(true);
                    } else if (transactionstatus.getStatus() == ParcelableTransactionStatus.Status.canceled) {
                        // Canceled logs and clears the sync progress shown after started.
                        Log.d("DEBUG", "ParcelableTransactionStatus.Status.canceled");
                        activity.setSyncProgress(false);
                    }
                    if (transactionstatus.getStatus() == ParcelableTransactionStatus.Status.completed) {
                        if(transactionstatus.isSuccess()) {
                            activity.cardSelectionFragment.setPendingRefresh(false);
                            // Example with three pending changes: success at index 0 moves the
                            // cursor to 1 and starts change 1, and so on, until success at index 2
                            // calls completePurchase. With an empty list, size() - 1 is -1, so
                            // index 0 advances to 1 and the bound check below starts nothing.
                            if (activity.selectedIndex == activity.pendingChanges.size() - 1) {
                                activity.setSyncProgress(false);
                                activity.completePurchase();
                            } else {
                                activity.selectedIndex++;
                                if (activity.selectedIndex <= activity.pendingChanges.size() - 1) {
                                    UnlimitedChange unlimitedchange = (UnlimitedChange) activity.pendingChanges.get(activity.selectedIndex);
                                    // Cleared before the next change starts, so the finished
                                    // change's secondary SKU is not used to match the next
                                    // purchase unless it is set again.
                                    secondarySku = null;
                                    activity.handlePlanChange(unlimitedchange);
                                }
                            }
                        } else {
                            activity.setSyncProgress(false);
                            // Failure marks the card fragment for refresh, where success above
                            // cleared that flag.
                            activity.cardSelectionFragment.setPendingRefresh(true);
                            
                            if (transactionstatus.getError() != null && transactionstatus.getError().equals("ACCOUNT_SUSPENDED")) {
                                // A suspended account leaves selectedIndex where it is and shows
                                // no confirm dialog.
                                activity.showSuspensionDialog(true, null);
                            } else if (transactionstatus.getError() != null && transactionstatus.getError().equals("UNPAID_INVOICE")) {
                                activity.showDialog(2);

                                // At index 0 this drops to -1, and is then reset to 0.
                                activity.selectedIndex--;
                                if (activity.selectedIndex < 0) {
                                    activity.selectedIndex = 0;
                                }
                            } else {
                                // Example: failing at index 2 moves the cursor to 1, so the
                                // confirm dialog is built for pendingChanges.get(1); failing at
                                // index 0 stays at 0.
                                activity.selectedIndex--;
                                if (activity.selectedIndex < 0) {
                                    activity.selectedIndex = 0;
                                }
                                // The runnable reads selectedIndex when it runs, not when it is
                                // posted.
                                activity.runOnUiThread(new Runnable() {
                                    public final void run() {
                                        // The first argument differs by branch: 0 for purchases,
                                        // 1 for add-on cancel and 2 for add-on renew.
                                        activity.buildConfirmDialog(0, (UnlimitedChange) activity.pendingChanges.get(activity.selectedIndex)).show();
                                    }
                                });
                            }
                        }
                    }
                }
            }  else if (transactionstatus instanceof ParcelableRecurringAddonChangeStatus) {
                if (transactionstatus.getStatus().equals(ParcelableTransactionStatus.Status.completed)) {
                    // Only completed add-on statuses reach here; operations other than CANCEL and
                    // RENEW get no handling, so the cursor and progress stay as they are.
                    ParcelableRecurringAddonChangeStatus parcelablerecurringaddonchangestatus = (ParcelableRecurringAddonChangeStatus)transactionstatus;           
                    // CANCEL and RENEW share the same advance and rollback steps and differ only
                    // in the code passed to buildConfirmDialog. Unlike purchases, neither sets
                    // the card fragment's failed flag or checks UNPAID_INVOICE.
                    if (parcelablerecurringaddonchangestatus.getOperation().equals(ParcelableRecurringAddonChangeStatus.Operation.CANCEL)) {
                        // Success advances the cursor as for purchases, but does not clear the
                        // card fragment's pending refresh.
                        if (transactionstatus.isSuccess()) {
                            if (activity.selectedIndex == activity.pendingChanges.size() - 1) {
                                activity.setSyncProgress(false);
                                activity.completePurchase();
                            } else {
                                activity.selectedIndex++;
                                if (activity.selectedIndex <= activity.pendingChanges.size() - 1) {
                                    UnlimitedChange unlimitedchange1 = (UnlimitedChange) activity.pendingChanges.get(activity.selectedIndex);
                                    secondarySku = null;
                                    activity.handlePlanChange(unlimitedchange1);
                                }
                            }
                        } else {
                            activity.setSyncProgress(false);

                            // As for purchases, a suspended account keeps the cursor and shows no
                            // confirm dialog.
                            if (transactionstatus.getError() != null && transactionstatus.getError().equals("ACCOUNT_SUSPENDED")) {
                                activity.showSuspensionDialog(true, null);
                            } else {
                                activity.selectedIndex--;
                                if (activity.selectedIndex < 0) {
                                    activity.selectedIndex = 0;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    public final void run() {
                                        activity.buildConfirmDialog(1, (UnlimitedChange) activity.pendingChanges.get(activity.selectedIndex)).show();
                                    }
                                });
                            }
                        }
                    } else if (parcelablerecurringaddonchangestatus.getOperation().equals(ParcelableRecurringAddonChangeStatus.Operation.RENEW)) {
                        if (transactionstatus.isSuccess()) {
                            if (activity.selectedIndex == activity.pendingChanges.size() - 1) {
                                activity.setSyncProgress(false);
                                activity.completePurchase();
                            } else {
                                activity.selectedIndex++;
                                if (activity.selectedIndex <= activity.pendingChanges.size() - 1) {
                                    UnlimitedChange unlimitedchange2 = (UnlimitedChange) activity.pendingChanges.get(activity.selectedIndex);
                                    secondarySku = null;
                                    activity.handlePlanChange(unlimitedchange2);
                                }
                            }
                        } else {
                            activity.setSyncProgress(false);

                            // A suspended account again keeps the cursor and shows no confirm
                            // dialog.
                            if (transactionstatus.getError() != null && transactionstatus.getError().equals("ACCOUNT_SUSPENDED")) {
                                activity.showSuspensionDialog(true, null);
                            } else {
                                activity.selectedIndex--;
                                if (activity.selectedIndex < 0) {
                                    activity.selectedIndex = 0;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    public final void run() {
                                        activity.buildConfirmDialog(2, (UnlimitedChange) activity.pendingChanges.get(activity.selectedIndex)).show();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }
}
