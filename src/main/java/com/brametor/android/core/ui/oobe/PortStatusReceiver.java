package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelablePortingStatusHistory;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.error.ErrorHelper;
import com.brametor.android.core.ui.porting.MdnHelper;
import com.brametor.android.core.util.DialogHelper;

/**
 * Handles INTENT_PORT_NUMBER_INFO, the reply to requestPortingInformation.
 */
final class PortStatusReceiver extends BroadcastReceiver {
    PortStatusReceiver(NumberPortingStep2 numberPortingStep2) {
        owner = numberPortingStep2;
    }
    final NumberPortingStep2 owner;

    /**
     * Handles broadcasts from the service indicating porting status.
     */
    @SuppressWarnings("deprecation")
    public final synchronized void onReceive(Context context, Intent intent) {
            // Read first because both branches depend on it. A stored MDN marks a port that is
            // still being followed.
            String storedMdn = MdnHelper.getStoredMdn(context);
            if (intent.hasExtra("UI_ERROR_PARCELABLE")) {
                // If there is a stored MDN, continue with a "review your porting" message.
                final ParcelableError errorParcelable = ErrorHelper.getErrorFromIntent(intent);
                // The error screen opens in both cases. The stored MDN only decides where this
                // flow continues underneath it.
                ErrorHelper.startErrorActivity(owner.activity, errorParcelable);
                if (storedMdn != null) {
                    owner.activity.navigate(OobeStep.NUMBER_PORTING_PENDING, null);
                }
                else {
                    // If there isn't a stored MDN, allow a retry.
                    owner.numberPortingView.hideProgress();
                }
            }
            else {
                // Get the porting information to determine if there are existing porting attempts.
                // If so, we'll need more information to see if any are currently in flight.
                owner.activity.portingInformation = owner.activity.serviceManager.getPortInfoCache();

                // Null means the service returned no porting record. That case is handled in the
                // else branch below.
                if(owner.activity.portingInformation != null) {
                    ParcelablePortingStatusHistory lastAttempt = null;

                    // Look for the last attempt
                    for(ParcelablePortingStatusHistory attempt : owner.activity.portingInformation.getHistory()) {
                        // Keeps the attempt with the latest update date. On equal dates the
                        // earlier entry in the list wins. An empty history leaves lastAttempt null
                        // and falls through to showing the form.
                        if (lastAttempt == null || lastAttempt.getLastUpdateDate().before(attempt.getLastUpdateDate())) {
                            lastAttempt = attempt;
                        }
                    }

                    if(lastAttempt != null) {
                        ParcelablePortingStatusHistory.PortStatus status = lastAttempt.getPortStatus();

                        if (status != null) {
                            switch (status) {
                                case COMPLETE:
                                    // If the device's phone number equals the requested number,
                                    // the stored MDN and porting information are cleared and the
                                    // flow moves on. Otherwise the requested number is stored and
                                    // the pending screen is shown.
                                    if(MdnHelper.getPhoneNumber(context).equals(owner.activity.portingInformation.getPhoneNumber())) {
                                        // Remove the MDN and porting information - simply move on to the next screen
                                    	MdnHelper.clearStoredMdn(context);
                                        owner.activity.portingInformation = null;
                                        owner.advanceFromPorting();
                                    }
                                    else {
                                        // Remember the MDN
                                    	MdnHelper.storeMdn(context, owner.activity.portingInformation.getPhoneNumber());
                                        owner.activity.navigate(OobeStep.NUMBER_PORTING_PENDING, null);
                                    }
                                    // Each handled status returns here. The form-display code
                                    // below runs only for a null or unlisted status, or when there
                                    // is no attempt.
                                    return;

                                case FAILED:
                                    // A failed attempt leaves this screen the same way a finished
                                    // one does.
                                    owner.advanceFromPorting();
                                    return;

                                // Every in-flight status stores the requested number, so a later
                                // run sees a stored MDN and routes errors to the pending screen.
                                case SENT_UPDATE:
                                case PENDING:
                                case STARTED:
                                    // Remember the MDN
                                    MdnHelper.storeMdn(context, owner.activity.portingInformation.getPhoneNumber());
                                    owner.activity.navigate(OobeStep.NUMBER_PORTING_PENDING, null);
                                    return;

                                default:
                                    break;
                            }
                        }

                    }

                    // ToDo:  Push states into the servicemanager
                    // show the information and continue - no porting pending
                    String stateStr = owner.activity.portingInformation.getState();
                    if(stateStr != null) {
                        // String.toUpperCase uses the default locale.
                        owner.activity.portingInformation.setState(stateStr.toUpperCase());
                    }

                    // When confirmation is required, the fetched details stay on this form for the
                    // user to check. Otherwise the flow jumps straight to
                    // NUMBER_PORTING_CONFIRMATION.
                    if (OOBEActivity.isPortingConfirmationRequired(owner.activity)) {
                        owner.numberPortingView.displayInformation(owner.activity.portingInformation);
                        owner.numberPortingView.hideProgress();
                        owner.numberPortingView.requestCarrierFocus();
                    }
                    else {
                        owner.activity.navigate(OobeStep.NUMBER_PORTING_CONFIRMATION, null);
                    }
                }
                else {
                    // if porting information is null - just show a dialog and continue on

                    // If there is a stored MDN, clear it out
                    if(storedMdn != null) {
                    	MdnHelper.clearStoredMdn(context);
                    }

                    // The dialog and advanceFromPorting run together. The listener's refocus
                    // matters only when the flow stays on this screen.
                    DialogHelper.showDialog(context,
                                                                     context.getString(StringRes.portingInfoMissingTitle),
                                                                     context.getString(StringRes.portingInfoMissingMessage),
                                                                     new PortErrorDialogListener(this));
                    owner.advanceFromPorting();
                }
            }
        }
}
