/*
 * Carries one fingerprint string for the plan catalog, read from the JSON key
 * planCatalogFingerprint and reached through a getter and setter.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.model.BaseModel;

import java.io.Serializable;

public class CatalogFingerprint extends BaseModel implements Serializable {

    private static final long serialVersionUID = -3989323389886165825L;

    /**
     * Null when the JSON omits the key; the class does not check its format.
     */
    @SerializedName("planCatalogFingerprint")
    private String planCatalogFingerprint;

    public String getPlanCatalogFingerprint() {
        return planCatalogFingerprint;
    }

    public void setPlanCatalogFingerprint(String planCatalogFingerprint) {
        this.planCatalogFingerprint = planCatalogFingerprint;
    }
}
