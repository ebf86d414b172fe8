/*
 * Abstract base carrying display fields and one ServicePolicy, all protected so subclasses read
 * them directly; being abstract, only a concrete subclass can be instantiated or deserialized
 * into. Each key binds by @SerializedName and accessors do no checking.
 */
package com.brametor.android.parental.model.unlimited;

import com.google.gson.annotations.SerializedName;

public abstract class ServicePolicyWrapper {
    @SerializedName("displayName")
    protected String displayName;
    @SerializedName("iconHash")
    protected String iconHash;
    @SerializedName("id")
    protected Long id;
    @SerializedName("isHidden")
    protected Boolean isHidden;
    @SerializedName("longDescription")
    protected String longDescription;
    /**
     * No default object: servicePolicy stays null when the JSON lacks it, so
     * getServicePolicy().getComponents() would throw NullPointerException.
     */
    @SerializedName("servicePolicy")
    protected ServicePolicy servicePolicy;
    @SerializedName("shortDescription")
    protected String shortDescription;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIconHash() {
        return iconHash;
    }

    public void setIconHash(String iconHash) {
        this.iconHash = iconHash;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Boxed Boolean; null when absent, so compare with Boolean.TRUE rather than unboxing.
     */
    public Boolean getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(Boolean isHidden) {
        this.isHidden = isHidden;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public ServicePolicy getServicePolicy() {
        return servicePolicy;
    }

    public void setServicePolicy(ServicePolicy servicePolicy) {
        this.servicePolicy = servicePolicy;
    }
}
