package com.brametor.android.core.service.billings;

import com.c.a.a.b;

/**
 * Holds only a card token, which is null until set.
 */
public class DeletePostToken {

    @b(a = "ccToken")
    private String ccToken;

    public String getCcToken() {
        return ccToken;
    }

    public void setCcToken( String token) {
        ccToken = token;
    }

}
