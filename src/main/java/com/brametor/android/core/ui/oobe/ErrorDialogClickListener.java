/*
 * Button handler for the error dialog built by PaymentChangeReceiver; any click cancels the dialog
 * and does nothing else.
 */
package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;

final class ErrorDialogClickListener implements
        android.content.DialogInterface.OnClickListener {
    final PaymentChangeReceiver owner;

    ErrorDialogClickListener(PaymentChangeReceiver receiver) {
        owner = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
