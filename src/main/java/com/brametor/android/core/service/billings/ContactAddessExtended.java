/*
 * Extends the parent contact address with a Long id and a second street line, each bound by Gson
 * to its JSON key; both stay null until set or read.
 */
package com.brametor.android.core.service.billings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContactAddessExtended extends ContactAddess implements Serializable {

    private static final long serialVersionUID = 4667893039026588197L;

    @SerializedName("id")
    private Long id;

    /**
     * The annotation, not the field name, fixes the JSON key, so renaming this field leaves the
     * wire format unchanged.
     */
    @SerializedName("streetAddress2")
    private String streetAddess2;

    public ContactAddessExtended() {

    }

    public Long getId() {
        return id;
    }

    public void setId(Long i) {
        id = i;
    }

    public String getStreetAddess2() {
        return streetAddess2;
    }

    public void setStreetAddess2(String sa2) {
        this.streetAddess2 = sa2;
    }

}
