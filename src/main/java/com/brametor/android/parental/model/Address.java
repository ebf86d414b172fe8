/*
 * Adds setStreetAddress2, which only forwards its argument to the inherited setStreetAddess2.
 */
package com.brametor.android.parental.model;

import com.brametor.android.core.service.billings.ContactAddessExtended;

/**
 * An address as sent to the server.
 */
public class Address extends ContactAddessExtended {

    private static final long serialVersionUID = 1L;

    public void setStreetAddress2(String streetAddress2) {
        setStreetAddess2(streetAddress2);
    }
}
