/*
 * Shows the featured catalog: it keeps the context and data source that CatalogPlansFragment's
 * onAttach reads, swaps in the activity's all-offers listener, and builds a
 * CatalogFeaturedListView from them.
 */
package com.brametor.android.core.ui.catalog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * CatalogFeaturedPlansFragment is an implementation of CatalogPlansFragment that
 * uses a CatalogFeaturedListView
 */
public class CatalogFeaturedPlansFragment extends CatalogPlansFragment {
    public static CatalogFeaturedPlansFragment newInstance() {
        return new CatalogFeaturedPlansFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        CatalogProvider catalogProvider = null;
        try {
            catalogProvider = (CatalogProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement CatalogFeaturedPlansDataGetter");
        }

        // super.onAttach has already set offerHandler from CatalogContext, so the activity must
        // implement both interfaces; this line replaces that listener.
        offerHandler = catalogProvider.getAllOffersListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new CatalogFeaturedListView(context, dataSource, offerHandler);
        // Repeats the load the constructor already did; replaceItems swaps the contents, so rows
        // are not duplicated.
        listView.loadOffers();
        return listView;
    }
}
