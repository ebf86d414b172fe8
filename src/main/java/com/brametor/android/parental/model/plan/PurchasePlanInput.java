package com.brametor.android.parental.model.plan;

import com.c.a.a.b;
import com.brametor.android.parental.model.BaseModel;

import java.util.List;
import java.util.Map;

public class PurchasePlanInput extends BaseModel {
  private static final long serialVersionUID = -4897431913501946676L;
  
  @b(a="planSku")
  public String planSku;
  
  @b(a="correlationId")
  public String correlationId;
  
  /**
   * planCatalogId and promoBannerId are primitive, so unset values read as 0.
   */
  @b(a="planCatalogId")
  public long planCatalogId;
  
  @b(a="promoBannerId")
  public long promoBannerId;
  
  /**
   * Maps a Long key to a list of Allowance. It is null unless assigned.
   */
  @b(a="planServicePolicyAllowances")
  public Map<Long,List<Allowance>> planServicePolicyAllowances;
}
