/*
 * Extends the subscription summary with long and short descriptions, the billing cycle length and
 * unit, lifecycle flags, the time sent in the response, and detailed entries for each policy.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.enums.BillingPeriod;

import java.util.Date;
import java.util.List;

/**
 * SubscriptionDetail model
 */
public class SubscriptionDetail extends Subscription {

	@SerializedName("longDescription")
	public String longDescription;

	@SerializedName("shortDescription")
	public String shortDescription;

	@SerializedName("isRepurchasable")
  public boolean isRepurchasable;
	
	/**
	 * Sent with the same response, this time lets the billing dates be compared against the same
	 * clock.
	 */
	@SerializedName("currentTime")
	public Date currentTime;
	
	@SerializedName("isBasePlan")
	public boolean isBasePlan;
	
	@SerializedName("onLastCycle")
	public boolean onLastCycle;
	
	/**
	 * Read this together with billingPeriodCycleUnits: the length counts units of that period.
	 */
	@SerializedName("billingPeriodCycleLength")
	public int billingPeriodCycleLength;
	
	@SerializedName("billingPeriodCycleUnits")
	public BillingPeriod billingPeriodCycleUnits;

	@SerializedName("isUnsubscribable")
	public boolean isUnsubscribable;

	/**
	 * This list sits beside the inherited summaries list, and this class fills neither.
	 */
	@SerializedName("subscriptionServicePolicyDetails")
	public List<SubscriptionServicePolicyDetail> subscriptionServicePolicyDetails;

}
