/*
 * Builds the JSON body for resuming a suspended account. It carries a payment profile id, card
 * details, an event source and a correlation id in private fields that Gson serializes.
 */
package com.brametor.android.parental.model.suspension;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.model.CreditCard;

import java.util.UUID;

/**
 * request of resume account suspension
 */
public class ResumeAccountSuspensionResquest {
    /**
     * payment profile id
     */
    @SerializedName("paymentProfileId")
    private String paymentProfileId;
    /**
     * credit card object
     */
    @SerializedName("creditCard")
    private CreditCard creditCard;

    /**
     * event source
     */
    @SerializedName("eventSource")
    private String eventSource;
    /**
     * correlation id
     */
    @SerializedName("correlationId")
    private String correlationId;

    /**
     * Fixes the event source to DEVICE and draws a fresh random UUID on each construction, so two
     * requests built from the same arguments still carry different correlation ids. The class has
     * no setters, so its own methods can't change these values afterwards.
     */
    public ResumeAccountSuspensionResquest(String paymentProfileId, CreditCard creditCard) {
        this.paymentProfileId = paymentProfileId;
        this.creditCard = creditCard;
        this.eventSource = "DEVICE";
        this.correlationId = UUID.randomUUID().toString();
    }
}
