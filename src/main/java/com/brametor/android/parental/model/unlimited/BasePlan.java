package com.brametor.android.parental.model.unlimited;

import com.brametor.android.api.UnlimitedPlanType;
import com.brametor.android.parental.enums.BasePlanType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Plan details. Boolean flags are boxed and start null, so an unset flag is neither true nor
 * false. Related pairs such as isBasePlan and basePlanType, or isUnlimitedPlan and
 * unlimitedPlanType, are set separately and never checked against each other.
 */
public class BasePlan {
    protected String sku;

    protected Boolean isBundle;

    protected String displayName;

    // The short description of this plan.
    protected String shortDescription;

    // The long description of this plan.
    protected String longDescription;

    // The plan class of this plan.
    protected PlanClass planClass;

    // The icon hash of this plan.
    protected String iconHash;

    // The original price of this plan.
    protected BigDecimal displayPriceNumeric;

    // Indicator as to whether or not this plan can be repurchased after it is expired or canceled
    protected Boolean isRepurchasable;

    // Indicator as to whether this plan is a base plan or not.
    protected Boolean isBasePlan;

    // The base plan type for this plan.
    protected BasePlanType basePlanType;

    // Indicator as to whether or not this plan is an unlimited plan.
    protected Boolean isUnlimitedPlan;

    // The unlimited plan type for this plan.
    protected UnlimitedPlanType unlimitedPlanType;

    // Notification information for base plan
    protected Collection<com.brametor.android.parental.model.plan.Notification> notifications = new ArrayList<com.brametor.android.parental.model.plan.Notification>();

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public Boolean getIsBundle() {
        return isBundle;
    }

    public void setIsBundle(Boolean isBundle) {
        this.isBundle = isBundle;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public PlanClass getPlanClass() {
        return planClass;
    }

    public void setPlanClass(PlanClass planClass) {
        this.planClass = planClass;
    }

    public String getIconHash() {
        return iconHash;
    }

    public void setIconHash(String iconHash) {
        this.iconHash = iconHash;
    }

    public BigDecimal getDisplayPriceNumeric() {
        return displayPriceNumeric;
    }

    /**
     * BigDecimal keeps the price exact; compare prices with compareTo, since equals also checks
     * scale, so 1.0 and 1.00 differ.
     */
    public void setDisplayPriceNumeric(BigDecimal displayPriceNumeric) {
        this.displayPriceNumeric = displayPriceNumeric;
    }

    public Boolean getIsRepurchasable() {
        return isRepurchasable;
    }

    public void setIsRepurchasable(Boolean isRepurchasable) {
        this.isRepurchasable = isRepurchasable;
    }

    /**
     * Returns null when never set; test with Boolean.TRUE.equals(...) rather than unboxing in a
     * condition.
     */
    public Boolean getIsBasePlan() {
        return isBasePlan;
    }

    public void setIsBasePlan(Boolean isBasePlan) {
        this.isBasePlan = isBasePlan;
    }

    public BasePlanType getBasePlanType() {
        return basePlanType;
    }

    public void setBasePlanType(BasePlanType basePlanType) {
        this.basePlanType = basePlanType;
    }

    public Boolean getIsUnlimitedPlan() {
        return isUnlimitedPlan;
    }

    public void setIsUnlimitedPlan(Boolean isUnlimitedPlan) {
        this.isUnlimitedPlan = isUnlimitedPlan;
    }

    public UnlimitedPlanType getUnlimitedPlanType() {
        return unlimitedPlanType;
    }

    public void setUnlimitedPlanType(UnlimitedPlanType unlimitedPlanType) {
        this.unlimitedPlanType = unlimitedPlanType;
    }

    /**
     * Returns the live collection, not a copy; changes made through it alter this plan.
     */
    public Collection<com.brametor.android.parental.model.plan.Notification> getNotifications() {
        return notifications;
    }

    /**
     * Replaces the empty default list and may set null, after which getNotifications returns null.
     */
    public void setNotifications(Collection<com.brametor.android.parental.model.plan.Notification> notifications) {
        this.notifications = notifications;
    }
}
