/*
 * Holds one itemized line of an account transaction: a description, a unit price and a date. It is
 * parceled as price, description and date millis, and rebuilt through CREATOR. The parent
 * transaction writes and reads lists of these with writeTypedList and readTypedList.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A single itemized entry of an account transaction.
 */
public class ParcelableAccountTransactionChild implements Parcelable {

	private double unitPrice;
    private String description;
    private Date transactionDate;

    /**
     * Only the date has a setter; price and description are fixed once the entry is constructed.
     */
    public ParcelableAccountTransactionChild(String description, double unitPrice,
            Date transactionDate) {
		super();
		this.unitPrice = unitPrice;
		this.description = description;
		this.transactionDate = transactionDate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public ParcelableAccountTransactionChild(Parcel source) {

		unitPrice=source.readDouble();
		description=source.readString();
		
		long millis = source.readLong();
		// Here -1, not 0, marks a missing date, so an epoch date of 0 survives the trip. The
		// writer must use the same marker.
		transactionDate = (millis == -1 ? null : new Date(millis));
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(unitPrice);
		dest.writeString(description);
		dest.writeLong(transactionDate == null ? -1 : transactionDate.getTime());
	}

	/**
	 * Used directly by the parent's readTypedList calls as well as by the framework.
	 */
	public static final Parcelable.Creator<ParcelableAccountTransactionChild> CREATOR = new Parcelable.Creator<ParcelableAccountTransactionChild>() {

        @Override
        public ParcelableAccountTransactionChild[] newArray(int size) {
            return new ParcelableAccountTransactionChild[size];
        }

		@Override
		public ParcelableAccountTransactionChild createFromParcel(Parcel source) {
			return new ParcelableAccountTransactionChild(source);
		}
    };

    public double getUnitPrice() {
        return unitPrice;
    }

    public String getDescription() {
        return description;
    }
    
    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

}
