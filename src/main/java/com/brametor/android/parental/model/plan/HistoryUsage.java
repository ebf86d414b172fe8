/*
 * Reports one subscriber's usage in seconds, messages and bytes under a service policy; each
 * counter is a nullable Long, so a missing value differs from zero.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;

public class HistoryUsage {

    @SerializedName("subscriberIdentity")
    public String subscriberIdentity;

    @SerializedName("subscriberNickName")
    public String subscriberNickName;
    
    @SerializedName("usageInSeconds")
    public Long usageInSeconds;

    @SerializedName("usageInMessages")
    public Long usageInMessages;

    @SerializedName("usageInBytes")
    public Long usageInBytes;

    @SerializedName("subscriptionServicePolicyId")
    public String subscriptionServicePolicyId;
}
