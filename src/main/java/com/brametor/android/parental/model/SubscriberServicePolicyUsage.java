/*
 * Holds one subscriber's current usage in bytes, messages and seconds, along with that
 * subscriber's identity and nickname, all mapped from JSON by Gson. Any counter missing from the
 * JSON stays 0.
 */
package com.brametor.android.parental.model;

import com.google.gson.annotations.SerializedName;

public class SubscriberServicePolicyUsage {

    @SerializedName("currentUsageInBytes")
    public long currentUsageInBytes;
    
    @SerializedName("currentUsageInMessages")
    public long currentUsageInMessages;
    
    @SerializedName("currentUsageInSeconds")
    public long currentUsageInSeconds;
    
    @SerializedName("subscriberIdentity")
    public String subscriberIdentity;

    @SerializedName("subscriberNickName")
    public String subscriberNickName;
}
