/*
 * Shows the account transaction history as a list with a balance header and one section per month,
 * loading one month per request. onCreate builds the sectioned adapter, sets the earliest allowed
 * month from the account creation date, requests the current month and registers the broadcast
 * receivers; onCreateView attaches that adapter to the list. Each request gets a random
 * correlation id that maps to its month in pendingRanges and to its section adapter in
 * pendingCallbacks. historyReceiver uses that id to fill, sort and scroll to the section, then
 * offers the previous month as a load-more item until startDate is passed. balanceReceiver
 * refreshes the header from balance and cash card redemption replies.
 */
package com.brametor.android.core.ui.account.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.api.ParcelableAccountTransaction;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.cashcard.ParcelableCashCardRedemptionResponse;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CurrencyProvider;
import com.brametor.android.core.ui.ItsOnFragment;
import com.brametor.android.core.ui.TransactionAdapter2;
import com.brametor.android.core.ui.error.ErrorHelper;
import com.brametor.android.core.ui.views.LoadMoreListener;
import com.brametor.android.core.ui.views.SectionedListAdapter;
import com.brametor.android.core.util.AppConfig;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.joda.time.YearMonth;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment showing the account transaction history, one section per month.
 */
public class TransactionFragment extends ItsOnFragment {
    static final Logger logger = LoggerFactory.getLogger(TransactionFragment.class);

    LinearLayout balanceLayout;
    private TextView balanceText;
    ListView listView;
    SectionedListAdapter adapter;
    
    /**
     * Earliest month that may be loaded; load-more stops offering months before it. onCreate sets
     * it from the account creation date, or to the current month when building it fails.
     */
    YearMonth startDate;
    
    /**
     * Maps each request's correlation id to the section adapter that will receive its
     * transactions. fetchTransactions adds entries and historyReceiver looks them up.
     */
    Map<String, TransactionAdapter2> pendingCallbacks = new HashMap<String, TransactionAdapter2>();
    /**
     * Running sums kept by addTransaction, which adds spent amounts with their sign flipped.
     */
    private double totalSpent = 0;
    private double totalPaid = 0;
    
    /**
     * Maps each correlation id to its requested month. A reply whose id is missing here or in
     * pendingCallbacks only makes the list clickable again.
     */
    LinkedHashMap<String, YearMonth> pendingRanges = new LinkedHashMap<String, YearMonth>();
    private AppConfig permissionHelper;
    private ViewGroup rootView;
    private ItsOnServiceConnector connector;
    private boolean loaded;
    private TextView balanceTitleView;
	private TextView emptyMessageView;
	private ViewGroup emptyView;

    /**
     * Handles transaction history replies. An error extra opens the error screen; otherwise the
     * correlation id selects the pending section and month to fill.
     */
    private BroadcastReceiver historyReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // On an error no section is filled. In the control app this re-enables the list that
            // onLoadMore disabled, so the user can retry.
            if (intent.hasExtra("UI_ERROR_PARCELABLE")) {
                ParcelableError receivedError = ErrorHelper.getErrorFromIntent(intent);
                ErrorHelper.startErrorActivity(context, receivedError);
                if(getSettings().getAppType() == AppType.CONTROL_APP)
                {	listView.setEnabled(true);	}
            } else {
                String correlationId = intent.getStringExtra("CORRELATION_ID");
                ArrayList<ParcelableAccountTransaction> transactions = 
                        intent.getParcelableArrayListExtra("com.brametor.android.TRANSACTION_HISTORY_EXTRA");
                // Either lookup can be null when the id was not issued by this fragment; then the
                // transactions are not shown.
                TransactionAdapter2 transactionAdapter = pendingCallbacks.get(correlationId);
                
                if(getSettings().getAppType() == AppType.CONTROL_APP && transactionAdapter != null)
                {
                	transactionAdapter.setListView(listView);
                }
                
                YearMonth currentRange = pendingRanges.get(correlationId);
                
                if (transactionAdapter != null && currentRange != null) {
                    String split = formatRange(currentRange);
                    for (ParcelableAccountTransaction transaction : transactions) {
                        addTransaction(transactionAdapter, transaction);
                    }
                    // For example, a reply for month M gives previousMonth M-1. If startDate is
                    // M-1, the footer offers M-1. After M-1's reply, M-2 lies before startDate, so
                    // no text is set and the footer stays cleared by fetchTransactions.
                    final YearMonth previousMonth = currentRange.minusMonths(1);
                    // Clears this section's loading state by its title, which formatRange builds
                    // the same way as when fetchTransactions added the section.
                    adapter.setSectionWaiting(split, false);
                    adapter.notifyDataSetChanged();
                    
                    //Add load more item
                    if (!previousMonth.isBefore(startDate)) {
                        adapter.setLoadMoreText(formatRange(previousMonth));
                    }
                    
                    //Set the listener to add and fetch more items
                    adapter.setLoadMoreListener(new LoadMoreListener() {
                    	
                    	// Fetches the previous month unless it lies before the start date
    					@Override
    					public synchronized void onLoadMore() {
    						// In the control app the list stays disabled until the reply re-enables
    						// it (sortTransactions, or the error branch of historyReceiver).
    						if(getSettings().getAppType() == AppType.CONTROL_APP)
    						{	listView.setEnabled(false);		}
                            // Checked again because the listener is installed even when no footer
                            // text was set. fetchTransactions adds the new section before the
                            // header lookup, so headerPos can find it and the list jumps to it.
                            if (!previousMonth.isBefore(startDate)) {
                            	fetchTransactions(previousMonth);
                            	int headerPos = adapter.positionOfHeader(formatRange(previousMonth));
                            	if (headerPos != -1) {
                                	listView.setSelectionFromTop(headerPos, 0);
                            	}
                            }
    					}                                    	
                    });
                    
                    // Sort by date and scroll to the fetched section
                    if(getSettings().getAppType() == AppType.CONTROL_APP)
                    {	
                    	// In the control app this also re-enables the list. The jump to the
                    	// section header then runs after one second.
                    	sortTransactions(transactionAdapter);
                    	
                		final int position = adapter.positionOfHeader(split);
                		
                		if (position != -1) {
                			// Scroll after a delay
                            new Handler().postDelayed( new Runnable() {
    							@Override
    							public synchronized void run() {
    								// The list is disabled around the jump and enabled at the end,
    								// so it is usable once the delayed scroll has run.
    								listView.setEnabled(false);
    			            		listView.setSelectionFromTop(position, 0);
    								listView.setEnabled(true);//Enables the list again	                    			
    								Log.d("DEBUG","postDelayed");
    							}
    						} , 1000);
                		}
                    	
                    }else{
                    	// Outside the control app the section is sorted and the list scrolls to
                    	// its header at once.
                    	sortTransactions(transactionAdapter);
                    	final int position = adapter.positionOfHeader(split);
                    	if (position != -1) {
                    		listView.setSelectionFromTop(position, 0);
                    	}                	
                    }
                }
            }
            
            // Make the list clickable again
        	listView.setClickable(true);            
        }
    };
    
    private BroadcastReceiver subscriberListReceiver = new BroadcastReceiver() {
        
        @Override
        public final void onReceive(Context context, Intent intent) {
        }
    };
    
    /**
     * Updates the balance header from a balance fetch reply, or from a cash card redemption reply
     * that also carries the balance-changed extra. A null payload hides the header. Account
     * information supplies its own currency; a redemption response uses the session currency and
     * treats a missing balance as zero.
     */
    private BroadcastReceiver balanceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("FETCH_ACCOUNT_WITH_BALANCE")) {
                // Received response to account balance
                if (intent.hasExtra("FETCH_ACCOUNT_WITH_BALANCE_OK")) {
                    Parcelable replyParcelable = intent.getParcelableExtra(
                            "FETCH_ACCOUNT_WITH_BALANCE_OK");

                    if (replyParcelable == null) {
                        balanceLayout.setVisibility(View.GONE);
                        return;
                    }
                    balanceLayout.setVisibility(View.VISIBLE);
                    
                    ParcelableAccountInformation account = null; 
                    BigDecimal balance = null;
                    String currencyCode = null;

                    // A payload of any other type leaves the header visible with its previous
                    // text.
                    if(replyParcelable instanceof ParcelableAccountInformation){
                    	
                    	account = (ParcelableAccountInformation)replyParcelable;
                    	balance = account.getBalance();
                    	currencyCode = account.getCurrencyCode();
                    	
                    	showBalance(balance, currencyCode);
                    	
                    }else if(replyParcelable instanceof ParcelableCashCardRedemptionResponse){
                    	
                    	ParcelableCashCardRedemptionResponse cashCardRedemptionWithBalance = 
                    			(ParcelableCashCardRedemptionResponse)replyParcelable;

                    	balance = cashCardRedemptionWithBalance.getAccountBalance() != null ? 
                    			cashCardRedemptionWithBalance.getAccountBalance() : BigDecimal.ZERO;
                    	
                    	//If it is from cash card redemption response, we do not have 
                    	//the currency code, so we are getting it from session 
                    	currencyCode = getSession().getCurrencyCode();
                    	                    	
                    	showBalance(balance, currencyCode);
                    }

                }
            } else if (intent.getAction().equals("CASHCARD_REDEMPTION")) {
                // Received response to cash card redemption
                if (intent.hasExtra("CASHCARD_REDEMPTION_OK")
                        && intent.hasExtra("INTENT_ACCOUNT_BALANCE_CHANGED")) {
                    Parcelable replyParcelable = intent.getParcelableExtra(
                    		"CASHCARD_REDEMPTION_OK");
                    if (replyParcelable == null) {
                        balanceLayout.setVisibility(View.GONE);
                        return;
                    }
                    
                    balanceLayout.setVisibility(View.VISIBLE);
                    
                    ParcelableAccountInformation account = null; 
                    BigDecimal balance = null;
                    String currencyCode = null;
                    
                    if(replyParcelable instanceof ParcelableAccountInformation){
                    	
                    	account = (ParcelableAccountInformation)replyParcelable;
                    	balance = account.getBalance();
                    	currencyCode = account.getCurrencyCode();
                    	showBalance(balance, currencyCode);
                    }
                    else if(replyParcelable instanceof ParcelableCashCardRedemptionResponse){
                    	
                    	//If it is from cash card redemption response, we do not have 
                    	//the currency code, so we are getting it from session
                    	
                    	ParcelableCashCardRedemptionResponse cashCardRedemptionWithBalance = 
                    			(ParcelableCashCardRedemptionResponse)replyParcelable;
                    	
                    	balance = cashCardRedemptionWithBalance.getAccountBalance() != null ? 
                    			cashCardRedemptionWithBalance.getAccountBalance() : BigDecimal.ZERO;

                    	currencyCode = getSession().getCurrencyCode();
                    	
                    	showBalance(balance, currencyCode);
                    	
                    }
                }
            }
            
        }
    };

	/**
	 * Fills the balance_format string resource with the balance formatted in the given currency.
	 * Each caller makes balanceLayout visible before calling this.
	 */
	private void showBalance(BigDecimal balance, String currencyCode){
	
        String balanceTemplate = balanceText.getContext().getString(StringRes.balance_format);
        getActivity();
        String currentBalance = String.format(balanceTemplate, 
                UiHelper.formatCurrency(balance, currencyCode));
        balanceText.setText(currentBalance);
	}
	
    
    /** Send a request to load transactions for the given range. */
    private void fetchTransactions(YearMonth range) {
    	// Records a new correlation id for the month and adds a loading section titled by
    	// formatRange. It then asks the session for that month's history, and the reply arrives in
    	// historyReceiver. The section is added before the request so the receiver can clear its
    	// waiting flag and scroll to its header. Any exception is only logged, and the id and
    	// section may already be recorded by then.
    	try {
    		TransactionAdapter2 adapter2 = null;
    		String callbackId = UUID.randomUUID().toString();
    		this.pendingRanges.put(callbackId, range);
    		final String rangeString = formatRange(range);
    		// The currency provider reads the session currency on first use and reuses it
    		// afterwards; a null result is read again on the next call.
    		adapter2 = new TransactionAdapter2(context, new CurrencyProvider() {
    			private String cachedCurrencyCode = null;

    			@Override
    			public String getCurrencyCode() {
    				if (cachedCurrencyCode == null) {
    					cachedCurrencyCode = getSession().getCurrencyCode();
    				}
    				return cachedCurrencyCode;
    			}
    		});
    		this.pendingCallbacks.put(callbackId, adapter2);
    		this.adapter.addSection(rangeString, adapter2, true);
    		getSession().fetchTransactionHistory(callbackId, range.getMonthOfYear(), range.getYear());
    		// Clears the footer so the same month is not offered again while its reply is pending;
    		// historyReceiver sets the next one.
    		this.adapter.setLoadMoreText(null);
    		this.adapter.notifyDataSetChanged();
    	}
    	catch (Exception e){
    		Log.d("DEBUG","XX_fetchTransactions ---- >" + e.toString() );
    	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Supplies the permission used below to register the broadcast receivers.
        this.permissionHelper = AppConfig.getInstance(getActivity().getApplicationContext());

        // Sectioned adapter holding one section per fetched month
        adapter = new SectionedListAdapter(context, 
        		getString(StringRes.transaction_list_header));
        
		checkConnector();
    	
        // If reading the session or its account information throws, createDate falls back to the
        // session's system time. It stays null when there is no session.
        Date createDate = null;
        
        // Use the account creation date when a session is available
        try{
        	if(this.getSession() != null)
        	{	createDate = getSession().getAccountInformation().getCreateDate();	}
        	else
        	{	
        		checkConnector();        		
                createDate = getSession().getSystemTime();	
        	}
        }
        catch(Exception ex)
        {
        	if(this.getSession() != null)
        	{	createDate = getSession().getSystemTime();	}
        }

        // If building the YearMonth throws, startDate becomes the current month.
        try
        {	startDate = new YearMonth(createDate);		}
        catch(Exception ex)
        {	startDate = new YearMonth();				}
        
     // Send intent to fetch a transaction list
        
        fetchTransactions(YearMonth.fromDateFields(getSession().getSystemTime()));
        
        // Each receiver is registered with the app's permission, so only senders holding it can
        // deliver, and each is unregistered in onDestroy.
        this.context.registerReceiver(this.historyReceiver, new IntentFilter(
                "com.brametor.android.TRANSACTION_HISTORY"), 
                this.permissionHelper.getPermission(), null);
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("FETCH_ACCOUNT_WITH_BALANCE");
        filter.addAction("CASHCARD_REDEMPTION");
        
        this.context.registerReceiver(this.balanceReceiver, filter, 
        		this.permissionHelper.getPermission(), null);
        
        this.context.registerReceiver(this.subscriberListReceiver, new IntentFilter(
                "com.brametor.android.INTENT_SUBSCRIBER_LIST"), 
                this.permissionHelper.getPermission(), null);        
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.context.unregisterReceiver(this.historyReceiver);
        this.context.unregisterReceiver(this.balanceReceiver);
        this.context.unregisterReceiver(this.subscriberListReceiver);
    }


    /**
     * Adds this transaction to this callback and also updates the paid and spent totals.
     * @param adapter the callback to show this transaction
     * @param transaction the transaction to show
     */
    public final void addTransaction(TransactionAdapter2 adapter, 
            ParcelableAccountTransaction transaction) {
        	adapter.add(transaction);
        	this.totalPaid += transaction.getTotalPaid();
        	// The spent amount is negated before summing; for example, a getTotalSpent of -5 adds
        	// 5 to totalSpent.
        	this.totalSpent += -transaction.getTotalSpent();
    }

	/** Resorts the adapter list items by date, most recent at first position*/
    public final void sortTransactions(TransactionAdapter2 adapter) {
        // Sorts only this section's adapter, newest first. In the control app it also re-enables
        // the list that onLoadMore disabled.
        adapter.sort(new TransactionDateComparator(this));
        if(getSettings().getAppType() == AppType.CONTROL_APP)
        {	listView.setEnabled(true);	}
    }

    /**
     * Builds the section title as the month text and year text joined by a space. The same string
     * names a section in addSection, setSectionWaiting, setLoadMoreText and positionOfHeader, so
     * every caller must build it here.
     */
    static String formatRange(YearMonth range) {
        return range.monthOfYear().getAsText() + " " + range.year().getAsText();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        boolean dropDownVisible = false;
    	
    	// The list starts unclickable until history arrives. The header is added before
    	// setAdapter, which older ListView versions require.
    	rootView = (ViewGroup) inflater.inflate(LayoutRes.transaction_fragment, null);
    	
        listView = (ListView) rootView.findViewById(IdRes.transaction_list);
        listView.setVerticalFadingEdgeEnabled(false);

        balanceTitleView = (TextView) rootView.findViewById(IdRes.balance_title);
        emptyMessageView = (TextView) rootView.findViewById(IdRes.empty_message);
        emptyView = (ViewGroup) rootView.findViewById(IdRes.empty_view);
        emptyView.setVisibility(View.GONE);
        
        dropDownVisible = loaded;

        // Made clickable again once history arrives
        listView.setClickable(false);
        
        // Balance header
        View header = inflater.inflate(LayoutRes.c_aiu_balance, null);
        
        listView.addHeaderView(header);
        
        balanceLayout = (LinearLayout) header.findViewById(IdRes.balance_layout);
        balanceText = (TextView) header.findViewById(IdRes.balance_text);
		
		// Shows the cached balance straight away. onResume requests a fresh balance, which arrives
		// in balanceReceiver.
		ParcelableAccountInformation account = null;
		// Only when a session is available
		if(getSession() != null)
			account = getSession().getAccountInformationWithBalanceCache();
		
		if (account != null) {
			balanceLayout.setVisibility(View.VISIBLE);
			BigDecimal balance = account.getBalance() == null ? BigDecimal.ZERO : account.getBalance();
			showBalance(balance, account.getCurrencyCode());
		} else {
			balanceLayout.setVisibility(View.GONE);
		}

        int[] colorIdArray = new int[]{
        		ColorRes.balance_text_color, ColorRes.balance_text_color        		
        };
        
        int[] idArray = new int[]{
                IdRes.balance_text
        };
        
        // The loop is bounded by idArray, so only its single view, balance_text, is recoloured,
        // and only when the custom UI defines that colour.
        for (int i = 0; i < idArray.length; i++) {
            if (customUi.hasColor(colorIdArray[i])) {
                TextView header_text = (TextView) header.findViewById(idArray[i]);
                if (header_text != null) {
                    header_text.setTextColor(customUi.getColor(colorIdArray[i]));
                }
            }
        }        
        
        listView.setAdapter(adapter);
        
        return rootView;
    }

	@Override
	public final void reloadContent() {
	}
	
    @Override
    public void onResume() {
        // On every resume the connector is bound if needed, and a fresh balance is requested; the
        // reply reaches balanceReceiver.
        super.onResume();
        
        if (connector == null) {
            checkConnector();
        }
        if (connector != null) {
            connector.fetchAccountInfoWithBalance();
        }
    }
    
    private void checkConnector() {
    	Log.d("DEBUG","checkConnector");
        // Takes the connector from the application context and binds it when one is returned;
        // callers check it for null afterwards.
        connector = ItsOnServiceConnector.getInstance(this.getActivity().getApplicationContext());
        if (connector != null) {
            connector.bind();
        }        
    }
    
}
