/*
 * Describes one plan assigned to a subscriber (icon hash, plan name, service policy id,
 * subscription id, allowance percentage, an assigned subscriber id and a linked plan record) as a
 * Parcelable for passing between Android components. Callers fill it with setters, writeToParcel
 * flattens the values into a Parcel, and CREATOR rebuilds a copy through the Parcel constructor,
 * which reads the values back in the same order.
 */
package com.brametor.android.api.subscriptions;

import android.os.Parcel;
import android.os.Parcelable;

import com.brametor.android.api.ParcelablePlanInformationRecord;

/**
 * The data class that contains the plans assigned to the subscriber.
 *
 */
public class ParcelableSubscriberAllowance implements Parcelable {

    /**
     * Android looks up this static field by name to unparcel instances; createFromParcel defers to
     * the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<ParcelableSubscriberAllowance> CREATOR = new Parcelable.Creator<ParcelableSubscriberAllowance>() {
        @Override
        public final ParcelableSubscriberAllowance createFromParcel(Parcel source) {
            return new ParcelableSubscriberAllowance(source);
        }

        @Override
        public final ParcelableSubscriberAllowance[] newArray(int size) {
            return new ParcelableSubscriberAllowance[size];
        }
    };

    private String planIconHash;

    private String planName;

    private long subscriptionServicePolicyId;

    private long subscriptionId;

    private int subscriberAllowancePercent;

    private ParcelablePlanInformationRecord plan;

    private String assignSubcriberId;

    public String getAssignSubcriberId() {
        return assignSubcriberId;
    }

    public void setAssignSubcriberId(String assignSubcriberId) {
        this.assignSubcriberId = assignSubcriberId;
    }

    /**
     * Set the plan icon hash
     * @param planIconHash
     */
    public void setPlanIconHash(String planIconHash) {
        this.planIconHash = planIconHash;
    }

    /**
     * Get the plan icon hash
     * @return
     */
    public String getPlanIconHash() {
        return planIconHash;
    }

    /**
     * Set the plan name
     * @param planName
     */
    public void setPlanName(String planName) {
        this.planName = planName;
    }

    /**
     * @return the plan name
     */
    public String getPlanName() {
        return planName;
    }

    /**
     * @param subscriptionServicePolicyId the subscriptionServicePolicyId to set
     */
    public void setSubscriptionServicePolicyId(long subscriptionServicePolicyId) {
        this.subscriptionServicePolicyId = subscriptionServicePolicyId;
    }

    /**
     * @return the subscriptionServicePolicyId
     */
    public long getSubscriptionServicePolicyId() {
        return subscriptionServicePolicyId;
    }

    /**
     * @return the subscriptionId
     */
    synchronized public long getSubscriptionId() {
        return subscriptionId;
    }

    /**
     * @param subscriptionId the subscriptionId to set
     */
    synchronized public void setSubscriptionId(long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    /**
     *  Set the allowance percentage
     *
     * @param subscriberAllowancePercent
     */
    public void setSubscriberAllowancePercent(int subscriberAllowancePercent) {
        this.subscriberAllowancePercent = subscriberAllowancePercent;
    }

    /**
     * @return the subscriberAllowancePercent
     */
    public int getSubscriberAllowancePercent() {
        return subscriberAllowancePercent;
    }

    /**
     * Set the plan information
     *
     * @param plan
     */
    public void setPlan(ParcelablePlanInformationRecord plan) {
        this.plan = plan;
    }

    /**
     * Get the plan information
     * @return
     */
    public ParcelablePlanInformationRecord getPlan() {
        return plan;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is icon hash, name, policy id, subscription id, percent, then assigned
        // subscriber id; the values carry no tags, so the constructor must read the identical
        // sequence of types.
        dest.writeString(planIconHash);
        dest.writeString(planName);
        dest.writeLong(subscriptionServicePolicyId);
        dest.writeLong(subscriptionId);
        dest.writeInt(subscriberAllowancePercent);
        dest.writeString(assignSubcriberId);
    }

    /**
     * Mirrors writeToParcel exactly: two strings, two longs, an int, then a string.
     */
    public ParcelableSubscriberAllowance(Parcel in) {
        this.planIconHash = in.readString();
        this.planName = in.readString();
        this.subscriptionServicePolicyId = in.readLong();
        this.subscriptionId = in.readLong();
        this.subscriberAllowancePercent = in.readInt();
        this.assignSubcriberId = in.readString();
    }

    /**
     * Leaves the strings and the plan null and the numeric fields zero until setters are called.
     */
    public ParcelableSubscriberAllowance() {
    }
}
