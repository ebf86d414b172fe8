/*
 * Request body that Gson writes as a single password field, set once in the constructor and never
 * changed.
 */
package com.brametor.android.core.service.billings;

import com.google.gson.annotations.SerializedName;

/**
 * The new password for the changePassword call.
 */
public class InputPassword {

    @SerializedName("password")
    private String password;

    public InputPassword(String password) {
        this.password = password;
    }
}
