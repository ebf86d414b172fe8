/*
 * Holds billing terms for a plan, read by Gson into private fields and exposed through getters and
 * setters: a cycle length with its unit, a count of mandatory cycles and a recurring flag. Being
 * Serializable, it keeps a fixed serialVersionUID so previously serialized instances still
 * deserialize.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.api.ParcelableOffer.BillingPeriod;

import java.io.Serializable;

public class BillingPolicy implements Serializable {
    
    private static final long serialVersionUID = 3528096971297196099L;

    /**
     * Counts units of billingPeriodCycleUnits; the two fields together define the length of one
     * cycle.
     */
    @SerializedName("billingPeriodCycleLength")
    private int billingPeriodCycleLength;
    @SerializedName("numMandatoryCycles")
    private int numMandatoryCycles;
    @SerializedName("billingPeriodCycleUnits")
    private BillingPeriod billingPeriodCycleUnits;
    /**
     * Gson maps the key isRecurring through this annotation, while the accessors are named
     * isRecurring and setRecurring, so bean-style tools see the property as recurring.
     */
    @SerializedName("isRecurring")
    private boolean isRecurring;

    public boolean isRecurring() {
        return isRecurring;
    }

    public void setRecurring(boolean isRecurring) {
        this.isRecurring = isRecurring;
    }

    public int getBillingPeriodCycleLength() {
        return billingPeriodCycleLength;
    }

    public void setBillingPeriodCycleLength(int billingPeriodCycleLength) {
        this.billingPeriodCycleLength = billingPeriodCycleLength;
    }

    public int getNumMandatoryCycles() {
        return numMandatoryCycles;
    }

    public void setNumMandatoryCycles(int numMandatoryCycles) {
        this.numMandatoryCycles = numMandatoryCycles;
    }

    public BillingPeriod getBillingPeriodCycleUnits() {
        return billingPeriodCycleUnits;
    }

    public void setBillingPeriodCycleUnits(BillingPeriod billingPeriodCycleUnits) {
        this.billingPeriodCycleUnits = billingPeriodCycleUnits;
    }

}
