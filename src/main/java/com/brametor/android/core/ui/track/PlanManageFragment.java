/*
 * Shows an account's plans as one list of up to four sections: base plan, unlimited lines,
 * recurring plans and one-time plans. Each section is a ViewItem header paired with its own
 * adapter inside one CompositeAdapter. When updateOverlay reports that the session can neither
 * manage the account nor is signed in, no adapters are built and a sign-in overlay is offered
 * instead. onResume shows cached data through reloadContent, and onRefresh2 then asks the session
 * for fresh usage and subscriber data. Later rebuilds are driven by the plan-info and
 * subscriber-list broadcasts, and reloadContent also stores the billing note and usage summary
 * that buildUsageSection puts in the base header.
 */
package com.brametor.android.core.ui.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.api.ParcelableAccountInformation.AccountStatus;
import com.brametor.android.api.ParcelableAccountLineFee;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ServiceConstants.AuthenticationRequestType;
import com.brametor.android.api.UsageDisplayRecord.PlanUsageDisplayType;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.AccountItemAdapter;
import com.brametor.android.core.ui.AccountPlanDetailActivity;
import com.brametor.android.core.ui.AuthCallback2;
import com.brametor.android.core.ui.CollapsibleView;
import com.brametor.android.core.ui.DetailSection;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.ItsOnFragment;
import com.brametor.android.core.ui.PlanTypeComparator;
import com.brametor.android.core.ui.PlanUsageAdapter;
import com.brametor.android.core.ui.PlanUsageAdapter2;
import com.brametor.android.core.ui.catalog.MainCatalogActivity;
import com.brametor.android.core.ui.plans.PlansChangeActivity;
import com.brametor.android.core.ui.plans.UnlimitedPlanChangeActivity;
import com.brametor.android.core.ui.views.CompositeAdapter;
import com.brametor.android.core.ui.views.ViewFactory;
import com.brametor.android.core.ui.views.ViewItem;
import com.brametor.android.core.unlimited.UnlimitedPlanManager;
import com.brametor.android.core.util.ActionType;
import com.brametor.android.core.util.AppConfig;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.PlanRecordComparator;
import com.brametor.android.core.util.PlanSortField;
import com.brametor.android.core.util.UiHelper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The icon and plan-info receivers stay registered from onCreate until onDestroy.
 * subscriberListReceiver is registered only between onResume and onPause.
 */
public class PlanManageFragment extends ItsOnFragment {
    
    static final Logger log = LoggerFactory.getLogger(PlanManageFragment.class);
    
    /**
     * Holds the section headers and their adapters in display order. It stays null until
     * onCreateView runs with plans shown.
     */
    CompositeAdapter sectionAdapter = null;
    
    /**
     * Fixed ordering passed to PlanRecordComparator for the recurring and one-time lists; nothing
     * in this class changes it.
     */
    private PlanSortField sortOrder = PlanSortField.alpha_starttime;
    
    /**
     * Base plan rows. reloadContent adds a single null entry when the account has no base plan, so
     * the base section still has one row.
     */
    PlanUsageAdapter basePlanAdapter;
    
    /**
     * Unlimited lines taken from subscriberManager. A fresh adapter replaces this one whenever the
     * subscriber-list broadcast reports a change.
     */
    AccountItemAdapter unlimitedPlanAdapter;
    
    /**
     * The recurring and one-time adapters have their sections added only while they hold at least
     * one record.
     */
    PlanUsageAdapter2 recurringPlanAdapter;
    
    PlanUsageAdapter2 onetimePlanAdapter;
    
    /**
     * Section headers. Each one is paired with its adapter when it is added to sectionAdapter, and
     * the order kept in the list is base, unlimited, recurring, one-time.
     */
    ViewItem baseSection;

    ViewItem unlimitedSection;

    ViewItem recurringSection;

    ViewItem onetimeSection;

    /**
     * Set from UnlimitedPlanManager.getInstance in onCreate only when updateOverlay is true.
     * onCreateView reads its loaded lines without a null check, so both calls rely on the same
     * sign-in state.
     */
    UnlimitedPlanManager subscriberManager;
    
    /**
     * Result of updateOverlay captured in onCreateView. The subscriber-list receiver does nothing
     * while it is false.
     */
    boolean showPlans;

    /**
     * Holds the session's currency code, read in onCreate. buildUsageSection passes it to
     * formatCurrency.
     */
    String accountId;
    
    /**
     * The usage summary and billing note are built by reloadContent. buildUsageSection shows the
     * summary area only when at least one of them is non-null.
     */
    String usageSummary;
    
    String billingNote;
    
    private Button changePlanButton;
    
    private AppConfig appSettings;
    
    private View addPlanRow;
    
    private View controlHeader;
    
    private View dividerView;
    
    private View controlRow;

    /**
     * Indexed 0 to 3 for the base, unlimited, recurring and one-time section titles.
     */
    int[] sectionTitleIds = { StringRes.your_plan_title, StringRes.unlimited_plans_title, StringRes.recurring_plans_title, StringRes.onetime_plans_title };


    /**
     * On an icon-available broadcast, asks the recurring and one-time adapters to rebind their
     * rows. The broadcast is ignored until onCreateView has created both adapters.
     */
    private BroadcastReceiver iconReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (recurringPlanAdapter != null && onetimePlanAdapter != null) {
                if (intent.getAction().equals("com.brametor.android.INTENT_ICON_AVAILABLE")) {
                    recurringPlanAdapter.notifyDataSetChanged();
                    onetimePlanAdapter.notifyDataSetChanged();
                }
            }
        }
    };    
    
    /**
     * Fires when plan account info arrives after onRefresh2. It switches the navigator toggle off
     * again and rebuilds every section from the session's records.
     */
    private BroadcastReceiver planInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            navigator.onToggle(false);
            reloadContent();
        }
    };

    /**
     * Acts only on the unlimited subscriber list broadcast, and only when it carries the OK extra.
     * The UNLIMITED_CHANGED_ITEM extra, false when absent, decides whether the sections are
     * rebuilt.
     */
    private BroadcastReceiver subscriberListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	if ( intent.getAction().equals("UNLIMITED_SUBSCRIBER_LIST") ) { 
        		if ( intent.hasExtra("UNLIMITED_SUBSCRIBER_LIST_OK" )) {        			  		
        			final boolean changedItem = intent.getBooleanExtra("UNLIMITED_CHANGED_ITEM", false);      			
        			// The section changes are posted through runOnUiThread because they alter
        			// adapters bound to the ListView.
        			getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    		if ( showPlans ) {
                    			// Creates and refreshes the manager here when onCreate skipped it
                    			// because updateOverlay was false at that time.
                    			if (  subscriberManager == null ) {
                    				subscriberManager = UnlimitedPlanManager.getInstance( getSession() );
                    				subscriberManager.refresh( getSession() );
                    			}
                    			if ( unlimitedPlanAdapter == null ) {
                    				ArrayList vl = new ArrayList(subscriberManager.getLoadedLines().values());
                    				unlimitedPlanAdapter = new AccountItemAdapter(getActivity(), vl);
                    			}

                    			// The rebuild is skipped only when nothing changed and the
                    			// unlimited adapter already has rows. For example, changedItem
                    			// false with 3 rows just logs, while changedItem false with 0 rows
                    			// still rebuilds so the empty list gets filled.
                    			int oldSize = unlimitedPlanAdapter.getCount();
                    			if ( ! changedItem && oldSize != 0 ) {
                    				Log.d("DEBUG", "Unlimited List No Changed No need to update");
                    			}
                    			else {
                    				// Refreshes before reading getLoadedLines so the new adapter
                    				// is built from the latest lines.
                    				subscriberManager.refresh( getSession() );
                    				// Every later section is removed before a missing earlier one
                    				// is added, so the earlier section goes in while nothing that
                    				// follows it is present. The checks below then add the later
                    				// sections back in base, unlimited, recurring, one-time order.
                    				if ( ! sectionAdapter.hasItem(baseSection) ) {
                    					if ( sectionAdapter.hasItem(recurringSection) ) sectionAdapter.removeItem(recurringSection);
                    					if ( sectionAdapter.hasItem(onetimeSection) ) sectionAdapter.removeItem(onetimeSection);
                    					if ( sectionAdapter.hasItem(unlimitedSection) ) sectionAdapter.removeItem(unlimitedSection);
                    					sectionAdapter.addItem(baseSection, basePlanAdapter);
                    				}
                    				if ( ! sectionAdapter.hasItem(unlimitedSection) ) {
                    					if ( sectionAdapter.hasItem(recurringSection) ) sectionAdapter.removeItem(recurringSection);
                    					if ( sectionAdapter.hasItem(onetimeSection) ) sectionAdapter.removeItem(onetimeSection);
                    				}
                    				// A new AccountItemAdapter replaces the old one and is
                    				// attached to the unlimited section, so the next broadcast's
                    				// count test sees the new size.
                    				ArrayList vl = new ArrayList(subscriberManager.getLoadedLines().values());
                    				unlimitedPlanAdapter = new AccountItemAdapter(getActivity(), vl);
                    				sectionAdapter.addItem(unlimitedSection, unlimitedPlanAdapter);
                    				unlimitedPlanAdapter.notifyDataSetChanged();

                    				// The recurring and one-time sections return only if their
                    				// adapters still hold records. They are dropped below once
                    				// reloadContent has emptied those adapters.
                    				if (recurringPlanAdapter.getCount() > 0 && ! sectionAdapter.hasItem(recurringSection) )
                    				{
                    					if ( sectionAdapter.hasItem(onetimeSection) ) sectionAdapter.removeItem(onetimeSection);
                    					sectionAdapter.addItem(recurringSection, recurringPlanAdapter);
                    				}
                    				if (onetimePlanAdapter.getCount() > 0 && ! sectionAdapter.hasItem(onetimeSection) )
                    				{
                    					sectionAdapter.addItem(onetimeSection, onetimePlanAdapter);
                    				}
                    				
                    				if ((recurringPlanAdapter.getCount() == 0) &&
                                            sectionAdapter.hasItem(recurringSection))
                                    {
                                        sectionAdapter.removeItem(recurringSection);
                                    }
                    				if ((onetimePlanAdapter.getCount() == 0) &&
                                            sectionAdapter.hasItem(onetimeSection))
                                    {
                                        sectionAdapter.removeItem(onetimeSection);
                                    }

                    				sectionAdapter.notifyDataSetChanged();
                    			}
                    		}
                        }
                    });
        		}
        	}
        }
    };

    private BroadcastReceiver feeReceiver = new BroadcastReceiver() {

        /**
         * This method is called by the system when a broadcast Intent is received.
         * Reads the cached account line fee.
         *
         * @param context The Context in which the receiver is running.
         * @param intent  The Intent being received.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            double accountFee = 0.0;
            if (getSession() != null) {
                ParcelableAccountLineFee fee = getSession().getAccountLineFeeCache();
                if (fee != null) {
                    BigDecimal feeBigDecimal = fee.getFee();
                    if (feeBigDecimal != null) {
                        accountFee = feeBigDecimal.doubleValue();
                    }
                }
            }
        }
    };

    
    @Override
    public void onResume() {
        super.onResume();
        // Registered with the permission string from AppConfig, so only broadcasts from senders
        // holding that permission are delivered. onPause removes it again.
        context.registerReceiver( subscriberListReceiver, new IntentFilter("UNLIMITED_SUBSCRIBER_LIST"), this.appSettings.getPermission(), null );
        // Cached data is shown at once. onRefresh2 then asks for fresh data, and planInfoReceiver
        // reloads the content when that data arrives.
        if ( updateOverlay() ) {
            reloadContent();
            onRefresh2();
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();

        // Unregister for broadcasts when we're not visible.
        context.unregisterReceiver(subscriberListReceiver);
    }
    
    @Override
    public final void onRefresh2() {
        // Turns the navigator toggle on; planInfoReceiver turns it off when the plan account info
        // broadcast comes back.
        navigator.onToggle(true);
        getSession().fetchUsageBundle();
        getSession().fetchAccountSubscribersWithSubscriptions();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The settings and currency code are read first, because the receivers registered below
        // need the permission from these settings.
        appSettings = AppConfig.getInstance(getActivity().getApplicationContext());
    	this.accountId =  getSession().getCurrencyCode();
        
        // Determine if the Fragment can be visible at this time.
        setOverlayProvider(new CollapsibleView() {

            @Override
            public View getView() {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(LayoutRes.overlay_sign_in, null);

                // Sign-in button
                v.findViewById(IdRes.sign_in_button).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Requests account access. On completion the current activity is finished
                        // and MyPlansActivity3 is started in its place.
                        registerListener(new AuthCallback2() {
                            public void onComplete() {
                                getActivity().finish();
                                startActivity(new Intent(getActivity().getApplicationContext(),
                                        MyPlansActivity3.class));
                            }
                        }, AuthenticationRequestType.ACCOUNT_ACCESS);
                    }
                });

                // Track plans button
                v.findViewById(IdRes.track_plans_button).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        startActivity(new Intent(context, PlanTrackActivity.class));
                    }
                });

                // Set the link text color.
                for (int id : new int[] {
                        IdRes.link_title, IdRes.link_subtitle }) {
                    // Either link text view may be absent from the overlay layout, so each one is
                    // null-checked before it is coloured.
                    TextView tv = (TextView) v.findViewById(id);
                    if (tv != null) {
                        tv.setTextColor(v.getResources().getColor(ColorRes.link_text_color));
                    }
                }

                // Set the hr color.
                View rule = v.findViewById(IdRes.overlay_rule);
                if (rule != null) {
                    rule.setBackgroundColor(getResources().getColor(ColorRes.overlay_rule_color));
                }

                return v;
            }

            @Override
            public boolean isExpanded() {
                // The expanded state follows updateOverlay, which is true when the session can
                // manage the account or is signed in.
                return updateOverlay();
            }
        });
        
        // The icon and plan-info receivers use the same permission as the subscriber receiver, and
        // they are removed in onDestroy.
        context.registerReceiver(iconReceiver, new IntentFilter("com.brametor.android.INTENT_ICON_AVAILABLE"),
                this.appSettings.getPermission(), null);
        context.registerReceiver( planInfoReceiver, new IntentFilter(
                                                "com.brametor.android.PLAN_ACCOUNT_INFO"), 
                                                this.appSettings.getPermission(), null );
        
        // The unlimited manager is created and refreshed only when plans will be shown, which is
        // exactly when onCreateView needs it.
        if ( updateOverlay() ) {
        	subscriberManager = UnlimitedPlanManager.getInstance( getSession());
        	subscriberManager.refresh( getSession() );
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();        
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Any exception here is caught and ignored, so destruction carries on.
        try {
            // Unregister the broadcast receivers.
            context.unregisterReceiver(iconReceiver);
            context.unregisterReceiver(planInfoReceiver);
        }
        catch(Exception e) {
        }
    }
    
    /**
     * Returns true when the session can manage the account or is signed in. onCreate, onResume,
     * the overlay, onCreateView and reloadContent all use it to decide whether plans are shown.
     */
    public final boolean updateOverlay() {
    	ItsOnServiceConnector connector = getSession();
    	if ( connector.isCanManage() || connector.isSignedIn() ) return true;
        return false;
    }

    /*
     * Inflate the Manage Plan layout, create the adapters and section items
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = inflater.inflate(LayoutRes.fragment_plan_manage, container, false);
        // When this is false, the bare layout is returned with no adapters or sections.
        // reloadContent's null checks then fail, so it does nothing.
        showPlans = updateOverlay();
        if ( showPlans )
        {
            changePlanButton = (Button) view.findViewById(IdRes.track_plans_button);
            changePlanButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {   
                        startActivity(new Intent(context, PlanTrackActivity.class));                    
                }
            });            
            
            addPlanRow = view.findViewById(IdRes.add_plan_row);
            controlHeader = view.findViewById(IdRes.control_header);
            dividerView = view.findViewById(IdRes.section_rule);
            // The section divider starts hidden, and in the control app reloadContent keeps it
            // hidden in every case.
            if(dividerView != null){
            	dividerView.setVisibility(View.GONE);
            }
            addPlanRow.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {   
                    startActivity(new Intent(context, MainCatalogActivity.class));                    
                }
            });

            controlRow = view.findViewById(IdRes.control_row);
            
            // The control app hides the track-plans button and the control row. reloadContent then
            // shows or hides controlHeader instead of these rows.
            if(appSettings.getAppType() == AppType.CONTROL_APP)
            {
                changePlanButton.setVisibility(View.GONE);
                controlRow.setVisibility(View.GONE);
            }
            // The Composite adapter will hold all the different sections
            sectionAdapter = new CompositeAdapter(context);

            ListView listView = (ListView) view.findViewById(IdRes.plan_list);
            listView.setAdapter(sectionAdapter);

            // The loading text shows while sectionAdapter has no items, which lasts until
            // reloadContent adds the base section.
            TextView loadingEmptyView = (TextView) view.findViewById(IdRes.plan_list_empty);
            loadingEmptyView.setText(StringRes.loading_plans);
            listView.setEmptyView(loadingEmptyView);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only rows backed by a plan record open the detail screen. Header rows and
                    // the null placeholder in the base adapter fail the instanceof test and are
                    // ignored.
                    if (sectionAdapter.getItem(position) instanceof ParcelablePlanInformationRecord)
                    {
                        ParcelablePlanInformationRecord planRecord =
                            (ParcelablePlanInformationRecord)sectionAdapter.getItem(position);
                        if (planRecord != null) 
                        {
                            Intent planDetailActivityIntent = new Intent(context, AccountPlanDetailActivity.class);
                            planDetailActivityIntent.putExtra("PlanInformationRecord", planRecord);
                            startActivity(planDetailActivityIntent);
                        }
                    }
                }
            });

            ItsOnServiceConnector connector = getSession();
            
            basePlanAdapter = new PlanUsageAdapter(context, PlanUsageDisplayType.SHOW_TOTAL_PLAN_USAGE, DetailSection.MANAGE);
            
            // Built from whatever lines subscriberManager has loaded so far. subscriberManager was
            // set in onCreate under the same updateOverlay condition that guards this block.
            unlimitedPlanAdapter = new AccountItemAdapter(context, new ArrayList(subscriberManager.getLoadedLines().values()));  

            recurringPlanAdapter = new PlanUsageAdapter2(context, connector, PlanUsageDisplayType.SHOW_TOTAL_PLAN_USAGE, DetailSection.MANAGE);
            recurringPlanAdapter.setShowDetails(true);
            
            onetimePlanAdapter = new PlanUsageAdapter2(context, connector, PlanUsageDisplayType.SHOW_TOTAL_PLAN_USAGE, DetailSection.MANAGE);
            onetimePlanAdapter.setShowDetails(true);

            // Each section's title is looked up through sectionTitleIds. It is passed both to its
            // ViewItem and to the header view that the factory builds.
            final String basePlanYourPlanTitle = getResources().getString(sectionTitleIds[0]);
            // The base header is built by buildUsageSection each time its factory is called, so it
            // uses the usageSummary and billingNote values current at that moment.
            baseSection = new ViewItem( new ViewFactory() {
                @Override
                public View createView( ViewGroup parent ) {
                    return buildUsageSection(parent);
                }
            }, basePlanYourPlanTitle );
            
            final String unlimitedPlanYourPlanTitle = getResources().getString(sectionTitleIds[1]);
            unlimitedSection = new ViewItem( new ViewFactory() {
                @Override
                public View createView( final ViewGroup parent ) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View sectionView = inflater.inflate(LayoutRes.section_header_unlimited, null, false);
                    
                    View upperRule = sectionView.findViewById(IdRes.upper_rule);
                    if (upperRule != null)
                    {
                        upperRule.setVisibility(View.VISIBLE);
                        // Sizes on LayoutParams are in pixels, so the rule below is two pixels
                        // tall with 18-pixel side margins.
                        upperRule.setBackgroundColor(Color.parseColor("#aaaaaa"));
                    }
                    
                    View rule = sectionView.findViewById(IdRes.section_rule);
                    if (rule != null)
                    {
                        rule.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                        layoutParams.setMargins(18, 0, 18, 0);
                        rule.setLayoutParams(layoutParams) ;
                        rule.setBackgroundColor(Color.parseColor("#1d1d1d"));
                    }
                    TextView headerText = (TextView) sectionView.findViewById(IdRes.header_text);
                    if ( headerText != null ) {
                        headerText.setText(unlimitedPlanYourPlanTitle);
                    }
                    
                    Button actionButton = (Button) sectionView.findViewById(IdRes.actionButton);
                    if(actionButton != null){
                    	actionButton.setText(StringRes.change_unlimited_plan);
                    	actionButton.setOnClickListener(new View.OnClickListener() {							
							@Override
							public void onClick(View v) {
								// With no network, a settings prompt is shown. A suspended account
								// gets the suspension preview through the hosting ItsOnActivity.
								// Otherwise the manager is refreshed and the unlimited plan change
								// screen opens.
								if (!UiHelper.isNetworkAvailable(getActivity())) {
									// Prompt for settings if network is not available
									DialogHelper.createSettingsPromptDialog(getActivity()).show();
								} else {
									ItsOnServiceConnector connector = getSession();
									ParcelableAccountInformation accountInformation =
											connector == null ? null : connector.getAccountInformation();
									if (accountInformation != null
											&& accountInformation.getStatus() == AccountStatus.SUSPENDED) {
										ItsOnActivity itsOnActivity = (ItsOnActivity) getActivity();
										if (itsOnActivity != null) {
											itsOnActivity.registerSuspensionPreview();
										} else {
											log.warn("Can not get the activity");
										}
									} else {
										subscriberManager.refresh(getSession());
										startActivity(new Intent(context, UnlimitedPlanChangeActivity.class));
									}
								}
							}
						});
                    }
                    TextView tv = (TextView) sectionView.findViewById(IdRes.legend_label_primary); 
                    if ( tv != null ) tv.setTextColor(getResources().getColor(ColorRes.legend_text_color));
                    tv = (TextView) sectionView.findViewById(IdRes.legend_label_secondary);
                    if ( tv != null ) tv.setTextColor(getResources().getColor(ColorRes.legend_text_color));

                    ImageView iconView = (ImageView) sectionView.findViewById(IdRes.legend_icon_primary);
                    if ( iconView != null ) iconView.setImageResource(CoreDrawables.legend_icon_primary);
                    iconView = (ImageView) sectionView.findViewById(IdRes.legend_icon_secondary);
                    if ( iconView != null ) iconView.setImageResource(CoreDrawables.legend_icon_secondary);
                    
                    return sectionView;
                }
            }, unlimitedPlanYourPlanTitle );

            
            
            final String recurringPlanYourPlanTitle = getResources().getString(sectionTitleIds[2]);
            
            recurringSection = new ViewItem( new ViewFactory() {
                @Override
                public View createView( final ViewGroup parent ) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View sectionView = inflater.inflate(LayoutRes.section_header_recurring, null, false);
                    View ruleBar = sectionView.findViewById(IdRes.upper_rule);
                    if (ruleBar != null)
                    {
                        ruleBar.setVisibility(View.VISIBLE);
                        ruleBar.setBackgroundColor(Color.parseColor("#aaaaaa"));
                    }
                    View rule = sectionView.findViewById(IdRes.bottom_rule);
                    if (rule != null)
                    {
                        ruleBar.setVisibility(View.VISIBLE);
                        rule.setBackgroundColor(Color.parseColor("#1d1d1d"));
                    }
                    TextView headerText = (TextView) sectionView.findViewById(IdRes.header_text);
                    if ( headerText != null ) {
                        headerText.setText(recurringPlanYourPlanTitle);
                    }
                    
                    Button addButton = (Button) sectionView.findViewById(IdRes.actionButton);

                    if ( addButton != null ) {
                        addButton.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(CoreDrawables.add_button_arrow), null);
                        addButton.setText(StringRes.add_plan);
                        addButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Intent intent = new Intent( context, MainCatalogActivity.class);
                                // The catalog is opened with key_plan_type 1 from the recurring
                                // section and 2 from the one-time section.
                                intent.putExtra("key_plan_type", 1);
                                startActivity(intent);
                            }                            
                        });
                    }                    
                    return sectionView;
                }
            }, recurringPlanYourPlanTitle );


            final String onetimeYourPlanTitle = getResources().getString(sectionTitleIds[3]);
            onetimeSection = new ViewItem( new ViewFactory() {
                @Override
                public View createView( ViewGroup parent ) {
                    // The one-time header is a generic ADD action row from UiHelper rather than an
                    // inflated layout. Its button is then given the same arrow icon and add_plan
                    // text as the recurring header.
                    View rowView = UiHelper.createActionRow(context, 
                                                    (ViewGroup)parent, 
                                                    ActionType.ADD, 
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick( View v ) {
                                                            Intent intent = new Intent( context, MainCatalogActivity.class);
                                                            intent.putExtra("key_plan_type", 2);
                                                            startActivity(intent);
                                                        }
                                                        
                                                    },
                                                    onetimeYourPlanTitle);
                    Button addButton = (Button) rowView.findViewById(IdRes.actionButton);
                    if ( addButton != null ) {
                        addButton.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(CoreDrawables.add_button_arrow), null);
                        addButton.setText(getResources().getString(StringRes.add_plan));
                    }
                    return rowView;
                }
            }, onetimeYourPlanTitle );
            
            // Apply custom UI settings
            customUi.applyViewGradient(view, getTag());
            
            // Applies the track_plans string to the track-plans button.
            int [] ids = {IdRes.track_plans_button};
            applyStrings(view, new int [] {StringRes.track_plans}, ids);
        }
        
        return view;
    }

    /**
     * Inflates the base plan header, tags it with the base title and applies the custom header
     * background to its first child when one exists. The change button shows a settings prompt
     * without network, the suspension preview for a suspended account, or otherwise the plan
     * change screen. The summary area and bottom rule appear only when usageSummary or billingNote
     * is non-null. In that case usageSummary is rebuilt from subscriberManager's current cost
     * breakdown, formatted with the currency code read in onCreate.
     */
    private View buildUsageSection(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View sectionView = inflater.inflate(LayoutRes.section_header_base, null, false);
        sectionView.setTag(getResources().getString(sectionTitleIds[0]));
        TextView headerText = (TextView) sectionView.findViewById(IdRes.section_title);
        headerText.setText(getResources().getString(StringRes.your_plan_title));
        TextView addButton = (TextView) sectionView.findViewById(IdRes.actionButton);
        addButton.setText(getResources().getString(StringRes.change_plan));
        TextView totalUsageLink = (TextView) sectionView.findViewById(IdRes.header_text);
        totalUsageLink.setText(getResources().getString(StringRes.total_usage));
        if ( customUi.hasDrawable(CoreDrawables.section_header_background)) ((ViewGroup)sectionView).getChildAt(0).setBackgroundDrawable(context.getResources().getDrawable(CoreDrawables.section_header_background));

        Button change = (Button) sectionView.findViewById(IdRes.actionButton);
        if (change != null) {
            change.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (!UiHelper.isNetworkAvailable(getActivity())) {
                        // Prompt for settings if network is not available
                        DialogHelper.createSettingsPromptDialog(getActivity()).show();
                    } else {
                        ItsOnServiceConnector connector = getSession();
                        ParcelableAccountInformation accountInformation =
                                connector == null ? null : connector.getAccountInformation();
                        if (accountInformation != null
                                && accountInformation.getStatus() == AccountStatus.SUSPENDED) {
                            ItsOnActivity itsOnActivity = (ItsOnActivity) getActivity();
                            if (itsOnActivity != null) {
                                itsOnActivity.registerSuspensionPreview();
                            } else {
                                log.warn("Can not get the activity");
                            }
                        } else {
                            startActivity(new Intent(context, PlansChangeActivity.class));
                        }
                    }
                }
            });
        }
        change.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(CoreDrawables.change_button_arrow), null);

        View bottomRule = sectionView.findViewById(IdRes.bottom_rule);
        ViewGroup summarySection = (ViewGroup) sectionView.findViewById(IdRes.summary_section);

        TextView billingText = (TextView) sectionView.findViewById(IdRes.billing_text);
        TextView summaryText = (TextView) sectionView.findViewById(IdRes.summary_text);

        if ( usageSummary != null || billingNote != null ) {
            summarySection.setVisibility(View.VISIBLE);
            bottomRule.setVisibility(View.VISIBLE);
            bottomRule.setBackgroundColor(Color.parseColor("#1d1d1d"));
            usageSummary = context.getString(StringRes.usage_summary_format,UiHelper.formatCurrency(subscriberManager.getCostBreakdown().totalCost, accountId));
            summaryText.setText(usageSummary);
            billingText.setText(billingNote);
        }
        else {
            summarySection.setVisibility(View.GONE);
            bottomRule.setVisibility(View.GONE);
        }

        return sectionView;
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }
    
    /**
     * Rebuilds every plan section from the session's plan records. It does nothing until
     * onCreateView has created every adapter and section, or when the session is null.
     */
    @Override
    public final void reloadContent()
    {
        if (this.basePlanAdapter != null && 
            this.recurringPlanAdapter != null &&
            this.onetimePlanAdapter != null &&
            this.recurringSection != null &&
            this.onetimeSection != null &&
            this.unlimitedPlanAdapter != null)
        {
            ItsOnServiceConnector connector = getSession();
            if(connector == null){
            	log.debug("Connector is null");
            	return;
            }

            // Null, pending and hidden records are skipped. A base plan goes to basePlans and a
            // recurring plan that is not unlimited goes to recurringPlans. Any other record is
            // kept only if isOnetime is true, so a recurring unlimited record lands in none of the
            // three lists.
            final ArrayList<ParcelablePlanInformationRecord> basePlans = new ArrayList<ParcelablePlanInformationRecord>();
            final ArrayList<ParcelablePlanInformationRecord> recurringPlans = new ArrayList<ParcelablePlanInformationRecord>();
            final ArrayList<ParcelablePlanInformationRecord> oneTimePlans = new ArrayList<ParcelablePlanInformationRecord>();

            List<ParcelablePlanInformationRecord> records = connector.getAccountPlanInformationRecords();

            if ( updateOverlay() ) {
                if (records != null) {
                    for (ParcelablePlanInformationRecord planRecord : records)
                    {
                        if (planRecord != null && !planRecord.isPending() && !planRecord.isHidden()) {
                            if (planRecord.isBasePlan())
                            {
                                basePlans.add(planRecord);
                            }
                            else if(planRecord.isRecurring() && !planRecord.isUnlimitedPlan())
                            {
                                recurringPlans.add(planRecord);
                            }
                            else if(planRecord.isOnetime())
                            {
                                oneTimePlans.add(planRecord);
                            }
                        }
                    }
                }

                // fillAdapter clears the adapter first, so each reload replaces the rows rather
                // than adding to them. An empty base list gets one null row: zero base plans gives
                // a count of 1, which keeps the base section in the list.
                fillAdapter(basePlans, this.basePlanAdapter);
                if(this.basePlanAdapter.getCount()>0){
                    this.basePlanAdapter.sort(new PlanTypeComparator());
                }
                else
                    this.basePlanAdapter.add(null);
                this.basePlanAdapter.notifyDataSetChanged();

                fillAdapter(recurringPlans, this.recurringPlanAdapter);
                // The recurring and one-time rows are ordered by sortOrder, while the base rows
                // use PlanTypeComparator.
                if(this.recurringPlanAdapter.getCount() > 0){
                    this.recurringPlanAdapter.sort(new PlanRecordComparator(sortOrder));
                }
                this.recurringPlanAdapter.notifyDataSetChanged();

                fillAdapter(oneTimePlans, this.onetimePlanAdapter);
                if(this.onetimePlanAdapter.getCount() > 0){
                    this.onetimePlanAdapter.sort(new PlanRecordComparator(sortOrder));
                }
                this.onetimePlanAdapter.notifyDataSetChanged();

                // Same ordering rule as in subscriberListReceiver. If base is absent, every later
                // section is removed and base is added first. If unlimited is absent, recurring
                // and one-time are removed before it is added, and the checks that follow add them
                // back after it.
                if ( ! sectionAdapter.hasItem( baseSection ) ) {
                    if ( sectionAdapter.hasItem(recurringSection))
                    {
                        sectionAdapter.removeItem(recurringSection);
                    }
                    if ( sectionAdapter.hasItem(onetimeSection))
                    {
                        sectionAdapter.removeItem(onetimeSection);
                    }
                    if ( sectionAdapter.hasItem(unlimitedSection))
                    {
                        sectionAdapter.removeItem(unlimitedSection);
                    }
                    sectionAdapter.addItem(baseSection, basePlanAdapter);
                }
                if ( ! sectionAdapter.hasItem( unlimitedSection ) ) {
                    if ( sectionAdapter.hasItem(recurringSection))
                    {
                        sectionAdapter.removeItem(recurringSection);
                    }
                    if ( sectionAdapter.hasItem(onetimeSection))
                    {
                        sectionAdapter.removeItem(onetimeSection);
                    }
                    sectionAdapter.addItem(unlimitedSection, unlimitedPlanAdapter);
                }
                // For example, with base and unlimited present, 2 recurring records and 0 one-time
                // records, recurring is added, one-time is not, and the removal checks below
                // change nothing.
                if ( recurringPlanAdapter.getCount() > 0  && ! sectionAdapter.hasItem( recurringSection ) ) {
                    if ( sectionAdapter.hasItem(onetimeSection))
                    {
                        sectionAdapter.removeItem(onetimeSection);
                    }
                    sectionAdapter.addItem(recurringSection, recurringPlanAdapter);
                }
                if ( onetimePlanAdapter.getCount() > 0 && ! sectionAdapter.hasItem( onetimeSection ) ) {
                    sectionAdapter.addItem(onetimeSection, onetimePlanAdapter);
                    
                }
                // Sections emptied by this reload are removed, so a section that had rows last
                // time disappears once its list is empty.
                if((recurringPlanAdapter.getCount() == 0 ) && sectionAdapter.hasItem(recurringSection))
                {
                    sectionAdapter.removeItem(recurringSection);
                    
                }
                if((onetimePlanAdapter.getCount() == 0 ) && sectionAdapter.hasItem(onetimeSection))
                {
                    sectionAdapter.removeItem(onetimeSection);
                }
                
                // Outside the control app, the add-plan and control rows show only when neither
                // the recurring nor the one-time section is listed. In the control app,
                // controlHeader follows the same rule and the divider stays hidden either way.
                if(appSettings.getAppType() != AppType.CONTROL_APP){
                    if(sectionAdapter.hasItem(recurringSection) || sectionAdapter.hasItem(onetimeSection)){
                        addPlanRow.setVisibility(View.GONE);
                        controlRow.setVisibility(View.GONE);
                    }
                    else{
                        addPlanRow.setVisibility(View.VISIBLE);
                        controlRow.setVisibility(View.VISIBLE);
                    }
                }
                else{
                    if(sectionAdapter.hasItem(recurringSection) || sectionAdapter.hasItem(onetimeSection)){
                        controlHeader.setVisibility(View.GONE);
                        dividerView.setVisibility(View.GONE);
                    }
                    else{
                        controlHeader.setVisibility(View.VISIBLE);
                        dividerView.setVisibility(View.GONE);
                    }
                }

                // This local currency code shadows the field read in onCreate, and
                // buildUsageSection uses the field rather than this value.
                String accountId =  connector.getCurrencyCode();

                // Reset on each reload, so only the first matching record below sets the note.
                billingNote = null;
    
                Date now = connector.getSystemTime();            
                if (records != null) {
                    for (ParcelablePlanInformationRecord record : records) {
                        // The note comes from a recurring record that renews next cycle and whose
                        // billing period has already started. It is formatted from the period end:
                        // month and day with the pattern MMM dd in the default locale, and the
                        // year from getYear, which counts from 1900, plus 1900.
                        if (record.isRecurring() && record.isRenewNextCycle()) {
                            Long start = record.getBillingPeriodStart();
                            if (start != null && start <= now.getTime()) {
                                Long end = record.getBillingPeriodEnd();
                                if (end != null && billingNote == null) {
                                    Date endDate = new Date(end);
                                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd");
                                    String formattedDateString = sdf.format(new Date(end));
                                    billingNote = this.context.getString(StringRes.billing_renewal_format, formattedDateString, Integer.toString(endDate.getYear() + 1900));
                                }
                            }
                        }
                    }
                }

                // computeCost runs before getCostBreakdown is read, so the summary uses the
                // current totals. The manager is created here if neither onCreate nor the
                // subscriber receiver has set it.
                if ( subscriberManager == null ) subscriberManager = UnlimitedPlanManager.getInstance( getSession() );
                subscriberManager.computeCost(getSession());
                usageSummary = context.getString(StringRes.usage_summary_format,UiHelper.formatCurrency(subscriberManager.getCostBreakdown().totalCost, accountId));
                    
                // Notifies the list of the new sections and rows. Base headers built after this
                // show the new summary and billing note.
                sectionAdapter.notifyDataSetChanged();
                
            }
        }
    }

    /**
     * Clears the adapter, then adds each plan that is neither hidden nor pending. reloadContent
     * already filters its lists the same way before passing them in.
     */
    private static void fillAdapter(List<ParcelablePlanInformationRecord> plans, ArrayAdapter<ParcelablePlanInformationRecord> adapter) {
        adapter.clear();
        for(ParcelablePlanInformationRecord it : plans){
            if(!it.isHidden()&&!it.isPending()){
                adapter.add(it);
            }
        }
    }
}
