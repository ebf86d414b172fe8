/*
 * Asks for subscription history between a start date and an end date.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class SubscriptionHistoryInput {

  @SerializedName("startDate")
  public Date startDate;

  @SerializedName("endDate")
  public Date endDate;
}
