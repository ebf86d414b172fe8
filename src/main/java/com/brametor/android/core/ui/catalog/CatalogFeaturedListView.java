/*
 * Lists every offer the listener returns for tab 0 beneath a header holding a promotional banner
 * slider, and forwards a tapped offer to the listener. CatalogListView's constructors call the
 * overridden initView, which builds the layout, header and adapter and does the first load.
 * loadOffers and refresh use this class's own adapter and also update the slider, until
 * onDetachedFromWindow releases it.
 */
package com.brametor.android.core.ui.catalog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.views.PromoSliderView;
import com.brametor.android.core.util.ItsOnServiceConnector;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CatalogFeaturedListView is an extension of CatalogListView with an added header and
 * a different empty view
 */
public class CatalogFeaturedListView extends CatalogListView {
    private static final Logger logger = LoggerFactory.getLogger(CatalogFeaturedListView.class);
    /**
     * Hides the parent's adapter field, which stays null in this class.
     */
    OfferListAdapter adapter;
    private ViewGroup headerView;
    private PromoSliderView promoSlider;
    private TextView emptyView2;
    private ListView listView;

    public CatalogFeaturedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CatalogFeaturedListView(Context context, ItsOnServiceConnector dataSource, OfferListener offerHandler) {
        super(context, dataSource, offerHandler, 0 /*TAB not used*/);
    }

    @Override
    protected final void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutRes.catalog_list_view, this, true);

        adapter = new OfferListAdapter(context, dataSource);
        listView = (ListView) findViewById(IdRes.catalog_list);
        // Inflated with listView as parent only for its layout parameters; addHeaderView then
        // makes it list position 0, which cannot be selected.
        headerView = (ViewGroup) inflater.inflate(LayoutRes.catalog_featured_header, listView, false);
        promoSlider = (PromoSliderView) headerView.findViewById(IdRes.promo_slider);

        // Added before setAdapter, as older ListView versions reject a header added afterwards.
        listView.addHeaderView(headerView,null,false);

        listView.setAdapter(adapter);
        emptyView2 = (TextView) findViewById(IdRes.catalog_empty);
        emptyView2.setText(StringRes.catalog_featured_empty);
        listView.setEmptyView(emptyView2);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long rowId) {
                // Positions count the header, so a tap on the first offer arrives as pos 1 and
                // reads adapter item 0.
                Object o = adapter.getItem(pos-1 /*header view*/);
                ParcelableOffer offer = (ParcelableOffer) o;

                if (o instanceof ParcelableOffer && offerHandler != null) {
                    offerHandler.onOfferSelected(offer);
                }
            }
        });

        loadOffers();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        promoSlider.detachFromWindow();
        // refresh checks for this null; loadOffers needs the slider and so must not run after
        // detach.
        promoSlider = null;
        listView.setOnItemClickListener(null);
        listView.removeHeaderView(headerView);
        headerView = null;
    }

    @Override
    public final void loadOffers() {
        promoSlider.updateBanners(dataSource);

        if (offerHandler != null) {
            // Always tab 0; unlike the parent, no empty-list message is set and refresh is not
            // called.
            List<ParcelableOffer> allOffers = offerHandler.getOffers(0);
            replaceItems(adapter, allOffers);
        }
    }

    @Override
    public final void refresh() {
        adapter.notifyDataSetChanged();

        if (promoSlider != null && dataSource != null) {
            // Skipped after detach, or when the view was built from XML without a dataSource.
            promoSlider.clearBanners();
            promoSlider.updateBanners(dataSource);
        }
    }
}
