/*
 * Gson base model: the SerializedName keys map the JSON fields type, timestamp and version onto
 * public fields that every subclass inherits.
 */
package com.brametor.android.parental.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Fields common to the server's responses and requests: the message type, the server time and
 * the interface version.
 */
public class BaseModel implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization compatible while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("type")
    public String type;

    @SerializedName("timestamp")
    public Date timestamp;

    @SerializedName("version")
    public String version;

    public Date getTimestamp() {
        return timestamp;
    }
}
