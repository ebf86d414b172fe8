package com.brametor.android.parental.model.plan;

import com.c.a.a.b;

/**
 * Adds a catalog tab id and a SKU to the id, name and displayOrder it inherits from Tab.
 */
public class PlanTab extends Tab {
  private static final long serialVersionUID = -733751980598848150L;

  /**
   * Plan catalog tab id
   */
  @b(a="planCatalogTabId")
  public long planCatalogTabId;

  /**
   * Sku for plan catalog tab
   */
  @b(a="planSku")
  public String planSku;
}
