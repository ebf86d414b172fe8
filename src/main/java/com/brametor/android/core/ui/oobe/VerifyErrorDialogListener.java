/*
 * Click listener for the address verification failure dialog; its click adds no action, so the
 * user stays on the porting form to correct the address.
 */
package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;

final class VerifyErrorDialogListener implements DialogInterface.OnClickListener {
    VerifyErrorDialogListener(VerifyAddressReceiver verifyAddressReceiver) {
        owner = verifyAddressReceiver;
    }
    final VerifyAddressReceiver owner;

    public final void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
