package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brametor.android.api.ParcelableAccountBalance;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ConfirmationReceiver;

final class TopUpReceiver extends BroadcastReceiver {
    TopUpReceiver(TopUpStep topUpStep) {
        owner = topUpStep;
    }
    final TopUpStep owner;

    /**
     * Handle top-up broadcasts from the service.
     */
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Configuration broadcasts arrive only because the filter includes them, and they are
        // ignored.
        if (action.equals("com.brametor.android.INTENT_TOPUP_CONFIG")) {
            /* Nothing to do for configuration updates */
        }
        else {
            if(action.equals("com.brametor.android.INTENT_TOPUP_NOW_RESULT")) {
                // A successful top-up carries the balance extra. toPlainString avoids exponent form, e.g. 1E+1
                // prints as "10".
                ParcelableAccountBalance balance =
                         intent.getParcelableExtra("ACCOUNT_BALANCE_VALUE");
                // A failed top-up carries an error instead of a balance and stays on this step.
                if (balance == null) {
                    OOBEActivity.setCreatingAccount(owner.activity, false);
                    owner.activity.primaryButton.setEnabled(true);
                    owner.activity.showError((ParcelableError) intent.getParcelableExtra("UI_ERROR_PARCELABLE"));
                    return;
                }

                // owner.topUpCount++ gives each notification a distinct id string: "0", "1", "2"
                // and so on.
                ConfirmationReceiver.showNotification(
                        context,
                        true,
                        owner.activity.getString(StringRes.topUpConfirmation) +
                            " " +
                            balance.getBalanceNumber().toPlainString(),
                        "",
                        Integer.toString(owner.topUpCount++),
                        null);

                // The balance was set - now continue on
                owner.activity.navigate(OobeStep.PURCHASE_PLAN, null);
            }
        }
    }
}
