package com.brametor.android.parental.model.plan;

import com.c.a.a.b;
import com.brametor.android.parental.enums.PolicyType;
import com.brametor.android.parental.enums.UsageDisplayType;

public class SubscriptionServicePolicy {

	/**
	 * This id is an int here, while the same-named id is a long in ReallocatePlanInput and
	 * ReassignSubscriptionInput.
	 */
	@b(a="subscriptionServicePolicyId")
	public int subscriptionServicePolicyId;

	@b(a="policyType")
	public PolicyType policyType;

	@b(a="usageDisplayType")
	public UsageDisplayType usageDisplayType;
	
	@b(a="usageDisplayLabel")
	public String usageDisplayLabel;
	
	/**
	 * Current seconds and messages are int while their limits are long, so comparing them widens
	 * the int to long. The int value caps at 2,147,483,647.
	 */
	@b(a="currentUsageInSeconds")
	public int currentUsageInSeconds;
	
	@b(a="currentUsageInBytes")
	public long currentUsageInBytes;
	
	@b(a="currentUsageInMessages")
	public int currentUsageInMessages;
	
	@b(a="usageLimitInSeconds")
	public long usageLimitInSeconds;
	
	@b(a="usageLimitInBytes")
	public long usageLimitInBytes;
	
	@b(a="usageLimitInMessages")
	public long usageLimitInMessages;
	
	@b(a="displayName")
	public String displayName;
	
	@b(a="iconHash")
	public String iconHash;
	
}
