/*
 * Snapshot of a plan inside history data: id, display name, short and long descriptions, an icon
 * hash, and its service and reporting policies as nested objects that stay null when absent.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;

public class HistoryPlan {

    @SerializedName("id")
    public long id;

    @SerializedName("displayName")
    public String displayName;

    @SerializedName("shortDescription")
    public String shortDescription;

    @SerializedName("longDescription")
    public String longDescription;

    @SerializedName("iconHash")
    public String iconHash;
    
    @SerializedName("servicePolicy")
    public ServicePolicy servicePolicy;
    
    @SerializedName("reportingPolicy")
    public ReportingPolicy reportingPolicy;
    
    
}
