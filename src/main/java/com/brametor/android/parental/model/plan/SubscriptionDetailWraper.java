/*
 * Wraps a single subscription detail under the subscriptionDetail JSON key.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;

public class SubscriptionDetailWraper {
  
  @SerializedName("subscriptionDetail")
  public SubscriptionDetail subscriptionDetail;
}
