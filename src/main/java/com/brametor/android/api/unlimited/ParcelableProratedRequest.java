/*
 * Carries a pricing request, made of a collection of plan SKUs plus a plan catalog id, as a
 * Parcelable. The SKUs are written with the generic writeValue encoding, followed by the id as a
 * long.
 */
package com.brametor.android.api.unlimited;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collection;

public class ParcelableProratedRequest implements Parcelable {

    /**
     * The unique stable key for an service provider managed entity.
     */
    private Collection<String> planSkus;

    /**
     * The plan catalog id to be used
     */
    private long planCatalogId;

    public Collection<String> getPlanSkus() {
        return planSkus;
    }

    public void setPlanSkus(Collection<String> planSkus) {
        this.planSkus = planSkus;
    }

    public long getPlanCatalogId() {
        return planCatalogId;
    }

    public void setPlanCatalogId(long planCatalogId) {
        this.planCatalogId = planCatalogId;
    }

    public static Creator<ParcelableProratedRequest> getCreator() {
        return CREATOR;
    }

    public static final Creator<ParcelableProratedRequest> CREATOR = new Parcelable.Creator<ParcelableProratedRequest>() {
        @Override
        public final ParcelableProratedRequest createFromParcel(Parcel source) {
            return new ParcelableProratedRequest(source);
        }

        @Override
        public final ParcelableProratedRequest[] newArray(int size) {
            return new ParcelableProratedRequest[size];
        }
    };

    protected ParcelableProratedRequest(Parcel in) {
        // readValue returns whatever type writeValue tagged, so a null collection comes back as
        // null and a List comes back as an ArrayList; the cast to Collection<String> is unchecked
        // and must match what was written.
        this.planSkus = (Collection<String>)in.readValue(Collection.class.getClassLoader());
        this.planCatalogId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(planSkus);
        // Written after the SKUs, so the constructor reads it second.
        dest.writeLong(planCatalogId);
    }

    public ParcelableProratedRequest() {
    }
}
