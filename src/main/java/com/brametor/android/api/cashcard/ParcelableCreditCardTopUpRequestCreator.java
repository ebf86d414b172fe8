package com.brametor.android.api.cashcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for the API request class
 */
final class ParcelableCreditCardTopUpRequestCreator implements Parcelable.Creator<ParcelableCreditCardTopUpRequest> {

    /**
     * Creates the request from Parcelable
     * @param in  Parcel reference
     * @return the request object
     */
    public final ParcelableCreditCardTopUpRequest createFromParcel(Parcel in) {
        // Delegates to the protected Parcel constructor, which is reachable because this creator
        // shares its package.
        return new ParcelableCreditCardTopUpRequest(in);
    }

    /**
     * Creates a  new array of the request.
     * @param size the size of the array.
     * @return an array of created items.
     */
    public final ParcelableCreditCardTopUpRequest[] newArray(int size) {
        // Every element of the returned array starts out null.
        return new ParcelableCreditCardTopUpRequest[size];
    }
}
