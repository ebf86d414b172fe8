package com.brametor.android.parental.model.plan;

import com.c.a.a.b;
import com.brametor.android.parental.enums.SubscriptionServicePolicyAllowanceType;

import java.util.Date;
import java.util.List;

/**
 * One history record: a service policy with its allowance type, charging and reporting policies,
 * termination date and plans.
 */
public class SubscriptionHistory {

  @b(a = "id")
  public long id;

  @b(a = "servicePolicy")
  public ServicePolicy servicePolicy;

  @b(a = "allowanceType")
  public SubscriptionServicePolicyAllowanceType allowanceType;

  @b(a = "chargingPolicy")
  public ChargingPolicy chargingPolicy;

  @b(a = "reportingPolicy")
  public ReportingPolicy reportingPolicy;

  @b(a = "terminationDate")
  public Date terminationDate;

  @b(a = "plans")
  public List<HistoryPlan> plans;
}
