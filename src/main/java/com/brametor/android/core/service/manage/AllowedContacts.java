package com.brametor.android.core.service.manage;

import com.google.gson.annotations.SerializedName;

/**
 * Represents the contact and allows for SMS/Voice for an individual contact.
 */
public class AllowedContacts {
    
    /**
     * The full contact name.
     */
    @SerializedName("contactName")
    private String contactName;
    
    /**
     * The contact MDN (phone number)
     */
    @SerializedName("mdn")
    private String mdn;
    
    /**
     * Whether to allow SMS for this contact.
     */
    @SerializedName("allowSms")
    private boolean allowSms;
    
    /**
     * Whether to allow Voice for this contact.
     */
    @SerializedName("allowVoice")
    private boolean allowVoice;
    
    /**
     * Blank Constructor
     */
    public AllowedContacts() {
        
    }

    /**
     * @return the contactName
     */
    public String getContactName() {
        // Null until set, because the blank constructor assigns nothing. Both allow flags default
        // to false, so a fresh contact permits neither SMS nor voice.
        return contactName;
    }

    /**
     * @param contactName the contactName to set
     */
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /**
     * @return the mdn
     */
    public String getMdn() {
        return mdn;
    }

    /**
     * @param mdn the mdn to set
     */
    public void setMdn(String mdn) {
        // Stored exactly as given. Nothing here formats or checks the number, so an empty or null
        // MDN is kept as is.
        this.mdn = mdn;
    }

    /**
     * @return the allowSms
     */
    public boolean isAllowSms() {
        // This flag and allowVoice are independent; any combination of the two is valid.
        return allowSms;
    }

    /**
     * @param allowSms the allowSms to set
     */
    public void setAllowSms(boolean allowSms) {
        this.allowSms = allowSms;
    }

    /**
     * @return the allowVoice
     */
    public boolean isAllowVoice() {
        return allowVoice;
    }

    /**
     * @param allowVoice the allowVoice to set
     */
    public void setAllowVoice(boolean allowVoice) {
        this.allowVoice = allowVoice;
    }
    
}
