package com.brametor.android.core.ui.catalog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametor.android.core.util.ItsOnServiceConnector;

/**
 * CatalogPlansFragment is a subclass of Fragment that interacts with a CatalogListView to show
 * the offer list of one tab.
 */
public class CatalogPlansFragment extends Fragment {
    protected Context context;
    protected ItsOnServiceConnector dataSource;
    protected OfferListener offerHandler = null;
    protected CatalogListView listView = null;

    /**
     * Sets up the arguments bundle with tabId information.
     * @param tabId id of the tab to show
     * @return fragment CatalogPlansFragment set up for the tab
     */
    static CatalogPlansFragment createForTab(int tabId) {
        // The tab id travels in the arguments bundle under ARG_TABID, which onCreateView reads
        // back. This fragment needs those arguments to create its view.
        CatalogPlansFragment ret = new CatalogPlansFragment();

        Bundle args = new Bundle();
        args.putInt("ARG_TABID", tabId);
        ret.setArguments(args);

        return ret;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The activity must implement CatalogContext. The rethrown exception names the activity.
        CatalogContext catalogProvider = null;
        try {
            catalogProvider = (CatalogContext) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement CatalogPlansDataGetter");
        }

        context = catalogProvider.getContext();
        dataSource = catalogProvider.getPreferences();
        offerHandler = catalogProvider.getOfferListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int tabId = getArguments().getInt("ARG_TABID");

        listView = new CatalogListView(context, dataSource, offerHandler, tabId);
        // The constructor has already loaded once. Loading again only swaps in the current offers.
        listView.loadOffers();

        return listView;
    }

    public final void reload() {
        // listView stays null until onCreateView runs. The explicit refresh also covers subclasses
        // whose loadOffers does not refresh.
        if (listView != null) {
            listView.loadOffers();
            listView.refresh();
        }
    }


    public final void refresh() {
        if (listView != null) {
            listView.refresh();
        }
    }
}
