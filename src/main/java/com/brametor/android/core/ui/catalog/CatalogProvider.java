package com.brametor.android.core.ui.catalog;

/**
 * Provides access to the catalog for a subset of plans.
 *
 */
public interface CatalogProvider {
    /**
     * Get the display handler for all offers.
     *
     * @return the all offers listener
     */
    OfferListener getAllOffersListener();
}
