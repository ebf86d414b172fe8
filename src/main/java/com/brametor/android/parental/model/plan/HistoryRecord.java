/*
 * Extends SubscriptionDetail with history data: billing periods, a termination date, the plans in
 * the subscription history, the base plan type and the billing policy.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.enums.PolicyType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryRecord extends SubscriptionDetail {

    @SerializedName("periods")
    public List<Period> periods;
    
    @SerializedName("terminationDate")
    public Date terminationDate;
    
    /**
     * Starts as an empty list, so a record whose JSON lacks this key can be iterated without a
     * null check.
     */
    @SerializedName("plans")
    public List<SubscriptionHistory> plans = new ArrayList<SubscriptionHistory>();
    
    @SerializedName("basePlanType")
    public PolicyType basePlanType;
    
	@SerializedName("billingPolicy")
	public BillingPolicy billingPolicy; 

}
