/*
 * Pairs a subscriber identity with an integer allowance percentage, both mapped from JSON by Gson.
 */
package com.brametor.android.parental.model;

import com.google.gson.annotations.SerializedName;

public class SubscriberAllowance {
    @SerializedName("allowancePercentage")
    public int allowancePercentage;
    
    @SerializedName("subscriberIdentity")
    public String subscriberIdentity;
}
