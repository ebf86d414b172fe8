/*
 * Request body carrying one flag, written to JSON as primary; without a setPrimary call it is sent
 * as false.
 */
package com.brametor.android.core.service.billings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The card part of a set-default request.
 */
public class DefaultCreditCard implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("primary")
    private boolean primary;

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }
}
