package com.brametor.android.parental.model.plan;

import com.c.a.a.b;

/**
 * Skeleton for ReassignSubscription input
 */
public class ReassignSubscriptionInput {
  
  @b(a="subscriberIdentity")
  public String subscriberIdentity;
  
  /**
   * Primitive long, so an unset policy id reads as 0.
   */
  @b(a="subscriptionServicePolicyId")
  public long subscriptionServicePolicyId;  
}
