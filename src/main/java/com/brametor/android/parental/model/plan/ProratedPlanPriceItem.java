/*
 * Holds one per-SKU entry of a prorated price reply: the full and prorated amounts, the prorated
 * date range, and a success flag with a message.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The response item (element) of the ProratedPlanPriceResponse
 */
public class ProratedPlanPriceItem {
  
  @SerializedName("planSku")
  public String planSku;
  
  @SerializedName("fullPrice")
  public BigDecimal fullPrice;
  
  @SerializedName("proratedPrice")
  public BigDecimal proratedPrice;
  
  @SerializedName("proratedStartDate")
  public Date proratedStartDate;
  
  @SerializedName("proratedEndDate")
  public Date proratedEndDate;
  
  /**
   * This is a boxed Boolean, so it stays null when the reply omits it, where a primitive would
   * default to false.
   */
  @SerializedName("success")
  public Boolean success;
  
  @SerializedName("message")
  public String message;

}
