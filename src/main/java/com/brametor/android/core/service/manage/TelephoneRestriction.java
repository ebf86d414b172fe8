package com.brametor.android.core.service.manage;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.api.ParcelableCurfew;

import java.util.List;

/**
 * The current state of any applicable telephone restriction features
 * for the device.
 */
public class TelephoneRestriction {
    
    /**
     * Whether the SMS/Voice Restrictions feature is enabled
     */
    @SerializedName("enabled")
    private boolean enabled;
    
    /**
     * The type of telephony restriction
     */
    @SerializedName("restrictionType")
    private ParcelableCurfew.TelephonyRestrictionType restrictionType;
    
    /**
     * Whether Voice is enabled for contacts
     */
    @SerializedName("allowContactsVoice")
    private boolean allowContactsVoice;
    
    /**
     * Whether SMS is enabled for contacts
     */
    @SerializedName("allowContactsSms")
    private boolean allowContactsSms;
    
    /**
     * The list of allowed contacts.
     */
    @SerializedName("allowedContacts")
    private List<AllowedContacts> allowedContacts;
    
    /**
     * Blank Constructor
     */
    public TelephoneRestriction() {
        
    }

    /**
     * @return the enabled
     */
    public boolean isEnabled() {
        // Defaults to false. The restriction type, the contact flags and the contact list are kept
        // separately and are not reset when this is false.
        return enabled;
    }

    /**
     * @param enabled the enabled to set
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return the allowContactsVoice
     */
    public boolean isAllowContactsVoice() {
        // The device-wide voice and SMS flags are independent of each other. Each AllowedContacts
        // entry also carries its own per-contact SMS and voice flags.
        return allowContactsVoice;
    }

    /**
     * @param allowContactsVoice the allowContactsVoice to set
     */
    public void setAllowContactsVoice(boolean allowContactsVoice) {
        this.allowContactsVoice = allowContactsVoice;
    }

    /**
     * @return the allowContactsSms
     */
    public boolean isAllowContactsSms() {
        return allowContactsSms;
    }

    /**
     * @param allowContactsSms the allowContactsSms to set
     */
    public void setAllowContactsSms(boolean allowContactsSms) {
        this.allowContactsSms = allowContactsSms;
    }

    /**
     * @return the restrictionType
     */
    public ParcelableCurfew.TelephonyRestrictionType getRestrictionType() {
        // Null until set; no telephony restriction type is chosen by default.
        return restrictionType;
    }

    /**
     * @param restrictionType the restrictionType to set
     */
    public void setRestrictionType(ParcelableCurfew.TelephonyRestrictionType restrictionType) {
        this.restrictionType = restrictionType;
    }

    /**
     * @return the allowedContacts
     */
    public List<AllowedContacts> getAllowedContacts() {
        // Null until set. The list is stored and returned by reference, so edits made through it
        // are visible here.
        return allowedContacts;
    }

    /**
     * @param allowedContacts the allowedContacts to set
     */
    public void setAllowedContacts(List<AllowedContacts> allowedContacts) {
        this.allowedContacts = allowedContacts;
    }

}
