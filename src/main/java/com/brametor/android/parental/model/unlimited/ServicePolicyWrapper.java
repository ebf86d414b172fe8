package com.brametor.android.parental.model.unlimited;

import com.c.a.a.b;

/**
 * Abstract with no abstract methods, so it can only be created through a subclass. All fields are
 * protected, so subclasses can read and write them without the accessors.
 */
public abstract class ServicePolicyWrapper {
    @b(a = "displayName")
    protected String displayName;
    @b(a = "iconHash")
    protected String iconHash;
    @b(a = "id")
    protected Long id;
    @b(a = "isHidden")
    protected Boolean isHidden;
    @b(a = "longDescription")
    protected String longDescription;
    /**
     * Starts null, so check getServicePolicy() before reaching into it.
     */
    @b(a = "servicePolicy")
    protected ServicePolicy servicePolicy;
    @b(a = "shortDescription")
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
