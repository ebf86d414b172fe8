package com.brametor.android.core.ui.catalog;

import com.brametor.android.api.ParcelableOffer;

import java.util.List;

/**
 * Used as a callback mechanism for different types of offer related events.
 * 
 */
public interface OfferListener {

    /**
     * Handles a selected offer event.
     * 
     * @param offer
     *            that the user selected
     */
    public void onOfferSelected(ParcelableOffer offer);

    /**
     * Get a list of offers.
     * 
     * 
     * @param tabIndex
     *            the index of the tab
     * @return the offers belonging to the the tab
     */
    public List<ParcelableOffer> getOffers(int tabIndex);
    
}
