/*
 * Reacts to the carrier-list broadcast for the porting form owned by NumberPortingStep2. On
 * failure it opens the error activity with an UNKNOWN error. On success it loads the carriers into
 * the form and redisplays the activity's porting information. In confirmation mode it then copies
 * the form back and starts address verification, whose reply VerifyAddressReceiver handles;
 * otherwise it ends the progress state and focuses the carrier field.
 */
package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brametor.android.api.ParcelableError;
import com.brametor.android.core.ui.error.ErrorHelper;

import java.util.ArrayList;

final class CarrierListReceiver extends BroadcastReceiver {
    CarrierListReceiver(NumberPortingStep2 numberPortingStep2) {
        owner = numberPortingStep2;
    }
    final NumberPortingStep2 owner;

    public final void onReceive(Context context, Intent intent) {
            // A missing extra reads as false, so it is handled like a failed fetch.
            boolean result = intent.getBooleanExtra("BOOLEAN_RESULT", false);

            if(result == false) {
                ParcelableError err = new ParcelableError();

                // TODO: Set best message here
                err.setType(ParcelableError.Type.UNKNOWN);

                ErrorHelper.startErrorActivity(owner.activity, err);
            }
            else {
                ArrayList carriers = intent.getParcelableArrayListExtra("PORT_CARRIER_LIST");

                // Set the carrier choices
                owner.numberPortingView.setCarriers(carriers );

                // Refresh the view
                owner.numberPortingView.displayInformation(owner.activity.portingInformation);

                // goToConfirmation is true only when showScreen got null or Boolean false as its
                // data.
                if(owner.goToConfirmation) {
                    // update the information (for verification)
                    owner.numberPortingView.fillInformation(owner.activity.portingInformation);
                    owner.activity.serviceManager.verifyPortingAddress(owner.activity.portingInformation);
                }
                else {
                    // Without confirmation the form stays open, so the user can pick a carrier.
                    owner.numberPortingView.hideProgress();
                    owner.numberPortingView.requestCarrierFocus();
                }

            }


    }
}
