package com.brametor.android.parental.model.plan;

import com.c.a.a.b;
import com.brametor.android.core.service.ConfigAPI;
import com.brametor.android.parental.model.BaseModel;

/**
 * Same shape as PlanUpgradeResult, except that the failure message field is
 * purchaseFailureNotification.
 */
public class PurchasePlanResult extends BaseModel {
  private static final long serialVersionUID = 5598465041360715095L;

  @b(a="status")
  public ConfigAPI.ResultStatus status;
  
  @b(a="failureType")
  public String failureType;
  
  @b(a="purchaseFailureNotification")
  public String purchaseFailureNotification;
}
