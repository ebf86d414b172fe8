/*
 * Serializable model with two strings that Gson maps from displayName and packageName. The getters
 * and setters neither check nor change the values.
 */
package com.brametor.android.parental.model.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An application on a subscriber's device.
 */
public class ApplicationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("displayName")
    private String displayName;

    /**
     * Held only as a string; nothing here checks its format.
     */
    @SerializedName("packageName")
    private String packageName;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
