/*
 * Carries the outcome of a plan purchase as a ConfigAPI status, plus a failure type and a purchase
 * failure notification kept as raw strings.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.core.service.ConfigAPI;
import com.brametor.android.parental.model.BaseModel;

public class PurchasePlanResult extends BaseModel {
  private static final long serialVersionUID = 5598465041360715095L;

  @SerializedName("status")
  public ConfigAPI.ResultStatus status;
  
  @SerializedName("failureType")
  public String failureType;
  
  @SerializedName("purchaseFailureNotification")
  public String purchaseFailureNotification;
}
