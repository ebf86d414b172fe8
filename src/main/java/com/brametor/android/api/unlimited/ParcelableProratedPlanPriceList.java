/*
 * Wraps a list of prorated plan price items so the whole list can be passed as one Parcelable,
 * keeping a null list distinct from an empty one through a leading flag byte.
 */
package com.brametor.android.api.unlimited;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ParcelableProratedPlanPriceList implements Parcelable{

    /**
     * List of prorated plans with prorated Price and prorated dates.
     */
    private List<ParcelableProratedPlanPriceItem> proratedList;

    public List<ParcelableProratedPlanPriceItem> getProratedList() {
        return proratedList;
    }

    public void setProratedList(List<ParcelableProratedPlanPriceItem> proratedList) {
        this.proratedList = proratedList;
    }


    public static Creator<ParcelableProratedPlanPriceList> getCreator() {
        return CREATOR;
    }

    public static final Creator<ParcelableProratedPlanPriceList> CREATOR = new Parcelable.Creator<ParcelableProratedPlanPriceList>() {
        @Override
        public final ParcelableProratedPlanPriceList createFromParcel(Parcel source) {
            return new ParcelableProratedPlanPriceList(source);
        }

        @Override
        public final ParcelableProratedPlanPriceList[] newArray(int size) {
            return new ParcelableProratedPlanPriceList[size];
        }
    };

    protected ParcelableProratedPlanPriceList(Parcel in) {
        // A flag byte of 0x01 means a list follows and 0x00 gives null; an empty list still writes
        // 0x01 and reads back as an empty ArrayList.
        if (in.readByte() == 0x01) {
            proratedList = new ArrayList<ParcelableProratedPlanPriceItem>();
            // The item class loader lets readList find ParcelableProratedPlanPriceItem and rebuild
            // each element through its CREATOR; the result is an ArrayList whatever List type was
            // written.
            in.readList(proratedList, ParcelableProratedPlanPriceItem.class.getClassLoader());
        } else {
            proratedList = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (proratedList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(proratedList);
        }
    }

    public ParcelableProratedPlanPriceList() {
    }
}
