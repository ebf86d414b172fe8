/*
 * Pairs a Subscriber from the parent model package with a SubscriberSubscriptionBundle, both
 * mapped by Gson through @SerializedName; neither has a default, so either is null when its key is
 * absent.
 */
package com.brametor.android.parental.model.unlimited;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.model.Subscriber;

public class SubscriberSubscriptionBundleItem {
    @SerializedName("subscriber")
    private Subscriber subscriber;
    @SerializedName("subscriptionBundle")
    private SubscriberSubscriptionBundle subscriptionBundle;

    public Subscriber getSubscriber() {
        return subscriber;
    }
    public void setSubscriber(Subscriber subscriber) {
        this.subscriber = subscriber;
    }
    /**
     * May return null; check before reading subscriptions from it.
     */
    public SubscriberSubscriptionBundle getSubscriptionBundle() {
        return subscriptionBundle;
    }
    public void setSubscriptionBundle(SubscriberSubscriptionBundle subscriptionBundle) {
        this.subscriptionBundle = subscriptionBundle;
    }
}
