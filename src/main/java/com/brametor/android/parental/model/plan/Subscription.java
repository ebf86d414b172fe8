package com.brametor.android.parental.model.plan;

import com.c.a.a.b;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class Subscription {

	/**
	 * planSku and sku are separate fields, and nothing here keeps them equal.
	 */
	@b(a="planSku")
	public String planSku;
	
	@b(a="subscriptionId")
	public long subscriptionId;
	
	@b(a="isUnlimited")
	public boolean isUnlimited;
	
	@b(a="isProrated")
  public boolean isProrated;
	
	@b(a="displayName")
	public String displayName;
	
	@b(a="sku")
	public String sku;
	
	@b(a="displayPriceNumeric")
	public BigDecimal displayPriceNumeric;
	
	/**
	 * Start and end of the current billing period. Both are null until set.
	 */
	@b(a="currentBillingPeriodStartDate")
	public Date currentBillingPeriodStartDate;
	
	@b(a="isSuspended")
	public boolean isSuspended;
	
	@b(a="currentBillingPeriodEndDate")
	public Date currentBillingPeriodEndDate;
	
	@b(a="isRecurring")
	public boolean isRecurring;
	
	@b(a="renewNextCycle")
  public boolean renewNextCycle;
	
	@b(a="iconHash")
	public String iconHash;

	/**
	 * Null unless assigned. SubscriptionDetail adds its own separate list of
	 * SubscriptionServicePolicyDetail.
	 */
	@b(a="subscriptionServicePolicySummaries")
	public List<SubscriptionServicePolicy> subscriptionServicePolicySummaries;

}
