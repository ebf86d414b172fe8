/*
 * Holds a list of app entries together with the time the list was last updated, and passes them as
 * a Parcelable. writeToParcel writes the list first and then the date as epoch milliseconds. The
 * Parcel constructor reads them back in that order, and CREATOR gives the framework access to it.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This is a simple object holding a list of apps and the date of its last update.
 */
public class ParcelableAppList implements Parcelable {
  
    /**
     * Starts as an empty list so the Parcel constructor has a list for readTypedList to fill.
     */
    private List<ParcelableAppInfo> apps = new ArrayList<ParcelableAppInfo>();
    private Date lastUpdateDate;
    
    public ParcelableAppList() {}
    
    public ParcelableAppList(Parcel source) {
        source.readTypedList(apps, ParcelableAppInfo.CREATOR);
        long lastUpdate = source.readLong();
        // 0 is the writer's marker for no date, so it maps back to null.
        if (lastUpdate == 0) {
            lastUpdateDate = null;
        } else {
            lastUpdateDate = new Date(lastUpdate);
        }
    }
    
    /**
     * Returns the live list, not a copy, so caller changes affect what is later parceled.
     */
    public List<ParcelableAppInfo> getApps() {
        return this.apps;
    }
    
    public void setApps(List<ParcelableAppInfo> apps) {
        this.apps = apps;
    }
    
    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }
    
    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(apps);
        // A null date is written as 0, which the constructor reads back as null.
        if (lastUpdateDate == null) {
            dest.writeLong(0);
        } else {
            dest.writeLong(lastUpdateDate.getTime());
        }
    }
    
    public static final Parcelable.Creator<ParcelableAppList> CREATOR = new Parcelable.Creator<ParcelableAppList>() {

        @Override
        public ParcelableAppList createFromParcel(Parcel source) {
            return new ParcelableAppList(source);
        }

        @Override
        public ParcelableAppList[] newArray(int size) {
            return new ParcelableAppList[size];
        }
    };

}
