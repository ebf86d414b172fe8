/*
 * Builds a bundle-selection request. It has one SKU slot per service kind, plus a catalog id and a
 * correlation id that the caller sets. The type, timestamp and version start with defaults.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.json.JSONObject;

public class PlanUpgradeInput extends JSONObject {
  
  @SerializedName("type")
  public String type = "SelectBundleRequest";
  
  @SerializedName("correlationId")
  public String correlationId;
  
  @SerializedName("timestamp")
  public Date timestamp = new Date();
  
  @SerializedName("planCatalogId")
  public long planCatalogId;
  
  @SerializedName("version")
  public String version = "";
  
  /**
   * InputPlan is a non-static inner class, so each instance belongs to an enclosing
   * PlanUpgradeInput and is created by the field initializers below.
   */
  public class InputPlan {
    @SerializedName("planSku")
    public String planSku;
  }
  
  /**
   * Each selection starts as an empty InputPlan, so callers can assign planSku directly.
   */
  @SerializedName("voicePlanSelection")
  public InputPlan voicePlanSelection = new InputPlan();
  
  @SerializedName("dataPlanSelection")
  public InputPlan dataPlanSelection = new InputPlan();
  
  @SerializedName("messagingPlanSelection")
  public InputPlan messagingPlanSelection = new InputPlan();
}
