/*
 * Gathers an account's subscriptions: base voice, messaging and data subscriptions, monthly and
 * non-monthly add-on lists, the next cycle date, and a monthly price total.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class SubscriptionSumary {

	@SerializedName("timestamp")
	public Date timestamp;

	@SerializedName("type")
	public String type;

	@SerializedName("version")
	public String version;

	@SerializedName("nextCycleDate")
	public Date nextCycleDate;

	/**
	 * This total is a float, while each Subscription carries its price as a BigDecimal.
	 */
	@SerializedName("monthlySubscriptionPriceNumeric")
	public float monthlySubscriptionPriceNumeric;

	@SerializedName("baseVoiceSubscriptionSummary")
	public Subscription baseVoiceSubscriptionSummary;

	@SerializedName("baseMessagingSubscriptionSummary")
	public Subscription baseMessagingSubscriptionSummary;

	@SerializedName("baseDataSubscriptionSummary")
	public Subscription baseDataSubscriptionSummary;

	/**
	 * The add-on lists have no initializer, so they are null when absent from the JSON.
	 */
	@SerializedName("monthlyAddOnSummaries")
  public List<Subscription> monthlyAddOnSummaries;

  @SerializedName("nonMonthlyAddOnSummaries")
  public List<Subscription> nonMonthlyAddOnSummaries;

}
