package com.brametor.android.parental.model.plan;

import com.c.a.a.b;

/**
 * Holds a single SubscriptionDetail in one field, which is null until assigned.
 */
public class SubscriptionDetailWraper {
  
  @b(a="subscriptionDetail")
  public SubscriptionDetail subscriptionDetail;
}
