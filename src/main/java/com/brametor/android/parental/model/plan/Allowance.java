/*
 * Pairs a subscriber identity with an allowance percentage; the Integer stays null when the JSON
 * omits it.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;

public class Allowance {

    @SerializedName("subscriberIdentity")
    public String subscriberIdentity;

    @SerializedName("allowancePercentage")
    public Integer allowancePercentage;

}
