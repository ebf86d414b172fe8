/*
 * Carries a device's app restriction settings as Gson-mapped private fields behind plain getters
 * and setters: an enabled switch, separate mobile data and Wi-Fi permissions, and a list of
 * allowed applications. Nothing here checks or enforces the values; callers read and write them
 * directly.
 */
package com.brametor.android.parental.model.device;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppRestriction {

    @SerializedName("enabled")
    private boolean enabled;

    @SerializedName("allowAppMobileData")
    private boolean allowAppMobileData;

    @SerializedName("allowAppWifi")
    private boolean allowAppWifi;

    /**
     * Starts as an empty list when the object is built through its no-argument constructor, so
     * JSON without this key reads as empty rather than null; setAllowAppList can still store null.
     */
    @SerializedName("allowAppList")
    private List<ApplicationInfo> allowAppList = new ArrayList<ApplicationInfo>();

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setAllowAppMobileData(boolean allowAppMobileData) {
        this.allowAppMobileData = allowAppMobileData;
    }

    public boolean isAllowAppMobileData() {
        return allowAppMobileData;
    }

    public void setAllowAppWifi(boolean allowAppWifi) {
        this.allowAppWifi = allowAppWifi;
    }

    public boolean isAllowAppWifi() {
        return allowAppWifi;
    }

    public void setAllowAppList(List<ApplicationInfo> allowAppList) {
        this.allowAppList = allowAppList;
    }

    public List<ApplicationInfo> getAllowAppList() {
        return allowAppList;
    }
}
