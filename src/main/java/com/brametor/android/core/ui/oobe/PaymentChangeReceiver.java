/*
 * Handles the payment broadcasts that PaymentMethodStep.submit registers for. A status broadcast
 * that carries UI_ERROR_PARCELABLE shows an error dialog, re-enables the primary button and clears
 * the joining flag, and the user stays on the payment screen. Every other broadcast moves the flow
 * on, as the comment below describes.
 */
package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brametor.android.api.ParcelableError;
import com.brametor.android.core.ui.error.ErrorHelper;
import com.brametor.android.core.util.TitledDialogBuilder;

final class PaymentChangeReceiver extends BroadcastReceiver {
    final PaymentMethodStep owner;

    PaymentChangeReceiver(PaymentMethodStep step) {
        owner = step;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction()
                .equals("com.brametor.android.INTENT_PAYMENT_CHANGE_STATUS")) {
            // Only a status broadcast is checked for the error extra; an update broadcast always
            // takes the success path.
            if (intent.hasExtra("UI_ERROR_PARCELABLE")) {
                ParcelableError parcelableError = ErrorHelper.getErrorFromIntent(intent);
                String msg = ErrorHelper.getErrorMessage(context, parcelableError);
                TitledDialogBuilder builder = new TitledDialogBuilder(context);
                // Because the dialog cannot be cancelled, its single OK button, handled by
                // ErrorDialogClickListener, is the only way to close it.
                builder.setTitleText(msg).setCancelable(false)
                        .setNegativeButton(android.R.string.ok, new ErrorDialogClickListener(this));
                builder.create().show();
                // The button is re-enabled so the user can correct the card and submit again.
                owner.activity.primaryButton.setEnabled(true);
                owner.activity.setJoingingAccountFromPaymentInfo(false);
                return;
            }
        }
        // Every broadcast without an error ends here, including method updates. Each
        // one clears the joining flag and navigates to ACCOUNT_JOIN_TRANSFER.
        owner.activity.setJoingingAccountFromPaymentInfo(false);
        owner.activity.navigate(OobeStep.ACCOUNT_JOIN_TRANSFER, null);
    }
}
