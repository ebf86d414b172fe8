/*
 * Holds one named grouping of plans as public Gson-mapped fields, with a separate SKU string for
 * each of voice, messaging and data.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlanSet implements Serializable {
  
  /**
   * Java serialization checks this value, so changing it stops earlier serialized instances from
   * being read back.
   */
  private static final long serialVersionUID = -4380275671844757834L;
  
  @SerializedName("description")
  public String description;
  
  @SerializedName("grouping")
  public String grouping;
  
  @SerializedName("label")
  public String label;
  
  /**
   * Each SKU stays null when its JSON key is absent.
   */
  @SerializedName("voiceSKU")
  public String voiceSKU;
  
  @SerializedName("messagingSKU")
  public String messagingSKU;
  
  @SerializedName("dataSKU")
  public String dataSKU;
  
  @SerializedName("iconHash")
  public String iconHash;
}
