/*
 * Handles the broadcasts that report number porting progress for NumberPortingStep. An error extra
 * takes precedence: it opens the error screen and returns the view and both buttons to user input.
 * Otherwise the action decides the handling. A successful add/update moves the view to
 * INITIATING_PORTING and asks the service to start the port. A successful start stores the number
 * and navigates to NUMBER_PORTING_RESULT. Failures show an error list, a message dialog or dialog
 * 4.
 */
package com.brametor.android.core.ui.oobe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelablePortError;
import com.brametor.android.api.ServiceConstants.AddUpdatePortResult;
import com.brametor.android.api.ServiceConstants.StartPortResult;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.error.ErrorHelper;
import com.brametor.android.core.ui.porting.MdnHelper;
import com.brametor.android.core.util.DialogHelper;

import java.util.Iterator;
import java.util.List;


final class PortingResultReceiver extends BroadcastReceiver {

    final NumberPortingStep owner;

    PortingResultReceiver(NumberPortingStep numberPortingStep) {
        super();
        owner = numberPortingStep;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checked before the action, so an error on either action is handled the same way.
        if (intent.hasExtra("UI_ERROR_PARCELABLE")) {
            ParcelableError error = ErrorHelper.getErrorFromIntent(intent);
            ErrorHelper.startErrorActivity(owner.activity, error);
            owner.activity.portingConfirmationView.setState(PortingState.USER_INPUT);
            owner.activity.primaryButton.setEnabled(true);
            owner.activity.secondaryButton.setEnabled(true);
        } else if (intent.getAction().equals("com.brametor.android.INTENT_ADD_UPDATE_PORT_NUMBER_RESULT")) {
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // when the extra is missing.
            AddUpdatePortResult addUpdatePortResult = AddUpdatePortResult
                    .valueOf(intent.getStringExtra("com.brametor.android.ADD_UPDATE_PORT_NUMBER_RESULT"));
            switch (addUpdatePortResult) {
            case SUCCESS:
                // Add/update successful, start port
                // The view stays in INITIATING_PORTING until the start-port result arrives, and
                // the buttons are not re-enabled here.
                owner.activity.portingConfirmationView.setState(PortingState.INITIATING_PORTING);
                OOBEActivity.log.debug("Now startPort");
                owner.activity.serviceManager.startPort();
                break;

            case FAILURE:
                List<ParcelablePortError> errors = intent
                        .getParcelableArrayListExtra(
                                "com.brametor.android.ADD_UPDATE_PORT_NUMBER_ERRORS");
                // With no error list, a generic UNKNOWN error screen is shown instead of the list
                // dialog.
                if (errors == null) {
                    ParcelableError error = new ParcelableError(
                            ParcelableError.Type.UNKNOWN, null, null);
                    ErrorHelper.startErrorActivity(owner.activity, error);
                } else {
                    // The dialog text is the header, then one bullet line per error, then the
                    // footer. For example, errors "A" and "B" give header + "* A\n* B\n" + footer.
                    StringBuilder builder = new StringBuilder();
                    builder.append(context.getString(StringRes.port_errors_header));
                    Iterator<ParcelablePortError> itr = errors.iterator();
                    while (itr.hasNext()) {
                        ParcelablePortError portError = itr.next();
                        builder.append(String.format("* %s\n", portError.getMessage()));
                    }
                    builder.append(context.getString(StringRes.port_errors_footer));
                    final Dialog alertDialog = DialogHelper.createOkDialog(owner.activity,
                            context.getString(StringRes.port_errors_title), builder.toString(), null);
                    alertDialog.show();
                }
                // Both the list path and the generic path return the view to user input and
                // re-enable both buttons.
                owner.activity.portingConfirmationView.setState(PortingState.USER_INPUT);
                owner.activity.primaryButton.setEnabled(true);
                owner.activity.secondaryButton.setEnabled(true);
                break;

            case FAILURE_RETRY:
                // FAILURE_RETRY leaves the view state and the buttons as they are and only shows
                // dialog 4.
                owner.activity.showDialog(4);
                break;
            }
        } else if (intent.getAction().equals("com.brametor.android.INTENT_START_PORT_NUMBER_RESULT")) {
            StartPortResult addUpdatePortResult = StartPortResult.valueOf(intent
                    .getStringExtra("com.brametor.android.START_PORT_NUMBER_RESULT"));
            switch (addUpdatePortResult) {
            case SUCCESS:
                // The ported number becomes the stored MDN, which PortingInfoStep later formats
                // into its message.
                MdnHelper.storeMdn(context, owner.activity.portingInformation
                        .getPhoneNumber());
                owner.activity.navigate(OobeStep.NUMBER_PORTING_RESULT, null);
                break;

            case FAILURE:
                // The error string from the intent is shown in a message dialog; the view state
                // and buttons are left unchanged.
                String errorMessage = intent.getStringExtra("com.brametor.android.START_PORT_NUMBER_ERROR");
                AlertDialog alertDialog = owner.activity.createMessageDialog(errorMessage);
                alertDialog.show();
                break;

            case FAILURE_RETRY:
                owner.activity.showDialog(4);
                break;
            }
        }
    }
}
