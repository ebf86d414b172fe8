package com.brametor.android.core.service.manage;

import com.google.gson.annotations.SerializedName;

/**
 * Pairs a subscriber identity with the new nickname for that device. Both fields stay null until
 * set, and nothing here rejects empty or null values.
 */
public class RenameDeviceInput {
    
    /**
     * The subscriber identity
     */
    @SerializedName("subscriberIdentity")
    private String subscriberIdentity;
    
    /**
     * The new nickname for the device
     */
    @SerializedName("nickname")
    private String nickname;

    /**
     * Blank constructor
     */
    public RenameDeviceInput() {
        
    }
    /**
     * @return the subscriberIdentity
     */
    public String getSubscriberIdentity() {
        return subscriberIdentity;
    }

    /**
     * @param subscriberIdentity the subscriberIdentity to set
     */
    public void setSubscriberIdentity(String subscriberIdentity) {
        this.subscriberIdentity = subscriberIdentity;
    }

    /**
     * @return the nickname
     */
    public String getNickname() {
        return nickname;
    }
    /**
     * @param nickname the nickname to set
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    
}
