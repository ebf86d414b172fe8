/*
 * Describes one banner entry from JSON: a numeric id, a display order, an image hash and the plan
 * SKU it points to, all public fields set directly by Gson.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.model.BaseModel;

public class Banner extends BaseModel {

    private static final long serialVersionUID = -8946363227390508565L;

    @SerializedName("id")
    public long id;

    @SerializedName("displayOrder")
    public int displayOrder;

    @SerializedName("imageHash")
    public String imageHash;

    @SerializedName("planSku")
    public String planSku;

}
