/*
 * Bundles a SubscriberSubscription list with three optional notifications, one each for data,
 * voice and messaging, all mapped by Gson through @SerializedName. The subscriptions list starts
 * empty; the three notifications have no default and stay null when absent.
 */
package com.brametor.android.parental.model.unlimited;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;

public class SubscriberSubscriptionBundle {
    @SerializedName("noCapableDataPlanNotification")
    private com.brametor.android.parental.model.plan.Notification noCapableDataPlanNotification;
    @SerializedName("noCapableMessagingPlanNotification")
    private com.brametor.android.parental.model.plan.Notification noCapableMessagingPlanNotification;
    @SerializedName("noCapableVoicePlanNotification")
    private com.brametor.android.parental.model.plan.Notification noCapableVoicePlanNotification;
    @SerializedName("subscriptions")
    private Collection<SubscriberSubscription> subscriptions = new ArrayList<SubscriberSubscription>();

    /**
     * Returns the live collection; changes through it alter this bundle.
     */
    public Collection<SubscriberSubscription> getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(Collection<SubscriberSubscription> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public com.brametor.android.parental.model.plan.Notification getNoCapableDataPlanNotification() {
        return noCapableDataPlanNotification;
    }

    public void setNoCapableDataPlanNotification(com.brametor.android.parental.model.plan.Notification noCapableDataPlanNotification) {
        this.noCapableDataPlanNotification = noCapableDataPlanNotification;
    }

    public com.brametor.android.parental.model.plan.Notification getNoCapableVoicePlanNotification() {
        return noCapableVoicePlanNotification;
    }

    public void setNoCapableVoicePlanNotification(com.brametor.android.parental.model.plan.Notification noCapableVoicePlanNotification) {
        this.noCapableVoicePlanNotification = noCapableVoicePlanNotification;
    }

    public com.brametor.android.parental.model.plan.Notification getNoCapableMessagingPlanNotification() {
        return noCapableMessagingPlanNotification;
    }

    public void setNoCapableMessagingPlanNotification(com.brametor.android.parental.model.plan.Notification noCapableMessagingPlanNotification) {
        this.noCapableMessagingPlanNotification = noCapableMessagingPlanNotification;
    }
}
