/*
 * Describes the usage limits of a charging policy: one optional limit each for seconds, messages
 * and bytes, plus a display type, a display label and an id. All numeric fields are boxed Longs,
 * so a missing JSON value stays null and can be told apart from a zero limit. The accessors only
 * store and return values; nothing here converts between units or checks ranges.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.enums.UsageDisplayType;

import java.io.Serializable;

public class ChargingPolicy implements Serializable {

    private static final long serialVersionUID = -4195884308979868934L;

    /**
     * Callers must null-check each limit before unboxing, because unboxing a null Long throws
     * NullPointerException.
     */
    @SerializedName("usageLimitInSeconds")
    private Long usageLimitInSeconds;

    @SerializedName("usageLimitInMessages")
    private Long usageLimitInMessages;

    @SerializedName("usageLimitInBytes")
    private Long usageLimitInBytes;

    @SerializedName("usageDisplayType")
    private UsageDisplayType usageDisplayType;

    /**
     * Free text label stored beside usageDisplayType; it is not derived from that type.
     */
    @SerializedName("usageDisplayLabel")
    private String usageDisplayLabel;

    @SerializedName("id")
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Long getUsageLimitInBytes() {
        return usageLimitInBytes;
    }

    public void setUsageLimitInBytes(Long usageLimitInBytes) {
        this.usageLimitInBytes = usageLimitInBytes;
    }

    public UsageDisplayType getUsageDisplayType() {
        return usageDisplayType;
    }

    public void setUsageDisplayType(UsageDisplayType usageDisplayType) {
        this.usageDisplayType = usageDisplayType;
    }

    public String getUsageDisplayLabel() {
        return usageDisplayLabel;
    }

    public void setUsageDisplayLabel(String usageDisplayLabel) {
        this.usageDisplayLabel = usageDisplayLabel;
    }

}
