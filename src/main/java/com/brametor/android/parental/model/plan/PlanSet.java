package com.brametor.android.parental.model.plan;

import com.c.a.a.b;

import java.io.Serializable;

/**
 * Public fields with no accessors: one SKU per service, each null until assigned.
 */
public class PlanSet implements Serializable {
  
  private static final long serialVersionUID = -4380275671844757834L;
  
  @b(a="description")
  public String description;
  
  @b(a="grouping")
  public String grouping;
  
  @b(a="label")
  public String label;
  
  @b(a="voiceSKU")
  public String voiceSKU;
  
  @b(a="messagingSKU")
  public String messagingSKU;
  
  @b(a="dataSKU")
  public String dataSKU;
  
  @b(a="iconHash")
  public String iconHash;
}
