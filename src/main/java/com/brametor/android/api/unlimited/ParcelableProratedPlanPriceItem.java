/*
 * Holds a price quote for one plan SKU: a prorated price beside the full price, the start and end
 * of the prorated period, and a plan type string, all as a Parcelable. Dates cannot go into a
 * Parcel directly, so writeToParcel turns each one into its epoch milliseconds, with -1 standing
 * for null. The protected Parcel constructor, reached through CREATOR, reverses that mapping while
 * reading the fields in the same order.
 */
package com.brametor.android.api.unlimited;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ParcelableProratedPlanPriceItem implements Parcelable {

    private String planSku;
    private double proratedPrice;
    private double fullPrice;
    private Date proratedStartDate;
    private Date proratedEndDate;
    private String unlimitedPlanType;

    public String getPlanSku() {
        return planSku;
    }

    public void setPlanSku(String planSku) {
        this.planSku = planSku;
    }

    public double getProratedPrice() {
        return proratedPrice;
    }

    public void setProratedPrice(double proratedPrice) {
        this.proratedPrice = proratedPrice;
    }

    public double getFullPrice() {
        return fullPrice;
    }

    public void setFullPrice(double fullPrice) {
        this.fullPrice = fullPrice;
    }

    public Date getProratedStartDate() {
        return proratedStartDate;
    }

    public void setProratedStartDate(Date proratedStartDate) {
        this.proratedStartDate = proratedStartDate;
    }

    public Date getProratedEndDate() {
        return proratedEndDate;
    }

    public void setProratedEndDate(Date proratedEndDate) {
        this.proratedEndDate = proratedEndDate;
    }

    public String getUnlimitedPlanType() {
        return unlimitedPlanType;
    }

    public void setUnlimitedPlanType(String unlimitedPlanType) {
        this.unlimitedPlanType = unlimitedPlanType;
    }

    /**
     * Returns the same CREATOR instance; static initialisation finishes before any static method
     * runs, so this never returns null even though the field is declared below.
     */
    public static Creator<ParcelableProratedPlanPriceItem> getCreator() {
        return CREATOR;
    }
    public static final Creator<ParcelableProratedPlanPriceItem> CREATOR = new Parcelable.Creator<ParcelableProratedPlanPriceItem>() {
        @Override
        public final ParcelableProratedPlanPriceItem createFromParcel(Parcel source) {
            return new ParcelableProratedPlanPriceItem(source);
        }

        @Override
        public final ParcelableProratedPlanPriceItem[] newArray(int size) {
            return new ParcelableProratedPlanPriceItem[size];
        }
    };

    protected ParcelableProratedPlanPriceItem(Parcel in) {
        planSku = in.readString();
        proratedPrice = in.readDouble();
        fullPrice = in.readDouble();
        // -1 is the null marker written by writeToParcel; for example, a start date of new
        // Date(1000) travels as 1000 and comes back as new Date(1000), while null travels as -1
        // and comes back as null.
        final long dsd = in.readLong();
        if(dsd != -1L){
            proratedStartDate = new Date(dsd);
        }else{
            proratedStartDate = null;
        }
        final long ded = in.readLong();
        if(ded != -1L){
            proratedEndDate = new Date(ded);
        }else{
            proratedEndDate = null;
        }
        unlimitedPlanType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(planSku);
        dest.writeDouble(proratedPrice);
        dest.writeDouble(fullPrice);
        // getTime gives milliseconds since the epoch; -1 is reserved for a missing date, so the
        // reader can never get back a Date with that exact value.
        dest.writeLong(proratedStartDate!=null ? proratedStartDate.getTime() : -1L );
        dest.writeLong(proratedEndDate!=null ? proratedEndDate.getTime() : -1L );
        dest.writeString(unlimitedPlanType);
    }

    public ParcelableProratedPlanPriceItem() {
    }
}
