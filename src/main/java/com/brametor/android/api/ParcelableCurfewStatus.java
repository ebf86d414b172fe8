/*
 * Carries four device restriction flags (voice, messaging, internet, apps) between processes as a
 * Parcel. writeToParcel writes each flag as an int, 1 for true and 0 for false, in a fixed order,
 * and the Parcel constructor reads them back in that same order, which lets CREATOR rebuild the
 * status. The no-argument constructor leaves every flag false until the setters change it.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable interface to hold the current device access restriction status.
 */
public class ParcelableCurfewStatus implements Parcelable{

	private boolean isRestrictVoice;
	private boolean isRestrictMessaging;
	private boolean isRestrictInternet;
	private boolean isRestrictApps;
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		// The write order here must match the read order in the Parcel constructor, since a Parcel
		// holds no field names; swapping two lines would silently swap two flags.
		parcel.writeInt(isRestrictVoice ? 1 : 0);
		parcel.writeInt(isRestrictMessaging ? 1 : 0);
		parcel.writeInt(isRestrictInternet ? 1 : 0);
		parcel.writeInt(isRestrictApps ? 1 : 0);
	}
	
	public ParcelableCurfewStatus() {
	}
	
	public ParcelableCurfewStatus(Parcel source) {
		// Only an exact 1 reads as true; any other int, for example 2, reads as false.
		isRestrictVoice = source.readInt() == 1;
		isRestrictMessaging = source.readInt() == 1;
		isRestrictInternet = source.readInt() == 1;
		isRestrictApps = source.readInt() == 1;
	}
	
	  /**
	   * Android looks up this static field by the name CREATOR to rebuild instances, one at a time
	   * or as an array.
	   */
	  public static final Parcelable.Creator<ParcelableCurfewStatus> CREATOR = new Creator<ParcelableCurfewStatus>() {
          public ParcelableCurfewStatus createFromParcel(Parcel source) {
              return new ParcelableCurfewStatus(source);
          }

          public ParcelableCurfewStatus[] newArray(int size) {
              return new ParcelableCurfewStatus[size];
          }
      };

	public boolean isRestrictVoice() {
		return isRestrictVoice;
	}

	public void setRestrictVoice(boolean isRestrictVoice) {
		this.isRestrictVoice = isRestrictVoice;
	}

	public boolean isRestrictMessaging() {
		return isRestrictMessaging;
	}

	public void setRestrictMessaging(boolean isRestrictMessaging) {
		this.isRestrictMessaging = isRestrictMessaging;
	}

	public boolean isRestrictInternet() {
		return isRestrictInternet;
	}

	public void setRestrictInternet(boolean isRestrictInternet) {
		this.isRestrictInternet = isRestrictInternet;
	}

	public boolean isRestrictApps() {
		return isRestrictApps;
	}

	public void setRestrictApps(boolean isRestrictApps) {
		this.isRestrictApps = isRestrictApps;
	}
}
