/*
 * Holds the result of topping up an account by credit card (new balance, topped-up amount, status,
 * failure message and the payment method used) and passes it through a Parcel. The public
 * no-argument constructor gives an empty result for setters to fill. The protected Parcel
 * constructor rebuilds one from the five fields that writeToParcel writes, reading them in the
 * same order; it is reached through CREATOR and ParcelableCreditCardTopUpCreator.
 */
package com.brametor.android.api.cashcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.brametor.android.api.ParcelablePaymentMethod;

import java.math.BigDecimal;

/**
 * Class to hold the response from the topup process.
 *
 */
public class ParcelableCreditCardTopUp implements Parcelable {

    /**
     * Codes for responseStatus. That int field defaults to 0, which matches neither code until it
     * is set.
     */
    public static final int SUCCESS = 1;
    public static final int FAIL = 2;
    
	/**
	 * Android finds this field by name when unparcelling; the creator calls the protected Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<ParcelableCreditCardTopUp> CREATOR = new ParcelableCreditCardTopUpCreator();

    private BigDecimal accountBalance;
    private BigDecimal toppedUpAmount;
    private int responseStatus;
    private String failureMessage;
    private ParcelablePaymentMethod paymentProfile;

    /**
     * No args constructor
     * 
     */
    public ParcelableCreditCardTopUp() {
    }

    public BigDecimal getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(BigDecimal accountBalance) {
        this.accountBalance = accountBalance;
    }

    public BigDecimal getToppedUpAmount() {
        return toppedUpAmount;
    }

    public void setToppedUpAmount(BigDecimal toppedUpAmount) {
        this.toppedUpAmount = toppedUpAmount;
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

    public ParcelablePaymentMethod getPaymentProfile() {
		return paymentProfile;
	}

	public void setPaymentProfile(ParcelablePaymentMethod paymentProfile) {
		this.paymentProfile = paymentProfile;
	}
	
	protected ParcelableCreditCardTopUp(Parcel in) {
        accountBalance = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
        toppedUpAmount = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
        responseStatus = in.readInt();
        failureMessage = in.readString();
        // Given ParcelablePaymentMethod's class loader, readValue can resolve the type recorded
        // when the method was written. A null method reads back as null.
        paymentProfile = (ParcelablePaymentMethod) in.readValue(ParcelablePaymentMethod.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly: value, value, int, string, value.
        dest.writeValue(accountBalance);
        dest.writeValue(toppedUpAmount);
        dest.writeInt(responseStatus);
        dest.writeString(failureMessage);
        dest.writeValue(paymentProfile);
    }

}
