package com.brametor.android.core.service.manage;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.api.ParcelableCurfew;
import com.brametor.android.parental.model.device.ApplicationInfo;

import java.util.Vector;

/**
 * The current state of any applicable data/application restriction features
 * for the device.
 */
public class DataRestriction {
    
    /**
     * Whether the Data Restrictions feature is enabled
     */
    @SerializedName("enabled")
    private boolean enabled;
    
    /**
     * Whether Mobile data is restricted.
     */
    @SerializedName("restrictMobileData")
    private boolean restrictMobileData;
    
    /**
     * Whether WiFi data is restricted.
     */
    @SerializedName("restrictWifiData")
    private boolean restrictWifiData;
    
    /**
     * The type of restriction for data
     */
    @SerializedName("type")
    private ParcelableCurfew.AppRestrictionType type;
    
    /**
     * The list of allowed apps.
     */
    @SerializedName("allowAppList")
    private Vector<ApplicationInfo> allowAppList;
    
    /**
     * Blank Constructor
     */
    public DataRestriction() {
        
    }

    /**
     * @return the enabled
     */
    public boolean isEnabled() {
        // Defaults to false. The mobile and WiFi flags, the type and the app list are stored
        // separately from this flag and are not cleared when it is false.
        return enabled;
    }

    /**
     * @param enabled the enabled to set
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @param allowAppList the allowAppList to set
     */
    public void setAllowAppList(Vector<ApplicationInfo> allowAppList) {
        this.allowAppList = allowAppList;
    }

    /**
     * @return the allowAppList
     */
    public Vector<ApplicationInfo> getAllowAppList() {
        // Null until set, so a missing list and an empty list are different states here. The
        // Vector is stored and returned by reference, so changes made through it show up here.
        return allowAppList;
    }

    /**
     * @param type the type to set
     */
    public void setType(ParcelableCurfew.AppRestrictionType type) {
        this.type = type;
    }

    /**
     * @return the type
     */
    public ParcelableCurfew.AppRestrictionType getType() {
        // Null until set; no restriction type is chosen by default.
        return type;
    }

    /**
     * @param restrictMobileData the restrictMobileData to set
     */
    public void setRestrictMobileData(boolean restrictMobileData) {
        this.restrictMobileData = restrictMobileData;
    }

    /**
     * @return the restrictMobileData
     */
    public boolean isRestrictMobileData() {
        return restrictMobileData;
    }

    /**
     * @param restrictWifiData the restrictWifiData to set
     */
    public void setRestrictWifiData(boolean restrictWifiData) {
        this.restrictWifiData = restrictWifiData;
    }

    /**
     * @return the restrictWifiData
     */
    public boolean isRestrictWifiData() {
        return restrictWifiData;
    }

}
