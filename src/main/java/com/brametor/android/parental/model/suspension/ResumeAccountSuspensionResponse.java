/*
 * Holds the reply to a request to resume a suspended account. Gson fills its private fields from
 * JSON. Only the status and the failure message are exposed through getters.
 */
package com.brametor.android.parental.model.suspension;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.core.service.billings.PaymentProfile;

/**
 * response of account suspension resume request
 */
public class ResumeAccountSuspensionResponse {
    /**
     * response status
     */
    @SerializedName("responseStatus")
    private int responseStatus;
    /**
     * invoiced Id
     */
    @SerializedName("invoicedId")
    private String invoicedId;
    /**
     * failure message
     */
    @SerializedName("failureMessage")
    private String failureMessage;
    /**
     * payment profile
     */
    @SerializedName("paymentProfile")
    private PaymentProfile paymentProfile;


    /**
     * Returns 0 when the JSON had no responseStatus, since the field is a primitive int.
     */
    public int getResponseStatus() {
        return responseStatus;
    }

    public String getFailureMessage() {
        return failureMessage;
    }
}
