package com.brametor.android.parental.model.plan;

import com.c.a.a.b;
import com.brametor.android.parental.enums.BillingPeriod;

import java.util.Date;
import java.util.List;

/**
 * SubscriptionDetail model
 */
public class SubscriptionDetail extends Subscription {

	@b(a="longDescription")
	public String longDescription;

	@b(a="shortDescription")
	public String shortDescription;

	@b(a="isRepurchasable")
  public boolean isRepurchasable;
	
	@b(a="currentTime")
	public Date currentTime;
	
	@b(a="isBasePlan")
	public boolean isBasePlan;
	
	@b(a="onLastCycle")
	public boolean onLastCycle;
	
	/**
	 * A count read together with billingPeriodCycleUnits. An unset length reads as 0.
	 */
	@b(a="billingPeriodCycleLength")
	public int billingPeriodCycleLength;
	
	@b(a="billingPeriodCycleUnits")
	public BillingPeriod billingPeriodCycleUnits;

	@b(a="isUnsubscribable")
	public boolean isUnsubscribable;

	/**
	 * Separate from the inherited subscriptionServicePolicySummaries list. Each is null unless
	 * assigned.
	 */
	@b(a="subscriptionServicePolicyDetails")
	public List<SubscriptionServicePolicyDetail> subscriptionServicePolicyDetails;

}
