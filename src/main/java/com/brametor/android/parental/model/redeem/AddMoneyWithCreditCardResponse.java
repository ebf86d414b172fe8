/*
 * Holds the reply to adding money by credit card as Gson fills it from JSON: a status code, a
 * failure message, the new balance, the payment profile and the amount topped up.
 */
package com.brametor.android.parental.model.redeem;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.core.service.billings.PaymentProfile;

import java.math.BigDecimal;

public class AddMoneyWithCreditCardResponse  {
    /**
     * Being a primitive int, it reads 0 when the JSON has no responseStatus.
     */
    @SerializedName("responseStatus")
    public int responseStatus;
    @SerializedName("failureMessage")
    public String failureMessage;
    @SerializedName("accountBalance")
    public BigDecimal accountBalance;
    @SerializedName("paymentProfile")
    public PaymentProfile paymentProfile;
    @SerializedName("toppedUpAmount")
    public BigDecimal toppedUpAmount;

}
