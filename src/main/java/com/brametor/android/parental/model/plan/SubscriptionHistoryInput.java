package com.brametor.android.parental.model.plan;

import com.c.a.a.b;

import java.util.Date;

/**
 * A date range. Both bounds are null until assigned, and nothing here checks their order.
 */
public class SubscriptionHistoryInput {

  @b(a = "startDate")
  public Date startDate;

  @b(a = "endDate")
  public Date endDate;
}
