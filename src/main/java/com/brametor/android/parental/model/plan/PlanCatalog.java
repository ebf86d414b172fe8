/*
 * Read-only Gson model of the catalog. Each field is filled from the key of the same name. Each
 * getter returns the field itself, so callers share the lists Gson built and get null for any key
 * the JSON lacks.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The plan catalog: plans, tabs and their links, featured plans, base plan sets and banners.
 */
public class PlanCatalog implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive, so a missing id reads as 0.
     */
    @SerializedName("id")
    private long id;

    /**
     * Kept exactly as received; this class neither computes nor compares it.
     */
    @SerializedName("fingerprint")
    private String fingerprint;

    /**
     * A field of its own: this class does not extend BaseModel, so it has no other timestamp.
     */
    @SerializedName("timestamp")
    private Date timestamp;

    @SerializedName("plans")
    private List<Plan> plans;

    @SerializedName("tabs")
    private List<Tab> tabs;

    @SerializedName("planTabs")
    private List<PlanTab> planTabs;

    @SerializedName("featuredPlans")
    private List<FeaturePlan> featuredPlans;

    @SerializedName("basePlanSets")
    private List<PlanSet> basePlanSets;

    @SerializedName("banners")
    private List<Banner> banners;

    public long getId() {
        return id;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public List<Plan> getPlans() {
        return plans;
    }

    public List<Tab> getTabs() {
        return tabs;
    }

    public List<PlanTab> getPlanTabs() {
        return planTabs;
    }

    public List<FeaturePlan> getFeaturedPlans() {
        return featuredPlans;
    }

    public List<PlanSet> getBasePlanSets() {
        return basePlanSets;
    }

    public List<Banner> getBanners() {
        return banners;
    }
}
