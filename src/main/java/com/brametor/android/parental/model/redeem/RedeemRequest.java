/*
 * Holds a cash card redemption request that Gson writes to JSON as the token, the event source and
 * a correlation id.
 */
package com.brametor.android.parental.model.redeem;

import com.google.gson.annotations.SerializedName;

/**
 * Redeem request
 *
 */
public class RedeemRequest {
    public final static String EVENT_SOURCE = "DEVICE";

    @SerializedName("cashCardToken")
    public String cashCardToken;

    @SerializedName("eventSource")
    public String eventSource = "DEVICE";
    
    @SerializedName("correlationId")
    public String correlationId;
    
    /**
     * This is the only constructor. It takes the token and correlation id from the caller and sets
     * the source to EVENT_SOURCE, so each instance starts tagged DEVICE.
     */
    public RedeemRequest(String cashCardToken, String correlationId) {
        this.cashCardToken = cashCardToken;
        this.correlationId = correlationId;
        this.eventSource = EVENT_SOURCE;
    }

}
