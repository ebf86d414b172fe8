package com.brametor.android.core.ui.account;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.ui.ItsOnFragment;
import com.brametor.android.core.ui.account.history.TransactionFragment;
import com.brametor.android.core.ui.views.swipeytabs.SwipeyTabs;
import com.brametor.android.core.ui.views.swipeytabs.TabViewProvider;


/**
 * Dictates the {@link ViewPager} which fragment is displayed for each Swipey
 * Tab position.
 */
final class AccountPagerAdapter extends FragmentPagerAdapter implements TabViewProvider {

    /**
     * The activity hosting the Swipey Tabs.
     */
    final AccountBillingActivity activity;

    /**
     * The fragments to display when each page is selected.
     */
    private ItsOnFragment[] fragments = new ItsOnFragment[4];

    /**
     * Only pages that getItem has already created are reloaded; null slots are skipped.
     */
    public final void refreshFragments() {
        for (int i = 0; i < fragments.length; i++) {
            ItsOnFragment f = fragments[i];
            if (f != null) {
                f.reloadContent();
            }
        }
    }


    private final Context context;

    public AccountPagerAdapter(AccountBillingActivity activity, Context context, FragmentManager fm) {
        super(fm);
        this.activity = activity;
        this.context = context;
    }

    /**
     * Returns the fragment for a given Swipey Tab position. If the fragment has
     * not been instantiated previously, a new instance is created.
     */
    @Override
    public final Fragment getItem(int position) {

        // Each page is created once and cached, so later calls return the same instance. A
        // position outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        if (fragments[position] == null) {

            ItsOnFragment fragment = null;

            switch (position) {
            case 0: {
                // When activity.hasIntentExtras is set, the first page is built with the
                // activity's top-up result fields.
                if (activity.hasIntentExtras) {
                    fragment = new TopupBillingFragment(activity.topupSuccess, activity.topupAmount, activity.topupErrorMessage,
                            activity.topupErrorTitle);

                } else {
                    fragment = new TopupBillingFragment();
                }
                break;
            }
            case 1: {
                fragment = new TransactionFragment();
                break;
            }
            case 2: {
                fragment = new PaymentMethodsFragment();
                break;
            }
            case 3: {
                fragment = new AccountInformationFragment();
                break;
            }
            }

            fragments[position] = fragment;
        }

        return fragments[position];
    }

    /**
     * Returns the total number of pages.
     */
    @Override
    public final int getCount() {
        // Must match the length of fragments and of activity.tabTitleIds, since both are indexed
        // by position.
        return 4;
    }

    /**
     * Returns the translated title string for the given Swipey Tab position.
     */
    @Override
    public final TextView getTabView(final int position, SwipeyTabs swipeyTabs) {

        TextView tab = (TextView) LayoutInflater.from(context).inflate(LayoutRes.swipey_tab_indicator, swipeyTabs, false);

        // The title is taken from activity.tabTitleIds by position and upper-cased with the
        // default locale.
        String tabTitle = context.getString(activity.tabTitleIds[position]);
        tab.setText(tabTitle.toUpperCase());
        tab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // position is final so the listener can capture it; tapping a tab moves the pager
                // to that page.
                activity.pager.setCurrentItem(position);
            }
        });

        return tab;
    }
}
