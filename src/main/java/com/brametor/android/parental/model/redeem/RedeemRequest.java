package com.brametor.android.parental.model.redeem;

import com.c.a.a.b;

/**
 * Redeem request
 *
 */
public class RedeemRequest {
    public final static String EVENT_SOURCE = "DEVICE";

    @b(a = "cashCardToken")
    public String cashCardToken;

    @b(a = "eventSource")
    public String eventSource = "DEVICE";
    
    @b(a = "correlationId")
    public String correlationId;
    
    /**
     * Builds a cash card redemption; eventSource is always set to EVENT_SOURCE, whatever the field
     * initializer held.
     */
    public RedeemRequest(String cashCardToken, String correlationId) {
        this.cashCardToken = cashCardToken;
        this.correlationId = correlationId;
        this.eventSource = EVENT_SOURCE;
    }

}
