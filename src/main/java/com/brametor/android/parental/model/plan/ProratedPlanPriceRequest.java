package com.brametor.android.parental.model.plan;

import com.c.a.a.b;

import java.util.Collection;

/**
 * Request used to query the system about prorated plan prices
 */
public class ProratedPlanPriceRequest {
  
  /**
   * A boxed Long, so unlike the primitive planCatalogId in PurchasePlanInput, it can stay null.
   */
  @b(a="planCatalogId")
  public Long planCatalogId;
  
  @b(a="planSkus")
  public Collection<String> planSkus;
  
}
