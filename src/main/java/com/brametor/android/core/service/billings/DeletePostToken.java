/*
 * Single-field Gson body carrying only a ccToken under the key "ccToken".
 */
package com.brametor.android.core.service.billings;

import com.google.gson.annotations.SerializedName;

public class DeletePostToken {

    @SerializedName("ccToken")
    private String ccToken;

    public String getCcToken() {
        return ccToken;
    }

    public void setCcToken( String token) {
        ccToken = token;
    }

}
