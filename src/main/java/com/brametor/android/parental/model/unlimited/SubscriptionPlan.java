/*
 * Adds a protected billingPolicy with only a getter, so no public setter fills it.
 */
package com.brametor.android.parental.model.unlimited;

/**
 * The plan of a subscription: the plan details plus its billing policy.
 */
public class SubscriptionPlan extends BasePlan {

    protected BaseBillingPolicy billingPolicy;

    public BaseBillingPolicy getBillingPolicy() {
        return billingPolicy;
    }
}
