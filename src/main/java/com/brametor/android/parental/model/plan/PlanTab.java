package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;

/**
 * Adds a catalog tab id and a SKU to the id, name and displayOrder it inherits from Tab.
 */
public class PlanTab extends Tab {
  private static final long serialVersionUID = -733751980598848150L;

  /**
   * Plan catalog tab id
   */
  @SerializedName("planCatalogTabId")
  public long planCatalogTabId;

  /**
   * Sku for plan catalog tab
   */
  @SerializedName("planSku")
  public String planSku;
}
