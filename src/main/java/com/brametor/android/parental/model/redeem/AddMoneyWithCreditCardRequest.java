/*
 * Holds a request to add money with a credit card, which Gson writes to JSON under the names in
 * each @SerializedName.
 */
package com.brametor.android.parental.model.redeem;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.model.CreditCard;

import java.math.BigDecimal;

/**
 * Credit card money adding Request
 *
 */
public class AddMoneyWithCreditCardRequest {
    public final static String EVENTSOURCE_DEVICE = "DEVICE";

    /**
     * BigDecimal keeps the amount exact in decimal, with no binary floating-point rounding.
     */
    @SerializedName("amount")
    public BigDecimal amount;

    @SerializedName("saveCreditCard")
    public boolean saveCreditCard;

    /**
     * paymentProfileId of a saved credit card
     */
    @SerializedName("paymentProfileId")
    public String paymentProfileId;

    @SerializedName("creditCard")
    public CreditCard creditCard;

    @SerializedName("isTopUpInPurchase")
    public boolean isTopUpInPurchase;

    @SerializedName("correlationId")
    public String correlationId;

    /**
     * Defaults to DEVICE through EVENTSOURCE_DEVICE, so a request built without setting it still
     * names its source. The field is public, so callers can still overwrite it.
     */
    @SerializedName("eventSource")
    public String eventSource = EVENTSOURCE_DEVICE;

}
