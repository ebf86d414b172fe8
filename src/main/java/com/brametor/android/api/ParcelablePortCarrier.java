/*
 * Carries a carrier's numeric id and name through a Parcel, id first and then name, in both
 * directions.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A carrier a number can be ported from.
 */
public class ParcelablePortCarrier implements Parcelable {

    /**
     * A primitive, so a carrier with no id set is parcelled as 0.
     */
    private long id;
    private String name;

    public ParcelablePortCarrier() {
    }

    public ParcelablePortCarrier(Parcel in) {
        // Must match writeToParcel: the long first, then the name string.
        id = in.readLong();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static final Parcelable.Creator<ParcelablePortCarrier> CREATOR = new Parcelable.Creator<ParcelablePortCarrier>() {

        @Override
        public ParcelablePortCarrier createFromParcel(Parcel source) {
            return new ParcelablePortCarrier(source);
        }

        @Override
        public ParcelablePortCarrier[] newArray(int size) {
            return new ParcelablePortCarrier[size];
        }
    };
}
