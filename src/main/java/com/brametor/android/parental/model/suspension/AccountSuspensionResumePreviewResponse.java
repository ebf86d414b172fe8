package com.brametor.android.parental.model.suspension;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * response of account suspension resume preview request
 */
public class AccountSuspensionResumePreviewResponse {
    /**
     * boolean value indicating if the account can be resumed
     */
    @SerializedName("canResume")
    private boolean canResume;
    /**
     * reason if cannot resume
     */
    @SerializedName("reasonCode")
    private int reasonCode;
    /**
     * charges to pay
     */
    @SerializedName("charges")
    private List<Charge> charges;

    public boolean getCanResume() {
        return canResume;
    }

    /**
     * Reads 0 when no reason code was set.
     */
    public int getReasonCode() {
        return reasonCode;
    }

    /**
     * Returns null if charges were never set, since the field has no empty-list default.
     */
    public List<Charge> getCharges() {
        return charges;
    }
}
