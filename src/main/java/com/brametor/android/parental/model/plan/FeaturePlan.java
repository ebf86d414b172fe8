/*
 * Names a plan by SKU with an id and display order; the fixed serialVersionUID keeps serialized
 * copies readable.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeaturePlan implements Serializable {

    private static final long serialVersionUID = -3308157489225141980L;

    @SerializedName("id")
    public long id;

    @SerializedName("displayOrder")
    public int displayOrder;

    @SerializedName("planSku")
    public String planSku;

}
