package com.brametor.android.core.ui.catalog;

/**
 * The states of an offer.
 *
 */
public enum OfferStatus {
    /**
     * Constant names are lowercase, so valueOf needs that exact spelling.
     */
    price,
    purchase,
    waiting, 
    installed, 
    purchased
}
