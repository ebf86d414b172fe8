package com.brametor.android.parental.model.plan;

import com.c.a.a.b;

import java.util.Date;

import org.json.JSONObject;

/**
 * Extends JSONObject and is not Serializable. type and timestamp get their defaults on
 * construction.
 */
public class PlanUpgradeInput extends JSONObject {
  
  @b(a="type")
  public String type = "SelectBundleRequest";
  
  @b(a="correlationId")
  public String correlationId;
  
  /**
   * Holds the time the object was built, not the time it is sent.
   */
  @b(a="timestamp")
  public Date timestamp = new Date();
  
  @b(a="planCatalogId")
  public long planCatalogId;
  
  @b(a="version")
  public String version = "";
  
  /**
   * A non-static inner class, so every InputPlan holds a reference to its enclosing
   * PlanUpgradeInput.
   */
  public class InputPlan {
    @b(a="planSku")
    public String planSku;
  }
  
  /**
   * All three selections exist from construction, so only planSku inside each one starts null.
   */
  @b(a="voicePlanSelection")
  public InputPlan voicePlanSelection = new InputPlan();
  
  @b(a="dataPlanSelection")
  public InputPlan dataPlanSelection = new InputPlan();
  
  @b(a="messagingPlanSelection")
  public InputPlan messagingPlanSelection = new InputPlan();
}
