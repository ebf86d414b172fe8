package com.brametor.android.api;

/**
 * Records that implement this must store subscriber usage
 * of categorized plans, thru bytes used, messages sent,
 * and seconds used.
 *
 */ 
public interface UsageDisplayRecord {

  public static enum PlanUsageDisplayType {
    SHOW_TOTAL_PLAN_USAGE,
    SHOW_ACTUAL_SUBSCRIBER_USAGE,
    SHOW_EFFECTIVE_SUBSCRIBER_USAGE,
    SHOW_SUBSCRIBER_USAGE_OF_TOTAL
  }
  
  /**
   * Every getter returns a primitive long, so implementations must turn unset values into a
   * number.
   */
  public long getUsageLimitInBytes();
  public long getUsageInBytes();
  
  public long getUsageLimitInMessages();
  public long getUsageInMessages();
  
  public long getUsageLimitInSeconds();
  public long getUsageInSeconds();
  
  public ServicePlanType getPlanType();
  
}
