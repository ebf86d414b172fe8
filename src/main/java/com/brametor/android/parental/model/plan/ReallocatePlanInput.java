package com.brametor.android.parental.model.plan;

import com.c.a.a.b;

import java.util.List;

/**
 * Skeleton for ReallocatePlan input
 */
public class ReallocatePlanInput {
  
  @b(a="subscriptionServicePolicyId")
  public long subscriptionServicePolicyId;
  
  /**
   * Null unless assigned. Nothing here creates a default list.
   */
  @b(a="allowances")
  public List<Allowance> allowances;  
}
