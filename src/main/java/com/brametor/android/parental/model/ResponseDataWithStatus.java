/*
 * Adds failureType to the status and BaseModel fields. Gson fills it, and the getter returns null
 * when the key is absent.
 */
package com.brametor.android.parental.model;

import com.google.gson.annotations.SerializedName;

/**
 * A status reply that also names the cause of a failure; an empty failureType means success.
 */
public class ResponseDataWithStatus extends ResponseStatus {

    private static final long serialVersionUID = 1L;

    @SerializedName("failureType")
    private String failureType;

    public String getFailureType() {
        return failureType;
    }
}
