package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;

import java.util.Collection;

/**
 * Request used to query the system about prorated plan prices
 */
public class ProratedPlanPriceRequest {
  
  /**
   * A boxed Long, so unlike the primitive planCatalogId in PurchasePlanInput, it can stay null.
   */
  @SerializedName("planCatalogId")
  public Long planCatalogId;
  
  @SerializedName("planSkus")
  public Collection<String> planSkus;
  
}
