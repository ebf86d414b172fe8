/*
 * Describes one application's data usage: its name, package name, total bytes and an integer
 * percentage. It is parceled as total bytes, name, percentage and package name, and the Parcel
 * constructor must read in that same order. Every field has a default, so a record made with the
 * no-argument constructor holds 0 bytes, 0 percent and null names. toString returns the
 * application name.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableApplicationSummaryRecord implements Parcelable {

    private long totalBytes = 0;
    private String application = null;
    private int percentage = 0;
    private String packageName = null;

    public ParcelableApplicationSummaryRecord() {
    }
    
    /**
     * Leaves packageName null; callers set it separately with setPackageName.
     */
    public ParcelableApplicationSummaryRecord(long totalBytes, String application, int percentage) {
        this.totalBytes = totalBytes;
        this.application = application;
        this.percentage = percentage;
    }
    
    /**
     * Reads in writeToParcel's order. The two strings sit on either side of the percentage, so
     * reading them out of order would mix up the name and the package.
     */
    public ParcelableApplicationSummaryRecord(Parcel source) {
        totalBytes = source.readLong();
        application = source.readString();
        percentage = source.readInt();
        packageName = source.readString();
    }

    /**
     * @return the packageName
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * @param packageName the packageName to set
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * @return the totalBytes
     */
    public long getTotalBytes() {
        return totalBytes;
    }
    /**
     * @param totalBytes the totalBytes to set
     */
    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }
    /**
     * @return the application
     */
    public String getApplication() {
        return application;
    }
    /**
     * @param application the application to set
     */
    public void setApplication(String application) {
        this.application = application;
    }
    /**
     * @return the percentage
     */
    public int getPercentage() {
        return percentage;
    }
    /**
     * @param percentage the percentage to set
     */
    public void setPercentage(int percentage) {
        // There is no range check, so a value outside 0 to 100 is kept as given.
        this.percentage = percentage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(totalBytes);
        dest.writeString(application);
        dest.writeInt(percentage);
        dest.writeString(packageName);
    }

    /**
     * The framework looks up this field by name to rebuild records and record arrays.
     */
    public static final Parcelable.Creator<ParcelableApplicationSummaryRecord> CREATOR = new Parcelable.Creator<ParcelableApplicationSummaryRecord>() {

        @Override
        public ParcelableApplicationSummaryRecord createFromParcel(
                Parcel source) {
            return new ParcelableApplicationSummaryRecord(source);
        }

        @Override
        public ParcelableApplicationSummaryRecord[] newArray(int size) {
            return new ParcelableApplicationSummaryRecord[size];
        }
    
    };
    
    @Override
    public String toString() {
        // Returns the application name as it is, which stays null for a record built with the
        // no-argument constructor until setApplication is called.
        return this.application;
    }
}
