/*
 * Adds to BaseSubscription a map from Long keys to Integer values under the JSON key
 * servicePolicyAllowances; it starts as an empty HashMap.
 */
package com.brametor.android.parental.model.unlimited;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class SubscriberSubscription extends BaseSubscription {
    @SerializedName("servicePolicyAllowances")
    private Map<Long, Integer> servicePolicyAllowances = new HashMap<Long, Integer>();

    /**
     * Returns the live map, so puts through it change this subscription.
     */
    public Map<Long, Integer> getServicePolicyAllowances() {
        return servicePolicyAllowances;
    }

    public void setServicePolicyAllowances(Map<Long, Integer> servicePolicyAllowances) {
        this.servicePolicyAllowances = servicePolicyAllowances;
    }
}
