package com.brametor.android.parental.model.suspension;

import com.c.a.a.b;
import com.brametor.android.core.service.billings.PaymentProfile;

/**
 * response of account suspension resume request
 */
public class ResumeAccountSuspensionResponse {
    /**
     * response status
     */
    @b(a = "responseStatus")
    private int responseStatus;
    /**
     * invoiced Id
     */
    @b(a = "invoicedId")
    private String invoicedId;
    /**
     * failure message
     */
    @b(a = "failureMessage")
    private String failureMessage;
    /**
     * payment profile
     */
    @b(a = "paymentProfile")
    private PaymentProfile paymentProfile;


    /**
     * Reads 0 when no status was set; this class assigns no value.
     */
    public int getResponseStatus() {
        return responseStatus;
    }

    /**
     * Null unless a message was set; this class gives no default.
     */
    public String getFailureMessage() {
        return failureMessage;
    }
}
