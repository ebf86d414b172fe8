/*
 * Carries a balance amount and its currency code through a Parcel, reading them in the order they
 * were written. Both fields have only getters, so their values come only from the Parcel
 * constructor.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import java.math.BigDecimal;

/**
 * The account balance and its currency.
 */
public class ParcelableAccountBalance implements Parcelable {

    private BigDecimal balanceNumber;
    private String currencyCode;

    public ParcelableAccountBalance() {
    }

    public ParcelableAccountBalance(Parcel in) {
        // The amount travels as a Serializable BigDecimal, which keeps its exact digits and scale.
        // It must be read before the currency string, matching the order in writeToParcel.
        balanceNumber = (BigDecimal) in.readSerializable();
        currencyCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(balanceNumber);
        dest.writeString(currencyCode);
    }

    public BigDecimal getBalanceNumber() {
        return balanceNumber;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public static final Parcelable.Creator<ParcelableAccountBalance> CREATOR = new Parcelable.Creator<ParcelableAccountBalance>() {

        @Override
        public ParcelableAccountBalance createFromParcel(Parcel source) {
            return new ParcelableAccountBalance(source);
        }

        @Override
        public ParcelableAccountBalance[] newArray(int size) {
            return new ParcelableAccountBalance[size];
        }
    };
}
