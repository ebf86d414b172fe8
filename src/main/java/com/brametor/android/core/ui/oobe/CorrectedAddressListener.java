/*
 * Click listener for the OK button of the corrected-address dialog built in
 * OOBEActivity.createAddressDialog. It writes the offered address into the activity's
 * portingInformation. It then marks the porting information as changed and moves on to
 * NUMBER_PORTING_CONFIRMATION.
 */
package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;

import com.brametor.android.api.ParcelableAddress;

class CorrectedAddressListener implements DialogInterface.OnClickListener {

    /**
     * Keeps the address offered in the dialog so the click handler can copy it.
     */
    CorrectedAddressListener(OOBEActivity activity,
                    ParcelableAddress parcelableaddress) {
        this.activity = activity;
        address = parcelableaddress;
    }

    /**
     * Copies all four address parts into portingInformation before navigating, so the confirmation
     * step sees the chosen address.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        // portingInformation must be non-null by the time OK is clicked, as it is written here
        // without a check.
        activity.portingInformation.setZip(address.getPostalCode());
        activity.portingInformation.setCity(address.getCity());
        activity.portingInformation.setState(address.getStateOrProvince());
        activity.portingInformation.setStreetAddress(address
                .getStreetAddress());
        // The changed flag is set before navigate, so the confirmation step already sees it when
        // its screen is shown.
        OOBEActivity.setPortingInfoChanged(activity, true);
        activity.navigate(OobeStep.NUMBER_PORTING_CONFIRMATION, null);
    }

    final ParcelableAddress address;
    final OOBEActivity      activity;
}
