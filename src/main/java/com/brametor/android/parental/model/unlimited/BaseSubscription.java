package com.brametor.android.parental.model.unlimited;

import com.c.a.a.b;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Abstract, so only subclasses are instantiated; it holds the fields they share.
 */
public abstract class BaseSubscription {

    /**
     * Private, unlike the other fields; subclasses reach it only through getPlan and setPlan.
     */
    @b(a = "plan")
    private SubscriptionPlan plan;

    @b(a = "subscriptionId")
    protected Long subscriptionId;

    @b(a = "currentBillingPeriodStartDate")
    protected Date currentBillingPeriodStartDate;

    @b(a = "currentBillingPeriodEndDate")
    protected Date currentBillingPeriodEndDate;

    /**
     * Starts at ONE, not null, so reading it before a value is set gives 1.
     */
    @b(a = "prorationFactor")
    protected BigDecimal prorationFactor = BigDecimal.ONE;

    @b(a = "currentBillingPeriod")
    protected Integer currentBillingPeriod;

    // Date the plan will be suspended
    @b(a = "suspensionDate")
    protected Date suspensionDate;

    @b(a = "renewNextCycle")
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

    /**
     * Date is mutable and these accessors hand out and keep the same instance, so altering it
     * changes this subscription.
     */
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
     * Accepts null, which replaces the ONE default.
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
