package com.brametor.android.parental.model.plan;

import com.c.a.a.b;

import java.util.Date;
import java.util.List;

public class SubscriptionSumary {

	@b(a="timestamp")
	public Date timestamp;

	@b(a="type")
	public String type;

	@b(a="version")
	public String version;

	@b(a="nextCycleDate")
	public Date nextCycleDate;

	/**
	 * A float, unlike the BigDecimal prices elsewhere, so most decimal amounts such as 0.1 are
	 * stored only approximately.
	 */
	@b(a="monthlySubscriptionPriceNumeric")
	public float monthlySubscriptionPriceNumeric;

	/**
	 * One base subscription per service, each null unless assigned. Add-ons come split into
	 * separate monthly and non-monthly lists.
	 */
	@b(a="baseVoiceSubscriptionSummary")
	public Subscription baseVoiceSubscriptionSummary;

	@b(a="baseMessagingSubscriptionSummary")
	public Subscription baseMessagingSubscriptionSummary;

	@b(a="baseDataSubscriptionSummary")
	public Subscription baseDataSubscriptionSummary;

	@b(a="monthlyAddOnSummaries")
  public List<Subscription> monthlyAddOnSummaries;

  @b(a="nonMonthlyAddOnSummaries")
  public List<Subscription> nonMonthlyAddOnSummaries;

}
