package com.brametor.android.parental.model.redeem;

import com.c.a.a.b;
import com.brametor.android.core.service.billings.PaymentProfile;

import java.math.BigDecimal;

/**
 * Result of adding money by credit card, with the new balance and the amount topped up.
 */
public class AddMoneyWithCreditCardResponse  {
    @b(a = "responseStatus")
    public int responseStatus;
    @b(a = "failureMessage")
    public String failureMessage;
    @b(a = "accountBalance")
    public BigDecimal accountBalance;
    @b(a = "paymentProfile")
    public PaymentProfile paymentProfile;
    @b(a = "toppedUpAmount")
    public BigDecimal toppedUpAmount;

}
