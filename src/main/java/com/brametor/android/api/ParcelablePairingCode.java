/*
 * Holds a pairing code with its issue and expiration dates and sends it through Parcel as the code
 * string followed by each date's epoch-millisecond value. Writing calls getTime on both dates, so
 * neither may be null at that point; reading always gives back non-null dates.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ParcelablePairingCode implements Parcelable {
	String pairingCode;
	Date  issueDate;
	Date  expirationDate;
	
	public String getPairingCode() {
		return pairingCode;
	}
	public void setPairingCode(String pairingCode) {
		this.pairingCode = pairingCode;
	}
	public Date getIssueDate() {
		return issueDate;
	}
	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}
	public Date getExpirationDate() {
		return expirationDate;
	}
	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}
	
	public ParcelablePairingCode(String pairingCode,
			Date issueDate,
			Date expirationDate) {
		super();
		this.pairingCode = pairingCode;
		this.issueDate = issueDate;
		this.expirationDate = expirationDate;
	}

	/**
	 * Constructor to create an object from a Parcel.
	 * 
	 * @param in
	 *            the parcel to unmarshall
	 */
	public ParcelablePairingCode(Parcel in) {
		this.pairingCode = in.readString();
		// The two longs come in the same order writeToParcel uses, issue date first and expiration
		// date second.
		long milisec = in.readLong();
		issueDate = new Date(milisec);
		milisec = in.readLong();
		expirationDate = new Date(milisec);
	}
	
	@Override
	public int describeContents() {
        return 0;
	}

	@Override
    public void writeToParcel (Parcel out, int flags) {
		out.writeString(pairingCode);
		// Each Date is reduced to milliseconds since the epoch; the Parcel constructor rebuilds it
		// with new Date(millis).
		out.writeLong(issueDate.getTime());
		out.writeLong(expirationDate.getTime());
    }

    /**
     * Creator method for support of Parcelable interface
     *
     */
    public static final Parcelable.Creator<ParcelablePairingCode> CREATOR = new Parcelable.Creator<ParcelablePairingCode>() {
        public final ParcelablePairingCode createFromParcel(Parcel in) {
            return new ParcelablePairingCode(in);
        }

        public final ParcelablePairingCode[] newArray(int size) {
            return new ParcelablePairingCode[size];
        }
    };

}
