package com.brametor.android.parental.model.plan;

import com.c.a.a.b;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The response item (element) of the ProratedPlanPriceResponse
 */
public class ProratedPlanPriceItem {
  
  @b(a="planSku")
  public String planSku;
  
  /**
   * Both prices are BigDecimal, so amounts stay exact. Each is null until set.
   */
  @b(a="fullPrice")
  public BigDecimal fullPrice;
  
  @b(a="proratedPrice")
  public BigDecimal proratedPrice;
  
  @b(a="proratedStartDate")
  public Date proratedStartDate;
  
  @b(a="proratedEndDate")
  public Date proratedEndDate;
  
  /**
   * A boxed Boolean, so it can be null as well as false. Unboxing a null value throws
   * NullPointerException.
   */
  @b(a="success")
  public Boolean success;
  
  @b(a="message")
  public String message;

}
