package com.brametor.android.parental.model.unlimited;

import com.c.a.a.b;

/**
 * Limits are nullable Longs; null means no value was supplied, and unboxing a null limit throws
 * NullPointerException.
 */
public class BaseChargingPolicy {

    @b(a = "id")
    protected Long id;

    /**
     * Long, so byte limits past about 2 GB, beyond int range, still fit.
     */
    @b(a = "usageLimitInBytes")
    protected Long usageLimitInBytes;

    @b(a = "usageLimitInSeconds")
    protected Long usageLimitInSeconds;

    @b(a = "usageLimitInMessages")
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
