/*
 * Wraps a list of ParcelableUnlimitedItem objects so the whole list can travel in one Parcel.
 * writeToParcel writes a presence byte, 1 followed by the list or 0 for a null list, and the
 * Parcel constructor, reached through CREATOR, reads that byte first to decide whether to rebuild
 * the list.
 */
package com.brametor.android.api.unlimited;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ParcellabelUnilimitedListItem implements Parcelable{
    private List<ParcelableUnlimitedItem> unlimitedItems = new ArrayList<ParcelableUnlimitedItem>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (unlimitedItems == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // writeList records each element's class name, so readList needs
            // ParcelableUnlimitedItem's class loader to locate its CREATOR.
            dest.writeList(unlimitedItems);
        }
    }

    public static final Creator<ParcellabelUnilimitedListItem> CREATOR = new Creator<ParcellabelUnilimitedListItem>() {
        @Override
        public ParcellabelUnilimitedListItem createFromParcel(Parcel in) {
            return new ParcellabelUnilimitedListItem(in);
        }

        @Override
        public ParcellabelUnilimitedListItem[] newArray(int size) {
            return new ParcellabelUnilimitedListItem[size];
        }
    };

    protected ParcellabelUnilimitedListItem(Parcel in) {
        byte unlimitedItemsNull = in.readByte();
        // A byte of 0, or any value other than 1, yields a null list.
        if (unlimitedItemsNull == 0x01) {
            unlimitedItems = new ArrayList<ParcelableUnlimitedItem>();
            in.readList(unlimitedItems, ParcelableUnlimitedItem.class.getClassLoader());
        } else {
            unlimitedItems = null;
        }
    }
}
