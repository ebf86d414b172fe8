/*
 * Records one past subscription policy entry: its service policy, allowance type, charging and
 * reporting policies, termination date, and related plans.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.enums.SubscriptionServicePolicyAllowanceType;

import java.util.Date;
import java.util.List;

public class SubscriptionHistory {

  @SerializedName("id")
  public long id;

  @SerializedName("servicePolicy")
  public ServicePolicy servicePolicy;

  @SerializedName("allowanceType")
  public SubscriptionServicePolicyAllowanceType allowanceType;

  @SerializedName("chargingPolicy")
  public ChargingPolicy chargingPolicy;

  @SerializedName("reportingPolicy")
  public ReportingPolicy reportingPolicy;

  @SerializedName("terminationDate")
  public Date terminationDate;

  /**
   * These are HistoryPlan entries, a different type from the PlanDetail used by Plan, and the list
   * is null if absent.
   */
  @SerializedName("plans")
  public List<HistoryPlan> plans;
}
