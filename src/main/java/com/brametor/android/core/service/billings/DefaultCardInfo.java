/*
 * The same single primary flag as DefaultCreditCard, under its own name and serialVersionUID.
 */
package com.brametor.android.core.service.billings;

/**
 * The card part of a set-default request, the same as {@link DefaultCreditCard}.
 */
public class DefaultCardInfo extends DefaultCreditCard {

    private static final long serialVersionUID = 1L;
}
