/*
 * Gson fills the private status field from the "status" key. getStatus returns it as received, or
 * null if the key is absent.
 */
package com.brametor.android.parental.model;

import com.google.gson.annotations.SerializedName;

/**
 * A reply that carries only a status; "ok" means the call succeeded.
 */
public class ResponseStatus extends BaseModel {

    private static final long serialVersionUID = 1L;

    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
