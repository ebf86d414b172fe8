/*
 * Adds the allowance type, the billing cycle unit, per-subscriber usage and per-subscriber
 * allowances to a policy usage summary.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.enums.BillingPeriod;
import com.brametor.android.parental.enums.SubscriptionServicePolicyAllowanceType;
import com.brametor.android.parental.model.SubscriberAllowance;
import com.brametor.android.parental.model.SubscriberServicePolicyUsage;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionServicePolicyDetail extends SubscriptionServicePolicy {
	
	@SerializedName("allowanceType")
	public SubscriptionServicePolicyAllowanceType allowanceType; 

	@SerializedName("billingPeriodCycleUnits")
	public BillingPeriod billingPeriodCycleUnits;
	
	@SerializedName("subscriberServicePolicyUsage")
	public List<SubscriberServicePolicyUsage> subscriberServicePolicyUsage;
	
	@SerializedName("subscriberAllowances")
	public List<SubscriberAllowance> subscriberAllowances;

  /**
   * Both lists start empty, so code that iterates them after construction needs no null check.
   * Gson runs this no-arg constructor before it fills the fields.
   */
  public SubscriptionServicePolicyDetail() {
    super();
    this.subscriberAllowances = new ArrayList<>();
    this.subscriberServicePolicyUsage = new ArrayList<>();
  }
}
