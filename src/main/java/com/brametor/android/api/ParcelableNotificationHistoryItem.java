/*
 * Holds one notification history entry: an id, a long timestamp and a description. Only the
 * constructors set the fields, and no setters are shown. writeToParcel writes id, timestamp and
 * description in that order, and the Parcel constructor must read them in the same order. A null
 * description is written as a null string and read back as null.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable interface for a notification history item.
 *
 */
public class ParcelableNotificationHistoryItem implements Parcelable {

	private long id;
	private long timestamp;
	private String description;

	public ParcelableNotificationHistoryItem(long id, long timestamp, String description) {
		this.id = id;
		this.timestamp = timestamp;
		this.description = description;
	}

	public long getId() {
		return id;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeLong(id);
		parcel.writeLong(timestamp);
		parcel.writeString(description);
	}

	public ParcelableNotificationHistoryItem(Parcel source)
	{
		id = source.readLong();
		timestamp = source.readLong();
		description = source.readString();
	}

	/**
	 * Android finds this field by the name CREATOR and calls it to rebuild items from a Parcel.
	 */
	public static final Parcelable.Creator<ParcelableNotificationHistoryItem> CREATOR = new Creator<ParcelableNotificationHistoryItem>() {
		@Override
		public ParcelableNotificationHistoryItem createFromParcel(Parcel source) {
			return new ParcelableNotificationHistoryItem(source);
		}

		@Override
		public ParcelableNotificationHistoryItem[] newArray(int size) {
			return new ParcelableNotificationHistoryItem[size];
		}
	};
}
