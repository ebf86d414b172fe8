/*
 * Gson-mapped reply holding one string, read from the JSON key publicKey; it stays null when the
 * reply lacks that key.
 */
package com.brametor.android.core.service.billings;

import com.brametor.android.parental.model.BaseModel;
import com.google.gson.annotations.SerializedName;

/**
 * The public key that card data is encrypted with before it is sent.
 */
public class BrainTreePublicKey extends BaseModel {

    private static final long serialVersionUID = 1L;

    @SerializedName("publicKey")
    private String publicKey;

    public String getPublicKey() {
        return publicKey;
    }
}
