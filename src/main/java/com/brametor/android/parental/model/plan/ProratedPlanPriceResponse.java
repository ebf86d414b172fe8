/*
 * Wraps the prorated price items returned for a request.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.model.BaseModel;

import java.util.ArrayList;
import java.util.Collection;

/*
 * Response holding the prorated plan price items
 */
public class ProratedPlanPriceResponse extends BaseModel {
  private static final long serialVersionUID = -7262136100143212828L;
  
  /**
   * The list is initialized empty, so a freshly built response holds no items rather than null.
   */
  @SerializedName("proratedPlanPriceResponseItems")
  public Collection<ProratedPlanPriceItem> proratedPlanPriceResponseItems = new ArrayList<>();
}
