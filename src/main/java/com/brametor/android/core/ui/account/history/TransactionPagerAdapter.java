/*
 * Supplies one PlanUsageHistoryFragment page and one tab label per month in the activity's months
 * list. getItem creates the page and records it under a fresh correlation id in the activity's
 * fragmentsById. It then asks the service manager for that month's plan history, passing the
 * intent's FOR_ALL_SUBSCRIBERS flag, so the reply can be matched to the page by that id. Tab views
 * show the month and year in upper case and switch the pager to their page when tapped.
 */
package com.brametor.android.core.ui.account.history;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.ui.views.swipeytabs.SwipeyTabs;
import com.brametor.android.core.ui.views.swipeytabs.TabViewProvider;

import java.util.UUID;

import org.joda.time.YearMonth;

/**
 * Swipey Tab provider and pager adapter which controls the data and drives the tab
 * creation.
 */
final class TransactionPagerAdapter extends FragmentPagerAdapter implements
        TabViewProvider {
    
    final AccountUsageHistoryActivity activity;
	private final Context context;

    public TransactionPagerAdapter(AccountUsageHistoryActivity activity,
            Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final Fragment getItem(final int position) {
        // FragmentPagerAdapter calls getItem only when it holds no fragment for the position, so a
        // history request is sent for each newly created page.
        PlanUsageHistoryFragment fragment = PlanUsageHistoryFragment.newInstance(
                this.context, this.activity.serviceManager);
        String correlationId = UUID.randomUUID().toString();
        YearMonth currentMonth = this.activity.months.get(position);
        this.activity.fragmentsById.put(correlationId, fragment);
        boolean forAllSubscribers = activity.getIntent().getBooleanExtra("FOR_ALL_SUBSCRIBERS", false);
        activity.serviceManager.requestServicePlanHistory(correlationId, currentMonth.getMonthOfYear(), currentMonth.getYear(), 
        		forAllSubscribers);
        return fragment;
    }

    @Override
    public final int getCount() {
        return this.activity.months.size();
    }

    @Override
    public final TextView getTabView(final int position, final SwipeyTabs tabs) {
        TextView view = (TextView) LayoutInflater.from(this.context).inflate(
                LayoutRes.usage_history_tab, tabs, false);
        // Built the same way as the section titles in TransactionFragment.formatRange, then
        // upper-cased.
        view.setText((this.activity.months.get(position).monthOfYear().getAsText() + " "
                + this.activity.months.get(position).year().getAsText()).toUpperCase());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransactionPagerAdapter.this.activity.viewPager.setCurrentItem(position);
            };
        });
        
        return view;
    }
}
