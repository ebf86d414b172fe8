/*
 * Gson target for a server error body; getError holds the JSON error field, null or empty when the
 * field is absent.
 */
package com.brametor.android.core.http;

/**
 * This is POJO corresponding to the message body in an error response from the server.
 */
public class ErrorResponse {
    @com.google.gson.annotations.SerializedName("error")
    private String error;

    public final String getError() {
        return error;
    }
}
