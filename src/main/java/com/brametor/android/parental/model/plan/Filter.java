/*
 * Describes one traffic filter read from JSON: its name, id and priority, the application it
 * targets, direction and matching flags, certificate strings and a launcher display flag, all as
 * public fields.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class Filter {

    @SerializedName("name")
    public String name;

    @SerializedName("filterId")
    public long filterId;

    @SerializedName("application")
    public String application;

    @SerializedName("priority")
    public long priority;

    @SerializedName("txOnly")
    public boolean txOnly;

    @SerializedName("rxOnly")
    public boolean rxOnly;

    @SerializedName("associativeOnly")
    public boolean associativeOnly;

    @SerializedName("isFinal")
    public boolean isFinal;

    /**
     * Certificate strings as sent; duplicates in the JSON array collapse into one entry because
     * Gson fills a Set.
     */
    @SerializedName("certificateBase64")
    public Set<String> certificateBase64;

    @SerializedName("launcherDisplayUsage")
    public boolean launcherDisplayUsage;

}
