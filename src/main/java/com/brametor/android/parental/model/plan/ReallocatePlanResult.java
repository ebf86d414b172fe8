/*
 * Returns only a failure type, and that type is an enum rather than the string used by the
 * purchase and upgrade results.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.enums.ReallocatePlanFailure;
import com.brametor.android.parental.model.BaseModel;

/**
 * Skeleton for ReallocatePlan result
 */
public class ReallocatePlanResult extends BaseModel {  
  private static final long serialVersionUID = -2259463269689370080L;

  @SerializedName("failureType")
  public ReallocatePlanFailure failureType;
}
