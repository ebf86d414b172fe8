/*
 * Pairs a subscriber identity string with a subscription service policy id for a reassignment
 * request.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;

/**
 * Skeleton for ReassignSubscription input
 */
public class ReassignSubscriptionInput {
  
  @SerializedName("subscriberIdentity")
  public String subscriberIdentity;
  
  @SerializedName("subscriptionServicePolicyId")
  public long subscriptionServicePolicyId;  
}
