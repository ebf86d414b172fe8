/*
 * Wraps the JSON reply that lists an account's subscribers, each with its subscriptions, as one
 * collection of bundle items that Gson fills.
 */
package com.brametor.android.parental.model.unlimited;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of subscribers with their subscriptions for an account.
 */
public class FetchAccountSubscribersWithSubscriptionsResponse {

    /**
     * Starts empty when built by a constructor, so a reply without the key reads as an empty
     * collection.
     */
    @SerializedName("subscriberSubscriptionBundleItems")
    private Collection<SubscriberSubscriptionBundleItem> subscriberSubscriptionBundleItems  = new ArrayList<SubscriberSubscriptionBundleItem>();

    /**
     * Hands out the stored collection itself, so changes made through it alter this response.
     */
    public Collection<SubscriberSubscriptionBundleItem> getSubscriberSubscriptionBundleItems() {
        return subscriberSubscriptionBundleItems;
    }

    public void setSubscriberSubscriptionBundleItems(Collection<SubscriberSubscriptionBundleItem> subscriberSubscriptionBundleItems) {
        this.subscriberSubscriptionBundleItems = subscriberSubscriptionBundleItems;
    }
}
