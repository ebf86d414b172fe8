/*
 * Result of removing a subscriber; it adds a failure reason, read from JSON, to BaseModel.
 */
package com.brametor.android.parental.model;

import com.google.gson.annotations.SerializedName;

public class RemoveSubcriberResult extends BaseModel {

    public enum FailureType {
        SUBSCRIBER_NOT_FOUND, 
        SUBSCRIBER_NOT_ASSOCIATED_WITH_ACCOUNT, 
        TRYING_TO_REMOVE_LAST_SUBSCRIBER, 
        ACCOUNT_IS_SUSPENDED;
    }

    private static final long serialVersionUID = -4261575515204777730L;

    /**
     * Stays null when the JSON has no failureType key.
     */
    @SerializedName("failureType")
    public FailureType failureType;
}
