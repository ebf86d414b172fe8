/*
 * Supplies the catalog's pager with one page per plan tab, plus the tab label views above it.
 * Pages are created on first request from getItem and kept in an array indexed by tab position, so
 * resumeFragments and refreshFragments reach only pages the pager has already asked for. Tab 0
 * always gets the featured-plans page, and every other index gets a plans page built for that tab
 * number. Clicking a tab label moves the activity's view pager to that index.
 */
package com.brametor.android.core.ui.catalog;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brametor.android.api.ParcelablePlanCatalogTab;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.ui.views.swipeytabs.SwipeyTabs;
import com.brametor.android.core.ui.views.swipeytabs.TabViewProvider;


final class CatalogTabsAdapter
        extends FragmentPagerAdapter
        implements TabViewProvider {
    final MainCatalogActivity activity;
    /**
     * Sized once from planTabs in the constructor; each slot stays null until getItem fills it.
     */
    private CatalogPlansFragment[] fragments;
    private final Context context;

    /**
     * Slots that are still null belong to tabs the pager never requested, so no pages are created
     * here.
     */
    public final void resumeFragments() {
        for (int fragmentIndex = 0; fragmentIndex < this.fragments.length; fragmentIndex++) {
            CatalogPlansFragment fragment = this.fragments[fragmentIndex];
            if (fragment != null) {
                fragment.reload();
            }
        }
    }

    public CatalogTabsAdapter(MainCatalogActivity activity, Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
        this.fragments = new CatalogPlansFragment[activity.planTabs.size()];
        this.context = context;
    }

    public final void refreshFragments() {
        for (int fragmentIndex = 0; fragmentIndex < this.fragments.length; fragmentIndex++) {
            CatalogPlansFragment fragment = this.fragments[fragmentIndex];
            if (fragment != null) {
                // Every created page refreshes what it shows; resumeFragments reloads them instead.
                fragment.refresh();
            }
        }
    }

    @Override
    public final Fragment getItem(int pos) {


        // Caching the page means later calls for the same position return the same instance, which
        // the refresh and reload loops rely on.
        if (this.fragments[pos] == null) {
            if (pos == 0) {
                CatalogFeaturedPlansFragment fragment = CatalogFeaturedPlansFragment.newInstance();
                this.fragments[pos] = fragment;

            } else {
                CatalogPlansFragment fragment = CatalogPlansFragment.createForTab(pos);
                this.fragments[pos] = fragment;
            }

        }

        return this.fragments[pos];
    }

    @Override
    public final int getCount() {
        return this.activity.planTabs.size();
    }

    @Override
    public final TextView getTabView(final int tabIndex, SwipeyTabs swipeyTabs) {
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        TextView tabView = (TextView) layoutInflater.inflate(LayoutRes.catalog_tab, swipeyTabs, false);
        // The label comes from the tab at the same index in the activity's planTabs list, shown
        // upper-cased.
        tabView.setText(((ParcelablePlanCatalogTab) this.activity.planTabs.get(tabIndex)).getName().toUpperCase());
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CatalogTabsAdapter.this.activity.viewPager.setCurrentItem(tabIndex);
            }
        });
        return tabView;
    }
}
