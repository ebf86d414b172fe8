/*
 * Gson body pairing a ccToken with a DefaultCreditCard under the keys "ccToken" and "creditCard".
 * Both fields pass through unchecked.
 */
package com.brametor.android.core.service.billings;

import com.google.gson.annotations.SerializedName;

public class DefaultCreditCardInput {
    // ccToken
    @SerializedName("ccToken")
    private String ccToken;

    @SerializedName("creditCard")
    private DefaultCreditCard creditCard;

    public DefaultCreditCard getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(DefaultCreditCard c) {
        creditCard = c;
    }

    public String getCcToken() {
        return ccToken;
    }

    public void setCcToken(String tok) {
        ccToken = tok;
    }
}
