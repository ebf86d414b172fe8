/*
 * Requests a new allowance list for one subscription service policy, which is identified by its
 * id.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Skeleton for ReallocatePlan input
 */
public class ReallocatePlanInput {
  
  @SerializedName("subscriptionServicePolicyId")
  public long subscriptionServicePolicyId;
  
  @SerializedName("allowances")
  public List<Allowance> allowances;  
}
