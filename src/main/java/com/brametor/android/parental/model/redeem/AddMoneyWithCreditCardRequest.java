package com.brametor.android.parental.model.redeem;

import com.c.a.a.b;
import com.brametor.android.parental.model.CreditCard;

import java.math.BigDecimal;

/**
 * Credit card money adding Request
 *
 */
public class AddMoneyWithCreditCardRequest {
    /**
     * Preset into eventSource of every new request; the field stays public and can still be
     * reassigned.
     */
    public final static String EVENTSOURCE_DEVICE = "DEVICE";

    /**
     * BigDecimal keeps the money amount exact.
     */
    @b(a = "amount")
    public BigDecimal amount;

    @b(a = "saveCreditCard")
    public boolean saveCreditCard;

    /**
     * paymentProfileId of a saved credit card
     */
    @b(a = "paymentProfileId")
    public String paymentProfileId;

    @b(a = "creditCard")
    public CreditCard creditCard;

    @b(a = "isTopUpInPurchase")
    public boolean isTopUpInPurchase;

    @b(a = "correlationId")
    public String correlationId;

    @b(a = "eventSource")
    public String eventSource = EVENTSOURCE_DEVICE;

}
