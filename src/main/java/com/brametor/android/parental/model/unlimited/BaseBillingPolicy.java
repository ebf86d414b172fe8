/*
 * Holds billing cycle settings: whether billing recurs, how many cycles are mandatory, the cycle
 * length and its unit. They are nullable wrapper fields that Gson fills from JSON, exposed through
 * plain getters and setters and kept protected for subclasses.
 */
package com.brametor.android.parental.model.unlimited;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.enums.BillingPeriod;

public class BaseBillingPolicy {

    /**
     * This is a Boolean, not a boolean, so a reply without the key leaves null, which is distinct
     * from false. Unboxing a null into boolean throws NullPointerException.
     */
    @SerializedName("isRecurring")
    protected Boolean isRecurring;

    @SerializedName("numMandatoryCycles")
    protected Integer numMandatoryCycles;

    /**
     * Counts units of billingPeriodCycleUnits. Nothing here checks the two fields against each
     * other or requires both to be set.
     */
    @SerializedName("billingPeriodCycleLength")
    protected Integer billingPeriodCycleLength;

    @SerializedName("billingPeriodCycleUnits")
    protected BillingPeriod billingPeriodCycleUnits;

    public Boolean getIsRecurring() {
        return isRecurring;
    }

    public void setIsRecurring(Boolean isRecurring) {
        this.isRecurring = isRecurring;
    }

    public Integer getNumMandatoryCycles() {
        return numMandatoryCycles;
    }

    public void setNumMandatoryCycles(Integer numMandatoryCycles) {
        this.numMandatoryCycles = numMandatoryCycles;
    }

    public Integer getBillingPeriodCycleLength() {
        return billingPeriodCycleLength;
    }

    public void setBillingPeriodCycleLength(Integer billingPeriodCycleLength) {
        this.billingPeriodCycleLength = billingPeriodCycleLength;
    }

    public BillingPeriod getBillingPeriodCycleUnits() {
        return billingPeriodCycleUnits;
    }

    public void setBillingPeriodCycleUnits(BillingPeriod billingPeriodCycleUnits) {
        this.billingPeriodCycleUnits = billingPeriodCycleUnits;
    }
}
