/*
 * Carries a cash card token and a correlation id through a Parcel, with setters so a caller can
 * fill it in before sending. Both fields are plain strings, written and read in the same order,
 * token then correlation id. CREATOR rebuilds the object from that stream on the receiving side.
 */
package com.brametor.android.api.cashcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request to add the value of a cash card to the account.
 */
public class ParcelableCashCardRedemptionRequest implements Parcelable {

    private String cashCardToken;
    /**
     * correlationId is only stored and parceled here; nothing in this class creates or checks it.
     */
    private String correlationId;

    public ParcelableCashCardRedemptionRequest() {
    }

    public ParcelableCashCardRedemptionRequest(Parcel in) {
        // These reads must mirror writeToParcel exactly, and a null string written on one side
        // comes back as null.
        cashCardToken = in.readString();
        correlationId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cashCardToken);
        dest.writeString(correlationId);
    }

    public String getCashCardToken() {
        return cashCardToken;
    }

    public void setCashCardToken(String cashCardToken) {
        this.cashCardToken = cashCardToken;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public static final Parcelable.Creator<ParcelableCashCardRedemptionRequest> CREATOR = new Parcelable.Creator<ParcelableCashCardRedemptionRequest>() {

        @Override
        public ParcelableCashCardRedemptionRequest createFromParcel(Parcel source) {
            return new ParcelableCashCardRedemptionRequest(source);
        }

        @Override
        public ParcelableCashCardRedemptionRequest[] newArray(int size) {
            return new ParcelableCashCardRedemptionRequest[size];
        }
    };
}
