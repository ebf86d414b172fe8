/*
 * Carries the outcome of a plan upgrade request as a status value from ConfigAPI, plus a failure
 * type and a failure notification kept as raw strings.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.core.service.ConfigAPI;
import com.brametor.android.parental.model.BaseModel;

public class PlanUpgradeResult extends BaseModel {
  private static final long serialVersionUID = 4682853317946028367L;

  @SerializedName("status")
  public ConfigAPI.ResultStatus status;

  @SerializedName("failureType")
  public String failureType;

  @SerializedName("failureNotification")
  public String failureNotification;
  
}
