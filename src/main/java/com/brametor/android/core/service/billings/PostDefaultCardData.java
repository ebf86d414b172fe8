package com.brametor.android.core.service.billings;

import com.c.a.a.b;

/**
 * Card token plus DefaultCardInfo; no constructor sets either, so both start null.
 */
public class PostDefaultCardData {

    @b(a = "ccToken")
    private String ccToken;

    @b(a = "creditCard")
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
