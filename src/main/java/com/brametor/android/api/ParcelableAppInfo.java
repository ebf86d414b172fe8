/*
 * Pairs an app's display name with its package name and sends both through a Parcel, in the same
 * order on read and on write.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An application on a device, by label and package.
 */
public class ParcelableAppInfo implements Parcelable {

    private String displayName;
    private String packageName;

    public ParcelableAppInfo() {
    }

    public ParcelableAppInfo(Parcel in) {
        // Display name first, then package name. Because both are strings, reading them in the
        // wrong order would not fail; it would silently swap the two values.
        displayName = in.readString();
        packageName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor above.
        dest.writeString(displayName);
        dest.writeString(packageName);
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public static final Parcelable.Creator<ParcelableAppInfo> CREATOR = new Parcelable.Creator<ParcelableAppInfo>() {

        @Override
        public ParcelableAppInfo createFromParcel(Parcel source) {
            return new ParcelableAppInfo(source);
        }

        @Override
        public ParcelableAppInfo[] newArray(int size) {
            return new ParcelableAppInfo[size];
        }
    };
}
