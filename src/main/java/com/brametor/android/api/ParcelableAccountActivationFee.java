/*
 * Carries an account activation fee through a Parcel. The fee has no setter, so only the Parcel
 * constructor fills it; an object made with the no-argument constructor holds null.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import java.math.BigDecimal;

/**
 * The fee charged to activate an account.
 */
public class ParcelableAccountActivationFee implements Parcelable {

    private BigDecimal fee;

    public ParcelableAccountActivationFee() {
    }

    public ParcelableAccountActivationFee(Parcel in) {
        // Parcel has no BigDecimal type, so the fee travels as a Serializable. It keeps its exact
        // digits and scale, so 4.50 comes back as 4.50, and null comes back as null.
        fee = (BigDecimal) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(fee);
    }

    public BigDecimal getFee() {
        return fee;
    }

    public static final Parcelable.Creator<ParcelableAccountActivationFee> CREATOR = new Parcelable.Creator<ParcelableAccountActivationFee>() {

        @Override
        public ParcelableAccountActivationFee createFromParcel(Parcel source) {
            return new ParcelableAccountActivationFee(source);
        }

        @Override
        public ParcelableAccountActivationFee[] newArray(int size) {
            return new ParcelableAccountActivationFee[size];
        }
    };
}
