package com.brametor.android.api.cashcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for the API response class
 */
final class ParcelableCashCardRedemptionCreator implements Parcelable.Creator<ParcelableCashCardRedemption> {

    /**
     * Creates the response from Parcelable
     * @param in  Parcel reference
     * @return the response object
     */
    public final ParcelableCashCardRedemption createFromParcel(Parcel in) {
        // Delegates to the protected Parcel constructor, which is reachable because this creator
        // shares its package.
        return new ParcelableCashCardRedemption(in);
    }

    /**
     * Creates a  new array of the response.
     * @param size the size of the array.
     * @return an array of created items.
     */
    public final ParcelableCashCardRedemption[] newArray(int size) {
        // Every element of the returned array starts out null.
        return new ParcelableCashCardRedemption[size];
    }
}
