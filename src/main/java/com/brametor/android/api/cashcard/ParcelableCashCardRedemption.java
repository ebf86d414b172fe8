/*
 * Carries the result of redeeming a cash card (token, account balance, amount redeemed, a status
 * and a failure message) between Android components as a Parcel. writeToParcel flattens the five
 * fields in a fixed order. The protected Parcel constructor reads them back in that same order, so
 * the two must always change together. The constructor is reached through CREATOR, whose
 * createFromParcel calls it. Within this class the only constructor takes a Parcel.
 */
package com.brametor.android.api.cashcard;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * Class to hold the response from the redemption process.
 *
 */
public class ParcelableCashCardRedemption implements Parcelable {

    /**
     * Status codes numbered 1 to 4. This class only declares them; nothing in it sets
     * responseStatus or compares it with them.
     */
    public static final int SUCCESS = 1;
    public static final int FAIL = 2;
    public static final int TOKEN_USED = 3;
    public static final int EXCEED_MAXMIMUM_POSITIVE_CASH_BALANCE = 4;

    /**
     * Android looks up this static field by name to rebuild instances. It delegates to
     * ParcelableCashCardRedemptionCreator, which calls the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ParcelableCashCardRedemption> CREATOR = new ParcelableCashCardRedemptionCreator();

    private String cashCardToken;
    private BigDecimal accountBalance;
    private BigDecimal cashCardAmountRedeemed;
    private BigDecimal responseStatus;
    private String failureMessage;

    protected ParcelableCashCardRedemption(Parcel in) {
        cashCardToken = in.readString();
        // readValue returns the BigDecimal that writeValue stored in this position, or null if the
        // field was null when written. The cast only holds while both sides keep the same order.
        accountBalance = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
        cashCardAmountRedeemed = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
        responseStatus = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
        failureMessage = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the parcel.
        return 0;
    }

    public String getCashCardToken() {
        return cashCardToken;
    }

    public void setCashCardToken(String cashCardToken) {
        this.cashCardToken = cashCardToken;
    }

    public BigDecimal getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(BigDecimal accountBalance) {
        this.accountBalance = accountBalance;
    }

    public BigDecimal getCashCardAmountRedeemed() {
        return cashCardAmountRedeemed;
    }

    public void setCashCardAmountRedeemed(BigDecimal cashCardAmountRedeemed) {
        this.cashCardAmountRedeemed = cashCardAmountRedeemed;
    }

    public BigDecimal getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(BigDecimal responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getFailureMessage() {
        return failureMessage;
    }

    public void setFailureMessage(String failureMessage) {
        this.failureMessage = failureMessage;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Order must mirror the Parcel constructor: string, three values, string. Reordering or
        // adding a field on only one side shifts every later read.
        dest.writeString(cashCardToken);
        dest.writeValue(accountBalance);
        dest.writeValue(cashCardAmountRedeemed);
        dest.writeValue(responseStatus);
        dest.writeString(failureMessage);
    }
}
