/*
 * Adds nothing to ContactAddess except its own type and a fixed serialVersionUID for Java
 * serialization.
 */
package com.brametor.android.parental.model;

import com.brametor.android.core.service.billings.ContactAddess;

/**
 * The billing address of a card sent to the server.
 */
public class CardAddress extends ContactAddess {

    private static final long serialVersionUID = 1L;
}
