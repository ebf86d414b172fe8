/*
 * Abstract base for subscription models that holds the plan, the subscription id, the bounds and
 * number of the current billing period, a proration factor, a suspension date and a renew flag,
 * all filled by Gson from JSON and exposed through getters and setters. Being abstract, it is
 * instantiated only through subclasses, so Gson must be given a concrete subclass to read into.
 */
package com.brametor.android.parental.model.unlimited;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Date;

public abstract class BaseSubscription {

    /**
     * This field is private while the others are protected, so subclasses reach it only through
     * getPlan and setPlan.
     */
    @SerializedName("plan")
    private SubscriptionPlan plan;

    @SerializedName("subscriptionId")
    protected Long subscriptionId;

    /**
     * Date fields are parsed with the date format of whatever Gson instance reads them; this class
     * sets none.
     */
    @SerializedName("currentBillingPeriodStartDate")
    protected Date currentBillingPeriodStartDate;

    @SerializedName("currentBillingPeriodEndDate")
    protected Date currentBillingPeriodEndDate;

    /**
     * Starts at BigDecimal.ONE when built by a constructor, so multiplying by an unset factor
     * leaves an amount unchanged: 10 times ONE gives 10, while a factor of 0.5 would give 5.
     */
    @SerializedName("prorationFactor")
    protected BigDecimal prorationFactor = BigDecimal.ONE;

    @SerializedName("currentBillingPeriod")
    protected Integer currentBillingPeriod;

    // Date the plan will be suspended
    @SerializedName("suspensionDate")
    protected Date suspensionDate;

    /**
     * The Boolean wrapper stays null when the JSON omits it, which is distinct from false.
     */
    @SerializedName("renewNextCycle")
    protected Boolean renewNextCycle;

    public SubscriptionPlan getPlan() {
        return plan;
    }

    public void setPlan(SubscriptionPlan plan) {
        this.plan = plan;
    }

    public Long getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(Long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public Date getCurrentBillingPeriodStartDate() {
        return currentBillingPeriodStartDate;
    }

    public void setCurrentBillingPeriodStartDate(Date currentBillingPeriodStartDate) {
        this.currentBillingPeriodStartDate = currentBillingPeriodStartDate;
    }

    public Date getCurrentBillingPeriodEndDate() {
        return currentBillingPeriodEndDate;
    }

    public void setCurrentBillingPeriodEndDate(Date currentBillingPeriodEndDate) {
        this.currentBillingPeriodEndDate = currentBillingPeriodEndDate;
    }

    public BigDecimal getProrationFactor() {
        return prorationFactor;
    }

    /**
     * Accepts null, which replaces the default of one.
     */
    public void setProrationFactor(BigDecimal prorationFactor) {
        this.prorationFactor = prorationFactor;
    }

    public Integer getCurrentBillingPeriod() {
        return currentBillingPeriod;
    }

    public void setCurrentBillingPeriod(Integer currentBillingPeriod) {
        this.currentBillingPeriod = currentBillingPeriod;
    }

    public Date getSuspensionDate() {
        return suspensionDate;
    }

    public void setSuspensionDate(Date suspensionDate) {
        this.suspensionDate = suspensionDate;
    }

    public Boolean getRenewNextCycle() {
        return renewNextCycle;
    }

    public void setRenewNextCycle(Boolean renewNextCycle) {
        this.renewNextCycle = renewNextCycle;
    }
}
