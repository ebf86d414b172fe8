/*
 * Carries a plan purchase request: the SKU to buy, the catalog and promo banner ids, a correlation
 * id, and allowance lists grouped per policy.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.model.BaseModel;

import java.util.List;
import java.util.Map;

public class PurchasePlanInput extends BaseModel {
  private static final long serialVersionUID = -4897431913501946676L;
  
  @SerializedName("planSku")
  public String planSku;
  
  @SerializedName("correlationId")
  public String correlationId;
  
  @SerializedName("planCatalogId")
  public long planCatalogId;
  
  @SerializedName("promoBannerId")
  public long promoBannerId;
  
  /**
   * Each long id maps to its list of allowances, and Gson writes the keys as JSON object names.
   */
  @SerializedName("planServicePolicyAllowances")
  public Map<Long,List<Allowance>> planServicePolicyAllowances;
}
