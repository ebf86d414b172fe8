/*
 * Holds the outcome of a cash-card redemption request (token, new balance, amount redeemed, an int
 * status, failure message and type, a success flag and a correlation id) and moves it between
 * Android components as a Parcel. A new instance starts with status SUCCESS, null amounts and
 * isSuccess false, and setters fill it in. writeToParcel writes the eight fields in a fixed order.
 * The protected Parcel constructor reads them back in that same order;
 * ParcelableCashCardRedemptionResponseCreator calls it through CREATOR.
 */
package com.brametor.android.api.cashcard;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * API response for redeeming a cash card
 *
 */
public class ParcelableCashCardRedemptionResponse implements Parcelable {

    /**
     * Values for responseStatus. The field holds SUCCESS (1) until setResponseStatus is called.
     */
    public static final int SUCCESS = 1;
    public static final int FAIL = 2;
    public static final int TOKEN_USED = 3;
    public static final int EXCEED_MAXMIMUM_POSITIVE_CASH_BALANCE = 4;

    public static final Parcelable.Creator<ParcelableCashCardRedemptionResponse> CREATOR =
            new ParcelableCashCardRedemptionResponseCreator();

    private String cashCardToken = null;
    private BigDecimal accountBalance = null;
    private BigDecimal cashCardAmountRedeemed = null;
    /**
     * Defaults to SUCCESS while isSuccess defaults to false. The two fields are independent, and
     * each changes only through its own setter.
     */
    private int responseStatus = SUCCESS;
    private String failureMessage = null;
    private String failureType;
    private boolean isSuccess;
    private String correlationId;

    /**
     * Used when building a response in code. Fields keep their declared defaults until set.
     */
    public ParcelableCashCardRedemptionResponse () {
    }


    protected ParcelableCashCardRedemptionResponse(Parcel in) {
        cashCardToken = in.readString();
        accountBalance = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
        cashCardAmountRedeemed = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
        // The status travels as a plain int, so any value, including one outside 1 to 4, is
        // carried unchanged.
        responseStatus = in.readInt();
        failureMessage = in.readString();
        failureType = in.readString();
        // The flag is sent as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        isSuccess = in.readByte() != 0;
        correlationId = in.readString();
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

    public int getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(int responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getFailureMessage() {
        return failureMessage;
    }

    public void setFailureMessage(String failureMessage) {
        this.failureMessage = failureMessage;
    }

    public String getFailureType() {
        return failureType;
    }

    public void setFailureType(String failureType) {
        this.failureType = failureType;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(cashCardToken);
        dest.writeValue(accountBalance);
        dest.writeValue(cashCardAmountRedeemed);
        // Must stay in the constructor's order: string, value, value, int, string, string, byte,
        // string.
        dest.writeInt(responseStatus);
        dest.writeString(failureMessage);
        dest.writeString(failureType);
        dest.writeByte((byte) (isSuccess ? 1 : 0));
        dest.writeString(correlationId);
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }
}
