/*
 * Shows one tab's offers from an OfferListener in a ListView with an empty-state text view, and
 * forwards a tapped offer to the listener's onOfferSelected. Both constructors end in initView,
 * which inflates the layout, wires the adapter and click handler, and does a first loadOffers.
 * Because initView runs inside the superclass constructor, a subclass override runs before the
 * subclass's own field initializers. loadOffers swaps in the tab's offers through replaceItems,
 * then refresh notifies the adapter.
 */
package com.brametor.android.core.ui.catalog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.ItsOnServiceConnector;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CatalogListView is a FrameLayout that sets up an offer list with an offer list adapter and has an
 * empty view.  Tapping on an offer will call "onOfferSelected" on the given offerHandler with the given offer
 */
public class CatalogListView extends FrameLayout {
    private static final Logger logger = LoggerFactory.getLogger(CatalogListView.class);
    /**
     * CatalogFeaturedListView declares its own adapter field, which hides this one.
     */
    OfferListAdapter adapter;
    protected ItsOnServiceConnector dataSource;
    protected OfferListener offerHandler = null;
    private TextView emptyView;
    /**
     * Passed to getOffers to pick which tab's offers are listed.
     */
    protected int tabId;

    /**
     * Used for XML inflation; dataSource and offerHandler stay null here, so the first loadOffers
     * loads nothing.
     */
    public CatalogListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CatalogListView(Context context, ItsOnServiceConnector dataSource, OfferListener offerHandler, int tabId) {
        super(context);
        this.dataSource = dataSource;
        this.offerHandler = offerHandler;
        this.tabId = tabId;

        initView(context);
    }

    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.catalog_list_view, this, true);

        adapter = new OfferListAdapter(context, dataSource);

        ListView listView = (ListView) findViewById(IdRes.catalog_list);
        listView.setAdapter(adapter);
        emptyView = (TextView) findViewById(IdRes.catalog_empty);
        emptyView.setText(StringRes.catalog_empty);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long rowId) {
                Object o = adapter.getItem(pos);
                ParcelableOffer offer = (ParcelableOffer) o;

                if (o instanceof ParcelableOffer && offerHandler != null) {
                    offerHandler.onOfferSelected(offer);
                }
            }
        });

        loadOffers();
    }

    public void loadOffers() {
        if (offerHandler != null) {
            // getOffers must return a non-null list, as isEmpty is called on it.
            List<ParcelableOffer> allOffers = offerHandler.getOffers(tabId);

            // Show that there are no plans for this tab
            if (allOffers.isEmpty()) {
                // Only set on an empty result; a later non-empty load does not reset the text.
                emptyView.setText(StringRes.catalog_no_plans);
            }

            replaceItems(adapter, allOffers);

            refresh();
        }
    }

    /**
     * Replaces the adapter items with offers in their order; a null list leaves the adapter
     * unchanged. Example: 3 old items and 2 offers give removeCount 3, then 5 items, and three
     * removals of item 0 leave just the 2 offers.
     */
    protected static void replaceItems(OfferListAdapter adapter, List<ParcelableOffer> offers) {
        if (offers != null) {
            // add the new offers first, then remove the old ones from the front
            int removeCount = adapter.getCount();

            for (ParcelableOffer offer : offers) {
                adapter.add(offer);
            }

            for (int i = 0; i < removeCount; i++) {
                adapter.remove((ParcelableOffer) adapter.getItem(0));
            }
        }
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
