/*
 * Handles the result of address verification, which NumberPortingStep2.submit and
 * CarrierListReceiver start. It first hides the progress buttons. On "SUCCESS" it either shows the
 * activity's dialog for a corrected address or moves to the porting confirmation page. On any
 * other result it joins the service's error messages, or falls back to a generic message, into a
 * dialog whose click does nothing, so the user stays on the form.
 */
package com.brametor.android.core.ui.oobe;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.brametor.android.api.ParcelableAddress;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.DialogHelper;

import java.util.ArrayList;

/**
* Handle broadcast messages from the service indicating the success or
* failure of the billing address verification.
*/
final class VerifyAddressReceiver extends BroadcastReceiver {

    VerifyAddressReceiver(NumberPortingStep2 numberPortingStep2) {
        owner = numberPortingStep2;
    }
    final NumberPortingStep2 owner;

    public final void onReceive(Context context, Intent intent) {

        // Progress is turned off before branching, so it ends on both success and failure.
        owner.activity.setButtonsVisible(false,-1,-1);

        String result = intent.getStringExtra("com.brametor.android.VERIFY_PORTING_ADDRESS_RESULT");
        // The match is exact and case-sensitive; any other value takes the failure path.
        if(result.equals("SUCCESS")) {
            // Get the new verified address
            ParcelableAddress newAddress =
                intent.getParcelableExtra("com.brametor.android.VERIFY_PORTING_ADDRESS_CORRECTED_ADDRESS");

            // A null corrected address means the address was accepted as entered.
            if (newAddress != null) {
                // Show dialog instead to accept or reject it
                String message = owner.activity.getString(StringRes.addressCorrected);

                AlertDialog dialog = owner.activity.createAddressDialog(message, newAddress);

                dialog.show();
            }
            else {
                // Continue on
                owner.activity.navigate(OobeStep.NUMBER_PORTING_CONFIRMATION, null);
            }
        }
        else {
            // See if we have any explanation as to why verification failed
            ArrayList<String> errors = intent.getStringArrayListExtra("com.brametor.android.VERIFY_PORTING_ADDRESS_ERROR_MESSAGES");
            String errorMessage;

            // Example: ["Bad zip", "No street"] gives "Bad zip\nNo street\n", with a newline after
            // each line, including the last.
            if(errors != null && errors.size() != 0) {
                int i;
                errorMessage = "";
                for(i = 0; i < errors.size(); i++) {
                    errorMessage += errors.get(i) + "\n";
                }
            }
            else {
                // A null or empty list falls back to the generic failure text.
                errorMessage = context.getString(StringRes.addressVerificationFailedMessage);
            }

            DialogInterface.OnClickListener listener = new VerifyErrorDialogListener(this);

            DialogHelper.showDialog(context,
                                    context.getString(StringRes.addressVerificationFailedTitle),
                                    errorMessage,
                                    listener);
        }
    }
}
