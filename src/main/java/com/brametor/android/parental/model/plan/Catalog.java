/*
 * Wraps the plan catalog returned under the JSON key planCatalog; the fixed serialVersionUID keeps
 * serialized copies readable.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.model.BaseModel;

import java.io.Serializable;

public class Catalog extends BaseModel implements Serializable {

    private static final long serialVersionUID = 4153868986529987973L;

    @SerializedName("planCatalog")
    public PlanCatalog planCatalog;

}
