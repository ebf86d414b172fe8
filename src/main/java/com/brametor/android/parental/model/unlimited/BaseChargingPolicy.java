/*
 * Holds a policy id and usage limits in bytes, seconds and messages as nullable Long fields that
 * Gson fills from JSON, with plain getters and setters.
 */
package com.brametor.android.parental.model.unlimited;

import com.google.gson.annotations.SerializedName;

public class BaseChargingPolicy {

    @SerializedName("id")
    protected Long id;

    /**
     * Each limit is a Long, so a missing key stays null rather than 0. Unboxing a null limit into
     * a long throws NullPointerException, so check it before doing arithmetic.
     */
    @SerializedName("usageLimitInBytes")
    protected Long usageLimitInBytes;

    @SerializedName("usageLimitInSeconds")
    protected Long usageLimitInSeconds;

    @SerializedName("usageLimitInMessages")
    protected Long usageLimitInMessages;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUsageLimitInBytes() {
        return usageLimitInBytes;
    }

    public void setUsageLimitInBytes(Long usageLimitInBytes) {
        this.usageLimitInBytes = usageLimitInBytes;
    }

    public Long getUsageLimitInSeconds() {
        return usageLimitInSeconds;
    }

    public void setUsageLimitInSeconds(Long usageLimitInSeconds) {
        this.usageLimitInSeconds = usageLimitInSeconds;
    }

    public Long getUsageLimitInMessages() {
        return usageLimitInMessages;
    }

    public void setUsageLimitInMessages(Long usageLimitInMessages) {
        this.usageLimitInMessages = usageLimitInMessages;
    }
}
