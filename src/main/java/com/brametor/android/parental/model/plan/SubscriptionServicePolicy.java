/*
 * Summarizes usage for one subscription service policy: current usage and limits in seconds, bytes
 * and messages, plus the display type, label, name and icon hash.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.enums.PolicyType;
import com.brametor.android.parental.enums.UsageDisplayType;

public class SubscriptionServicePolicy {

	/**
	 * This id is an int here, while ReallocatePlanInput and ReassignSubscriptionInput carry it as
	 * a long; widening it to long loses nothing.
	 */
	@SerializedName("subscriptionServicePolicyId")
	public int subscriptionServicePolicyId;

	@SerializedName("policyType")
	public PolicyType policyType;

	@SerializedName("usageDisplayType")
	public UsageDisplayType usageDisplayType;
	
	@SerializedName("usageDisplayLabel")
	public String usageDisplayLabel;
	
	/**
	 * Current seconds and messages are int while their limits are long, so only the limit fields
	 * can hold values above Integer.MAX_VALUE.
	 */
	@SerializedName("currentUsageInSeconds")
	public int currentUsageInSeconds;
	
	@SerializedName("currentUsageInBytes")
	public long currentUsageInBytes;
	
	@SerializedName("currentUsageInMessages")
	public int currentUsageInMessages;
	
	@SerializedName("usageLimitInSeconds")
	public long usageLimitInSeconds;
	
	@SerializedName("usageLimitInBytes")
	public long usageLimitInBytes;
	
	@SerializedName("usageLimitInMessages")
	public long usageLimitInMessages;
	
	@SerializedName("displayName")
	public String displayName;
	
	@SerializedName("iconHash")
	public String iconHash;
	
}
