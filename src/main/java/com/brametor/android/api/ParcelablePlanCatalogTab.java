/*
 * Carries a plan catalog tab's numeric id and name through a Parcel: first the id as a long, then
 * the name.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tab of the plan catalog.
 */
public class ParcelablePlanCatalogTab implements Parcelable {

    /**
     * A primitive long, so an unset id reads as 0, and a tab has no way to carry a missing id.
     */
    private long id;
    private String name;

    public ParcelablePlanCatalogTab() {
    }

    public ParcelablePlanCatalogTab(Parcel in) {
        // Read in writeToParcel's order; the long must come before the string.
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

    public static final Parcelable.Creator<ParcelablePlanCatalogTab> CREATOR = new Parcelable.Creator<ParcelablePlanCatalogTab>() {

        @Override
        public ParcelablePlanCatalogTab createFromParcel(Parcel source) {
            return new ParcelablePlanCatalogTab(source);
        }

        @Override
        public ParcelablePlanCatalogTab[] newArray(int size) {
            return new ParcelablePlanCatalogTab[size];
        }
    };
}
