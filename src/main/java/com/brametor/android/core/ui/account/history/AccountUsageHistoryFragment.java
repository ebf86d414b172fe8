package com.brametor.android.core.ui.account.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ServiceConstants;
import com.brametor.android.api.UsageDisplayRecord;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.AuthCallback2;
import com.brametor.android.core.ui.CollapsibleView;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.DetailSection;
import com.brametor.android.core.ui.ItsOnFragment;
import com.brametor.android.core.ui.PlanHistoryDetailActivity;
import com.brametor.android.core.ui.PlanUsageAdapter2;
import com.brametor.android.core.ui.error.ErrorHelper;
import com.brametor.android.core.ui.track.MyPlansActivity3;
import com.brametor.android.core.ui.views.SectionedListAdapter;
import com.brametor.android.core.ui.views.LoadMoreListener;
import com.brametor.android.core.util.AppConfig;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.PlanUsageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.joda.time.YearMonth;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Displays the plan usage history of the account as a list of monthly sections
 */
public class AccountUsageHistoryFragment extends ItsOnFragment {
    
    static final Logger LOG = LoggerFactory.getLogger(AccountUsageHistoryFragment.class.getSimpleName());
    
    /**
     * Custom adapter with headings and add-on member
     */
    SectionedListAdapter adapter;
    
    /**
     * The list display
     */
    ListView listView;

    private AppConfig appConfig;

    /**
     * Adapters keyed by the correlation id created in fetchMonth.
     */
    Map<String,PlanUsageAdapter2> planAdapters = new HashMap<String, PlanUsageAdapter2>();
    
    /**
     * Correlation id to the month it asked for. onRefresh2 re-sends under the same ids, so replies
     * keep routing to the same section.
     */
    LinkedHashMap<String,YearMonth> requestedMonths = new LinkedHashMap<String, YearMonth>();

    /**
     * Ids whose reply has not arrived yet. The progress indicator and the load-more guard depend
     * on this set being empty.
     */
    HashSet<String> pendingIds = new HashSet<String>();
    
    /**
     * Ids that have had a server reply since the last onRefresh2. Any later cache reply for them
     * is ignored.
     */
    HashSet<String> loadedIds = new HashSet<String>();
    
    /**
     * The view for this fragment
     */
    private ViewGroup rootView;
    
    /**
     * Set in onRefresh2 from the account creation date. The footer offers no month for which
     * previousMonth.isBefore(startMonth) holds.
     */
    YearMonth startMonth;
    
    /**
     * Lifecycle handler for starting up the activity
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        appConfig = AppConfig.getInstance(getActivity().getApplicationContext());      
        adapter = new SectionedListAdapter(context, getString(StringRes.usage_history_list_label));
        
        // The overlay's isExpanded follows isCanManage.
        setOverlayProvider(new CollapsibleView() {
            public boolean isExpanded() {
                return updateOverlay();
            }
            
            public View getView() {
                final LayoutInflater inflater = (LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                
                final View view = inflater.inflate(LayoutRes.auth_overlay, null);

                TextView primaryTextView = (TextView) view.findViewById(IdRes.auth_overlay_title);
                primaryTextView.setText(StringRes.auth_overlay_usage_history_message);
                
                View.OnClickListener onClick = new View.OnClickListener() {
                    public void onClick(View v) {
                        // Authenticate for account access, then open My Plans
                        registerListener(new AuthCallback2() {
                            public void onComplete() {
                                // Finishing first means this screen is not left behind My Plans on
                                // the back stack.
                                getActivity().finish();
                                final Intent intent = new Intent();
                                intent.setClass(getActivity().getApplicationContext(), MyPlansActivity3.class);
                                startActivity(new Intent(intent));
                            }
                        }, ServiceConstants.AuthenticationRequestType.ACCOUNT_ACCESS);
                    }
                };
                
                view.findViewById(IdRes.auth_overlay_button).setOnClickListener(onClick);

                final int[] textResources = {IdRes.auth_overlay_title, IdRes.auth_overlay_subtitle};
                
                // Views missing from the inflated layout are skipped.
                for (int i = 0; i < textResources.length; i++) {
                    final TextView textView = (TextView) view.findViewById(textResources[i]);
                    if (textView != null) {
                        textView.setTextColor(view.getResources().getColor(ColorRes.auth_overlay_text));
                    }
                }
                
                final View bodyView = view.findViewById(IdRes.auth_overlay_body);
                if (bodyView != null) {
                    bodyView.setBackgroundColor(getResources().getColor(ColorRes.auth_overlay_background));
                }
                
                return view;
            }
        });

        // Registered here and unregistered in onDestroy, so replies that arrive while the view is
        // gone still reach the adapters.
        context.registerReceiver(updateReceiver, new IntentFilter("com.brametor.android.PLAN_HISTORY"), appConfig.getPermission(), null);

    }
    
    /**
     * Whether the overlay should be shown
     * 
     * @return Whether the overlay should be visible
     */
    public final boolean updateOverlay() {
         return getSession().isCanManage();
    }
    
    /**
     * Lifecycle handler used to shutdown the activity
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(updateReceiver);
    }
    
    /**
     * Broadcast receiver that adds the received plan information records to the section of the requested month
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        public final void onReceive(final android.content.Context context, final Intent intent) {
            if (intent.hasExtra("UI_ERROR_PARCELABLE")) {
                final ParcelableError e = ErrorHelper.getErrorFromIntent(intent);
                ErrorHelper.startErrorActivity(context, e);
            } else {
                final String correlationId = intent.getStringExtra("CORRELATION_ID");
                final ArrayList<ParcelablePlanInformationRecord> planRecords = intent.getParcelableArrayListExtra("PLAN_INFORMATION");
                // Both are null for ids this fragment did not create, such as requests from
                // AccountUsageHistoryActivity. Such replies only affect the pending and loading
                // state.
                final PlanUsageAdapter2 planAdapter = planAdapters.get(correlationId);
                final YearMonth forMonth = requestedMonths.get(correlationId);
                
                final boolean fromCache = intent.getBooleanExtra("HISTORY_IS_FROM_CACHE", false);
                // In the control app, any reply clears the pending flag, even one from cache.
                // Other app types clear it only on a server reply, below.
                if ((getSettings().getAppType() == AppType.CONTROL_APP) && pendingIds.contains(correlationId)) {
                    pendingIds.remove(correlationId);
                }
                if (!fromCache) {

                    // Remove pending flag and update UI state only on updates from server, remove the data already loaded
                    if (getSettings().getAppType() != AppType.CONTROL_APP) {
                    	pendingIds.remove(correlationId);
                    }
	                updateLoadingState();
                    
                	// The first server reply per id since the last refresh clears the section,
                	// dropping records a cache reply put there. Later server replies for the same
                	// id append.
                	if (!loadedIds.contains(correlationId)) {
    	                if (planAdapter != null) {
    	                    planAdapter.clear();
    	                }
    	                loadedIds.add(correlationId);
                	}
                } else if (loadedIds.contains(correlationId)) {
                    LOG.debug("Ignore updates from cache");
                    return;
                }
                

                if (planAdapter != null && forMonth != null) {
                    final String forMonthTag = monthLabel(forMonth);
                    
                    // Records are merged by SKU before adding. Hidden and pending records are
                    // never shown.
                    final List<ParcelablePlanInformationRecord> mergedPlanRecords = PlanUsageUtils.mergeBySku(planRecords);
                    
                    for (final ParcelablePlanInformationRecord record : mergedPlanRecords) {
                    	
                        if (!record.isHidden()) {
                            if (!record.isPending()) {
	                            planAdapter.add(record);
                            }
                        }
                    }
                    
                    // See if we have another month we can fetch
                    
                    final YearMonth previousMonth = forMonth.minusMonths(1);
                    final String previousTag = monthLabel(previousMonth);
                    
                    // The footer is set up only when previousMonth has no section yet, meaning
                    // this reply is for the oldest month listed. Replies for newer months leave
                    // the footer as it is.
                    if (!adapter.hasSection(previousTag)) {
                        // Stop the loading indicator of this month's section
                        adapter.setSectionWaiting(forMonthTag, false);
                        
                        adapter.notifyDataSetChanged();
                        
                        // Setup the footer for fetching the previous month
                        final boolean previousInRange = !previousMonth.isBefore(startMonth);
                        if (previousInRange) {
                            adapter.setLoadMoreText(monthLabel(previousMonth));
                        }
                        
                        adapter.setLoadMoreListener(new LoadMoreListener() {
                            
                            @Override
                            public void onLoadMore() {
                                // Only fetch when no request is pending
                                if (pendingIds.size() == 0 && !previousMonth.isBefore(startMonth)) {
                                    fetchMonth(previousMonth);
                                    
                                    final int position = adapter.positionOfHeader(monthLabel(previousMonth));
                                    // positionOfHeader returns -1 when no header has that label,
                                    // and the list is then not moved.
                                    if (position != -1) {
                                        listView.setSelectionFromTop(position, 0);
                                    }
                                }
                            }
                        });
                    }

                    //Scroll to the top of the older data so that it's easy to see what was appended.
                    final int position = adapter.positionOfHeader(forMonthTag);
                    if (position != -1) {
                        
                        listView.setSelectionFromTop(position, 0);
                    }
                }

                //Hide the loading wheel.
                if (getSettings().getAppType() == AppType.CONTROL_APP) {
                    if (navigator != null) {
                        navigator.onToggle(false);
                    }
                }
            }
        }
    };
    
    /**
     * Ask the server for the history for the given month
     *  
     * @param month The month to request.
     */
    private void fetchMonth(final YearMonth month) {
        // A unique token to track this request
        final String correlationId = UUID.randomUUID().toString();
        // The random id ties the reply broadcast back to this month and to its adapter.
        requestedMonths.put(correlationId, month);
        
        // Prepare the header and section 
        String monthLabel = monthLabel(month);

        // Adapter for the plans of this month
        final PlanUsageAdapter2 planAdapter = new PlanUsageAdapter2(context, getSession(), UsageDisplayRecord.PlanUsageDisplayType.SHOW_TOTAL_PLAN_USAGE, DetailSection.HISTORY);
        planAdapter.setIconDisabled(true);
        planAdapter.setShowDetails(true);
        planAdapter.setHistoryMode(true);
        planAdapters.put(correlationId, planAdapter);
        adapter.addSection(monthLabel, planAdapter, true);
        
        listView.setAdapter(adapter);
        
        // Whether to request the history of all subscribers
        final boolean forAllSubscribers = getActivity().getIntent().getBooleanExtra("FOR_ALL_SUBSCRIBERS", true);     
        
        // Ask for the usage from the server connector
        getSession().requestServicePlanHistory(correlationId, month.getMonthOfYear(), month.getYear(), forAllSubscribers);
        pendingIds.add(correlationId);
    	updateLoadingState();
        
        // The footer text stays cleared while this month loads. The receiver sets it again for the
        // next older month.
        adapter.setLoadMoreText(null);
        
        adapter.notifyDataSetChanged();
    }
    
    /**
     * The label also serves as the section key for hasSection and positionOfHeader, so the same
     * month must always produce the same text.
     */
    static String monthLabel(YearMonth month) {
        return month.monthOfYear().getAsText() + " " + month.year().getAsText();
    }
    
    /**
     * Construct the views for the layout
     * 
     * @param inflater The layout inflater for this view
     * @param container Container ViewGroup of this view
     * @param savedInstanceState Saved instance state
     * @return The inflated view
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.rootView = (ViewGroup) inflater.inflate(LayoutRes.account_usage_history_fragment, null);
        
        // Initialize the usage detail list
        listView = (ListView) rootView.findViewById(IdRes.usage_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                    final int position, final long id) {

                // Only record rows open details. Other rows returned by the sectioned adapter are
                // ignored.
                final Object rawItem = adapter.getItem(position);
                if (rawItem instanceof ParcelablePlanInformationRecord) {
                    final ParcelablePlanInformationRecord record = (ParcelablePlanInformationRecord) rawItem;
        
                    final Intent intent = new Intent(getActivity(), PlanHistoryDetailActivity.class);
                    intent.putExtra("PlanInformationRecord", record);
                    if (!record.isActive()) {
                        intent.putExtra("showExpireString", true);
                    }
                    intent.putExtra("showHistory", true);  
                    
                    getActivity().startActivity(intent);
                }
            }
        });

        ((CustomUI) getActivity().getApplication()).applyViewGradient(rootView, getTag());

        return rootView;
    }


    @Override
    public final void reloadContent() {
        // Hide the loading indicator
        if (getSettings().getAppType() == AppType.CONTROL_APP) {
            if (navigator != null) {
                navigator.onToggle(false);
            }
        }
    }
    
    @Override
    public final void onRefresh2() {
        final ItsOnServiceConnector session = getSession();
        // Does nothing without manage rights or account information.
        if (!getSession().isCanManage() || session.getAccountInformation() == null) {
            return;
        }
        
        // Clearing this lets each month's next server reply replace its list, and lets cache
        // replies in again until that happens.
        loadedIds.clear();
        
        // The first call fetches the latest month, later calls refresh the months already requested
        if (requestedMonths.size() == 0) {
            /*
             * Get the date the account was created
             */
            Date accountCreateDate;
            try {
                accountCreateDate = 
                        getSession().getAccountInformation().getCreateDate();
            } catch (Exception e) {
                // If the creation date cannot be read, the current date is used as the start.
                accountCreateDate = new Date();
            }

            startMonth = new YearMonth(accountCreateDate);
            
            // The control app takes its first month from the service's system time instead of
            // YearMonth.now().
            fetchMonth(appConfig.getAppType() == AppType.CONTROL_APP ? YearMonth.fromDateFields(ItsOnServiceConnector.getInstance(context).getSystemTime()) : YearMonth.now());
        } else {
            // Whether to request the history of all subscribers
            final boolean forAllSubscribers = getActivity().getIntent().getBooleanExtra(
                    "FOR_ALL_SUBSCRIBERS", true);
            
            // The comparator passes its arguments to compareTo in swapped order, so the list comes out
            // in reverse month order. Requests are re-sent in that order.
            final List<Map.Entry<String, YearMonth>> list = new ArrayList<Map.Entry<String,YearMonth>>(requestedMonths.entrySet());
            Collections.sort(list, new Comparator<Object>() {
                @Override
                public int compare(Object arg0, Object arg1) {
                    final Map.Entry<String, YearMonth> entry1 = (Map.Entry<String, YearMonth>) arg0;
                    final Map.Entry<String, YearMonth> entry2 = (Map.Entry<String, YearMonth>) arg1;
                    return entry2.getValue().compareTo(entry1.getValue());
                }
            });
            
            for (final Map.Entry<String, YearMonth> entry: list) {
                final String correlationId = entry.getKey();
                final YearMonth month = entry.getValue();

                // Months with a request still outstanding are skipped, so no id is ever requested
                // twice at once.
                if (!pendingIds.contains(correlationId)) {
                    final PlanUsageAdapter2 planAdapter = planAdapters.get(correlationId);
                    if (planAdapter != null) {
                        planAdapter.clear();
                        session.requestServicePlanHistory(correlationId, month.getMonthOfYear(), month.getYear(), forAllSubscribers);
                        pendingIds.add(correlationId);
                    }
                }
                
            }
        	// The indicator is updated once, after all requests are queued.
        	updateLoadingState();
        }
    }
    
    /**
     * Update the loading state based on the requests currently pending
     * 
     */
    final void updateLoadingState() {
        // Without a navigator, there is no indicator to update.
        if (navigator != null) {
            final int pendingRequestCount = pendingIds.size();
            navigator.onToggle(pendingRequestCount > 0);
        }
    }
}
