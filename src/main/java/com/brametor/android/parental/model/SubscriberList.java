/*
 * Adds the subscribers array to the BaseModel fields. getSubscribers returns the list Gson built,
 * or null when the key is missing.
 */
package com.brametor.android.parental.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The account's subscribers, as the subscriberList call returns them.
 */
public class SubscriberList extends BaseModel {

    private static final long serialVersionUID = 1L;

    @SerializedName("subscribers")
    private List<Subscriber> subscribers;

    public List<Subscriber> getSubscribers() {
        return subscribers;
    }
}
