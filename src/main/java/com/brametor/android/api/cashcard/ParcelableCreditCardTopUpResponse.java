/*
 * Carries the result of a credit-card top-up between Android components as a Parcel. It holds the
 * balance, topped-up amount, int status, failure message and type, the payment profile, a success
 * flag, and the save-card and top-up-in-purchase flags. The no-argument constructor gives an empty
 * result with isSuccess false and no profile, to be filled by setters. writeToParcel writes the
 * nine fields. The protected Parcel constructor reads them back in the same order and with the
 * same types; it is reached through CREATOR and ParcelableCreditCardTopUpResponseCreator.
 */
package com.brametor.android.api.cashcard;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * API response for a credit card top-up.
 *
 */
public class ParcelableCreditCardTopUpResponse implements Parcelable {
	
    /**
     * Codes for responseStatus, which defaults to 0 until set.
     */
    public static final int SUCCESS = 1;
    public static final int FAIL = 2;
    /**
     * Android reads this field by name to rebuild responses through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ParcelableCreditCardTopUpResponse> CREATOR = new ParcelableCreditCardTopUpResponseCreator();
    
    private BigDecimal accountBalance;
    private BigDecimal toppedUpAmount;
    private int responseStatus;
    private String failureMessage;
    /**
     * Typed as ParcelablePaymentProfile, while the request and ParcelableCreditCardTopUp hold a
     * ParcelablePaymentMethod.
     */
    private ParcelablePaymentProfile paymentProfile = null;
    /**
     * Independent of responseStatus; each changes only through its own setter.
     */
    private boolean isSuccess = false;
    private String failureType;
    private boolean saveCreditCard;
    private boolean isTopUpInPurchase;

    /**
     * No args constructor
     * 
     */
    public ParcelableCreditCardTopUpResponse() {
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

    public ParcelablePaymentProfile getPaymentProfile() {
		return paymentProfile;
	}

	public void setPaymentProfile(ParcelablePaymentProfile paymentProfile) {
		this.paymentProfile = paymentProfile;
	}
	
    public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	
	public String getFailureType() {
		return failureType;
	}

	public void setFailureType(String failureType) {
		this.failureType = failureType;
	}
		
	public boolean isSaveCreditCard() {
		return saveCreditCard;
	}

	public void setSaveCreditCard(boolean saveCreditCard) {
		this.saveCreditCard = saveCreditCard;
	}

	public boolean isTopUpInPurchase() {
		return isTopUpInPurchase;
	}

	public void setTopUpInPurchase(boolean isTopUpInPurchase) {
		this.isTopUpInPurchase = isTopUpInPurchase;
	}

	protected ParcelableCreditCardTopUpResponse(Parcel in) {
        // Reads in writeToParcel's order: value, value, int, string, value, byte, string, byte,
        // byte. Reading any field out of turn would shift every later field.
        accountBalance = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
        toppedUpAmount = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
        responseStatus = in.readInt();
        failureMessage = in.readString();
        paymentProfile = (ParcelablePaymentProfile) in.readValue(ParcelablePaymentProfile.class.getClassLoader());
        // Flag byte: a non-zero byte reads as true, matching the 1 or 0 that is written.
        isSuccess = in.readByte() != 0;
        failureType = in.readString();
        saveCreditCard = in.readByte() != 0;
	    isTopUpInPurchase = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(accountBalance);
        dest.writeValue(toppedUpAmount);
        dest.writeInt(responseStatus);
        dest.writeString(failureMessage);
        // writeValue records the profile's type, so that the constructor's readValue, given
        // ParcelablePaymentProfile's class loader, can rebuild it. A null profile, the default, is
        // written as null and reads back as null.
        dest.writeValue(paymentProfile);
        dest.writeByte((byte) (isSuccess ? 1 : 0));
        dest.writeString(failureType);
        // The two trailing flags go out in the same order the constructor reads them:
        // saveCreditCard, then isTopUpInPurchase.
        dest.writeByte((byte) (saveCreditCard ? 1 : 0));
	    dest.writeByte((byte) (isTopUpInPurchase ? 1 : 0));
    }
}
