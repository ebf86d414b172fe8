/*
 * Adds nothing to ContactAddessExtended but its own serialVersionUID.
 */
package com.brametor.android.core.service.billings;

/**
 * The billing address of a stored card.
 */
public class BillAddress extends ContactAddessExtended {

    private static final long serialVersionUID = 1L;
}
