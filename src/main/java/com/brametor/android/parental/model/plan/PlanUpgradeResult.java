package com.brametor.android.parental.model.plan;

import com.c.a.a.b;
import com.brametor.android.core.service.ConfigAPI;
import com.brametor.android.parental.model.BaseModel;

/**
 * status uses ConfigAPI.ResultStatus. failureType and failureNotification are plain strings and
 * stay null unless set.
 */
public class PlanUpgradeResult extends BaseModel {
  private static final long serialVersionUID = 4682853317946028367L;

  @b(a="status")
  public ConfigAPI.ResultStatus status;

  @b(a="failureType")
  public String failureType;

  @b(a="failureNotification")
  public String failureNotification;
  
}
