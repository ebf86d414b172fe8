package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable interface for sending the result of a notification.
 *
 */
public class ParcelableNotificationResult implements Parcelable{

	/** UUID of the notification */
	long notificationUuid;
	/** Button pressed by user to dismiss the notification */
	ParcelableNotificationButton.Action action;
	/** User requested this notification to not be shown again */
	boolean dontShowAgain;
	/** Returns true the notification was ever displayed to the user, false otherwise. */
	boolean displayed = true;
	/** Suppressed notification for this number of seconds before it should be retried */
	long suppressIntervalSec;

	@Override
	public int describeContents() {
			return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeLong(notificationUuid);
		// The action travels by constant name. An Action constant renamed on one side makes
		// valueOf throw on the other.
		parcel.writeString(action.name());
		parcel.writeInt(dontShowAgain ? 1 : 0);
		// displayed defaults to true, so a result built without setDisplayed reports the
		// notification as shown.
		parcel.writeInt(displayed ? 1 : 0);
		// This value is in seconds. For example, 3600 suppresses the notification for one hour
		// before it is retried.
		parcel.writeLong(suppressIntervalSec);
	}

	/**
	 * action starts as null and writeToParcel calls action.name(), so setAction must be called
	 * before this object is parceled. Otherwise writing throws NullPointerException.
	 */
	public ParcelableNotificationResult() {
	}

	/**
	 * The read order must match writeToParcel: uuid, action name, two flags, then the interval.
	 */
	public ParcelableNotificationResult(Parcel source) {
		notificationUuid = source.readLong();
		action = ParcelableNotificationButton.Action.valueOf(source.readString());
		// Only exactly 1 reads as true, matching the 1/0 written by writeToParcel.
		dontShowAgain = source.readInt() == 1;
		displayed = source.readInt() == 1;
		suppressIntervalSec = source.readLong();
	}

	  public static final Parcelable.Creator<ParcelableNotificationResult> CREATOR = new Creator<ParcelableNotificationResult>() {
          public ParcelableNotificationResult createFromParcel(Parcel source) {
              return new ParcelableNotificationResult(source);
          }

          public ParcelableNotificationResult[] newArray(int size) {
              return new ParcelableNotificationResult[size];
          }
      };

	/**
	 *
	 * @return Gets the notificationUuid of this notification result.
	 */
	public long getNotificationUuid() {
		return notificationUuid;
	}

	public void setNotificationUuid(long notificationUuid) {
		this.notificationUuid = notificationUuid;
	}

	/**
	 *
	 * @return Returns true if the notification was ever displayed, false otherwise.
	 */
	public boolean isDisplayed() {
		return displayed;
	}

	public void setDisplayed(boolean displayed) {
		this.displayed = displayed;
	}

	/**
	 *  Gets the action, which closed this notification.
	 */
	public ParcelableNotificationButton.Action getAction() {
		return action;
	}

	public void setAction(ParcelableNotificationButton.Action action) {
		this.action = action;
	}

	/**
	 *
	 * @return Returns true if this notification is not to be displayed again.
	 */
	public boolean isDontShowAgain() {
		return dontShowAgain;
	}

	public void setDontShowAgain(boolean dontShowAgain) {
		this.dontShowAgain = dontShowAgain;
	}

	/**
	 * Returns how long this notification should be suppressed before it is tried again.
	 */
	public long getSuppressIntervalSec() {
		return suppressIntervalSec;
	}

	public void setSuppressIntervalSec(long secondsToSuppress) {
		this.suppressIntervalSec = secondsToSuppress;
	}

}
