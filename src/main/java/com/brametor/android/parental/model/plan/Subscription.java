/*
 * Summarizes one subscription: its SKUs and id, its price, its current billing window, its status
 * flags, and usage summaries for each policy, all mapped from JSON by Gson.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class Subscription {

	/**
	 * planSku and sku come from separate JSON keys, and the code here does not relate them.
	 */
	@SerializedName("planSku")
	public String planSku;
	
	@SerializedName("subscriptionId")
	public long subscriptionId;
	
	@SerializedName("isUnlimited")
	public boolean isUnlimited;
	
	@SerializedName("isProrated")
  public boolean isProrated;
	
	@SerializedName("displayName")
	public String displayName;
	
	@SerializedName("sku")
	public String sku;
	
	/**
	 * BigDecimal keeps the displayed price exact, unlike the float total in SubscriptionSumary.
	 */
	@SerializedName("displayPriceNumeric")
	public BigDecimal displayPriceNumeric;
	
	/**
	 * This date and currentBillingPeriodEndDate mark the current billing period.
	 */
	@SerializedName("currentBillingPeriodStartDate")
	public Date currentBillingPeriodStartDate;
	
	@SerializedName("isSuspended")
	public boolean isSuspended;
	
	@SerializedName("currentBillingPeriodEndDate")
	public Date currentBillingPeriodEndDate;
	
	@SerializedName("isRecurring")
	public boolean isRecurring;
	
	@SerializedName("renewNextCycle")
  public boolean renewNextCycle;
	
	@SerializedName("iconHash")
	public String iconHash;

	/**
	 * There is no initializer, so this list is null when the key is absent.
	 */
	@SerializedName("subscriptionServicePolicySummaries")
	public List<SubscriptionServicePolicy> subscriptionServicePolicySummaries;

}
