/*
 * Wraps one BigDecimal fee so it can pass between Android components as a Parcelable, writing and
 * reading it as a single Serializable value.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * This is a simple BigDecimal-valued object holding the fee for an account line.
 */
public class ParcelableAccountLineFee implements Parcelable {

    private BigDecimal fee;
    
    
    @Override
    public int describeContents() {
        return 0;
    }

    public ParcelableAccountLineFee() {}
    
    public ParcelableAccountLineFee(Parcel source) {
        // BigDecimal is Serializable, so the fee goes through Java serialization, and the cast
        // must match what writeToParcel stores.
        fee = (BigDecimal) source.readSerializable();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(fee);
    }

    public BigDecimal getFee() {
        return fee;
    }

    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }
    
    /**
     * The framework finds this field by name to rebuild fees and fee arrays from a Parcel.
     */
    public static final Parcelable.Creator<ParcelableAccountLineFee> CREATOR = new Parcelable.Creator<ParcelableAccountLineFee>() {

        @Override
        public ParcelableAccountLineFee createFromParcel(Parcel source) {
            return new ParcelableAccountLineFee(source);
        }

        @Override
        public ParcelableAccountLineFee[] newArray(int size) {
            return new ParcelableAccountLineFee[size];
        }
        
    };

}
