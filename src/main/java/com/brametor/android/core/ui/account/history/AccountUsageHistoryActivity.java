package com.brametor.android.core.ui.account.history;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.error.ErrorHelper;
import com.brametor.android.core.ui.views.swipeytabs.SwipeyTabs;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.joda.time.YearMonth;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Displays the monthly plan usage history of the account, one month per page
 */
public class AccountUsageHistoryActivity extends ItsOnActivity {
    
    /**
     * Logger for this activity; the fragment in this package keeps its own.
     */
    static final Logger LOG = LoggerFactory.getLogger(AccountUsageHistoryActivity.class);
    
    ViewPager viewPager;
    ActionBar actionBar;
    
    private TransactionPagerAdapter pagerAdapter;
    
    private SwipeyTabs tabs;
    
    /**
     * Replaced in onCreate by the list built there.
     */
    List<YearMonth> months = new ArrayList<YearMonth>();
    
    Map<String,PlanUsageHistoryFragment> fragmentsById = new HashMap<String, PlanUsageHistoryFragment>();
    /**
     * Lifecycle handler for starting up the activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pager builds each month's page again below and registers its request, which a page
        // restored from a saved state would lack (and it takes no empty constructor).
        super.onCreate(null);
        
        // The account creation date gives the history's first page, or 23 months back if older.
        final Date createDate = serviceManager.getAccountInformation().getCreateDate();
        
        final YearMonth startMonth = new YearMonth(createDate);
        final YearMonth today = YearMonth.now();
        // The loop stops once currentMonth.compareTo(today) turns positive or after MAX_MONTHS entries, so
        // there are never more than 24 pages.
        final int MAX_MONTHS = 24;
        int count = 0;
        final YearMonth earliestMonth = today.minusMonths(MAX_MONTHS - 1);
        List<YearMonth> months = new ArrayList<YearMonth>();
        for (YearMonth currentMonth = startMonth.isBefore(earliestMonth) ? earliestMonth : startMonth; currentMonth.compareTo(today) <= 0 && count < MAX_MONTHS; currentMonth = currentMonth.plusMonths(1), count++, currentMonth.monthOfYear().getAsShortText()) {
            months.add(currentMonth);
        }
        // The field is assigned only after the local list is complete.
        this.months = months;
        setContentView(LayoutRes.account_usage_history);
        
        viewPager = (ViewPager)findViewById(IdRes.history_pager);

        tabs = (SwipeyTabs) findViewById(IdRes.history_tabs);
        tabs.setBackgroundColor(getResources().getColor(ColorRes.history_tabs_background));

        // Fetch and store ActionBar reference
        actionBar = (ActionBar) findViewById(IdRes.action_bar);
        setupActionBar(actionBar);
        
        pagerAdapter = new TransactionPagerAdapter(this, this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        
        tabs.setAdapter(pagerAdapter);
        
        viewPager.setOnPageChangeListener(tabs);
        // Opens on the last entry the loop added, which is the page nearest to today.
        viewPager.setCurrentItem(months.size() - 1);
        
        setSignInRequired(true);
    }
    
    /**
     * Lifecycle handler for the activity when it is resumed.
     */
    @Override
    protected void onResume() {
        // The title is set before super.onResume so it uses the intent stored by onNewIntent,
        // including a FOR_ALL_SUBSCRIBERS flag that changed since the last resume.
        onAccountStateChanged();
        super.onResume();
    }
    
    /**
     * Account state has changed (or we're just starting up) so update the content of the activity
     */
    @Override
    protected final void onAccountStateChanged() {
        
        // Defaults to false when the extra is absent. AccountUsageHistoryFragment reads the same
        // extra with true as its default.
        final boolean showSharedPlans = getIntent().getBooleanExtra("FOR_ALL_SUBSCRIBERS", false);
            
        final String title = showSharedPlans ? getString(StringRes.usage_history_title_all_subscribers) : getString(StringRes.usage_history_title);
        
        actionBar.setTitle(title);
    }
    
    /**
     * Register the update receiver when the activity is started
     */
    @Override
    public void onStart() {
        super.onStart();

        // AccountUsageHistoryFragment listens for the same action, so both receivers get every
        // reply. Only senders holding appType.getPermission() reach them.
        final IntentFilter intentFilter = new IntentFilter("com.brametor.android.PLAN_HISTORY");
        
        registerReceiver(updateReceiver, intentFilter, appType.getPermission(), null);
        
    }
    
    /**
     * Broadcast receiver that fills the matching page with the received plan information records
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        public final void onReceive(final android.content.Context context, final Intent intent) {
            // An error broadcast opens the error screen and leaves the pages unchanged.
            if (intent.hasExtra("UI_ERROR_PARCELABLE")) {
                final ParcelableError e = ErrorHelper.getErrorFromIntent(intent);
                ErrorHelper.startErrorActivity(context, e);
            } else {
                final String correlationToken = intent.getStringExtra("CORRELATION_ID");
                final ArrayList<ParcelablePlanInformationRecord> planUsage = intent.getParcelableArrayListExtra("PLAN_INFORMATION");

                // With no correlation token, the records go to whichever key the HashMap iterates
                // first. With a single page, that is the only page.
                String effectiveToken = correlationToken;
                if (effectiveToken == null) {
                    final Iterator<String> iterator = fragmentsById.keySet().iterator();
                    if (iterator.hasNext()) {
                        effectiveToken = iterator.next();
                    }
                }
                
                // No fragment for the token means the records are dropped, but the action bar is
                // still updated below.
                final PlanUsageHistoryFragment fragment = fragmentsById.get(effectiveToken);
                
                if (fragment != null) {
                    // Clearing first makes a repeated reply replace the page's records instead of
                    // appending to them.
                    fragment.clearRecords();
                    for (final ParcelablePlanInformationRecord record: planUsage) {
                        fragment.addRecord(record);
                    }
                    
                    fragment.showContent();
                }
                
                // This runs whether or not a page matched the token.
                if (actionBar != null) {
                    actionBar.setProgressBarVisibility(View.INVISIBLE);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // getIntent() in onAccountStateChanged then sees the new extras on the following onResume.
        setIntent(intent);
        super.onNewIntent(intent);
    }
    
}
