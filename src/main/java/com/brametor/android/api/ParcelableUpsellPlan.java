/*
 * Pairs a source plan SKU with a target plan SKU and moves them through a Parcel. There are no
 * setters, so the values come only from the Parcel constructor, or stay null after the no-argument
 * one. Reads and writes must keep the same order, source first, then target.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An upsell: the plan offered in place of another.
 */
public class ParcelableUpsellPlan implements Parcelable {

    private String sourcePlanSku;
    private String targetPlanSku;

    public ParcelableUpsellPlan() {
    }

    public ParcelableUpsellPlan(Parcel in) {
        sourcePlanSku = in.readString();
        targetPlanSku = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both fields are plain strings, so swapping these two writes would silently swap source
        // and target on the receiving side.
        dest.writeString(sourcePlanSku);
        dest.writeString(targetPlanSku);
    }

    public String getSourcePlanSku() {
        return sourcePlanSku;
    }

    public String getTargetPlanSku() {
        return targetPlanSku;
    }

    public static final Parcelable.Creator<ParcelableUpsellPlan> CREATOR = new Parcelable.Creator<ParcelableUpsellPlan>() {

        @Override
        public ParcelableUpsellPlan createFromParcel(Parcel source) {
            return new ParcelableUpsellPlan(source);
        }

        @Override
        public ParcelableUpsellPlan[] newArray(int size) {
            return new ParcelableUpsellPlan[size];
        }
    };
}
