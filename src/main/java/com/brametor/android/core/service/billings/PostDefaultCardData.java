/*
 * Gson body with a ccToken and a DefaultCardInfo under the keys "ccToken" and "creditCard". It has
 * the same shape as DefaultCreditCardInput but a different card type.
 */
package com.brametor.android.core.service.billings;

import com.google.gson.annotations.SerializedName;

public class PostDefaultCardData {

    @SerializedName("ccToken")
    private String ccToken;

    @SerializedName("creditCard")
    private DefaultCardInfo creditCard;

    public DefaultCardInfo getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(DefaultCardInfo d) {
        creditCard = d;
    }

    public String getCcToken() {
        return ccToken;
    }

    public void setCcToken( String token) {
        ccToken = token;
    }
}
