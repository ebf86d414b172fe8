package com.brametor.android.core.ui;

/**
 * Pending assignment of a plan subscription to a subscriber.
 */
public final class PlanShareEntry {
  final SubscriberPlanShareActivity owner;
  
  /**
   * PlanShareList uses subscriptionId as the key for replacing and removing entries. identity is
   * the subscriber the subscription is reassigned to.
   */
  public long subscriptionId;
  
  public String identity;
  
  boolean dirty;

  /**
   * Object constructor.
   * @param  activity  A SubscriberPlanShareActivity reference
   * @param  subId     Plan subscription id
   * @param  ident     Subscriber identity string
   */
  public PlanShareEntry(final SubscriberPlanShareActivity activity,
                        final long subId, final String ident) {
    owner = activity;
    dirty = false;
    subscriptionId = subId;
    identity = ident;
  }
    
}
