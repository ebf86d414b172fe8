/*
 * Shows the user's payment methods as two lists, default methods and all others, and opens add or
 * edit screens from them. onCreateView builds the two PaymentMethodAdapter lists, their click
 * handlers, the add buttons and the shared divider drawable. On each resume it asks the session to
 * fetch payment methods, then reloadContent splits the session's cached list, fills both adapters,
 * switches the empty and section layouts, and sets the suspended banner. An update broadcast also
 * triggers reloadContent. The control app registers that receiver for the whole onCreate to
 * onDestroy span; other app types register it only between onResume and onPause.
 */
package com.brametor.android.core.ui.account;

import org.slf4j.LoggerFactory;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.ItsOnFragment;
import com.brametor.android.core.ui.views.CompositeAdapter;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public class PaymentMethodsFragment extends ItsOnFragment  {
	
	
    static final Logger LOG = LoggerFactory.getLogger(PaymentMethodsFragment.class);
    private ListView defaultCardList;
    private ListView advisableCardList;
    private RelativeLayout emptyStateLayout;
    private CompositeAdapter viewHelper;
    private View rootView;
    private View suspendedBanner;
    private Button addCardButton;
    private Button addBankAccountButton;
    private Button addOtherButton;
    private LinearLayout emptyAdvisableSection;
    private LinearLayout advisableSection;
    private LinearLayout footerLayout;
    PaymentMethodAdapter defaultCardAdapter;
    PaymentMethodAdapter advisableCardAdapter;
    /**
     * Built once per fragment instance in onCreateView and reused if the view is inflated again,
     * so its width is fixed by the first layout that created it.
     */
    private GradientDrawable separatorDrawable;
    
    
    
    /**
     * Runs on the payment-method update broadcast. It passes false to the same navigator toggle
     * that onResume sets from isPaymentMethodCRUDInProcess, then redraws from the session's
     * current list.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            navigator.onToggle(false);
            reloadContent();
        }
    };
    
    
    /**
     * Handle click on Add Card/Account/Other buttons
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The clicked view v is not read, so each of the three add buttons opens the same add
			// screen, carrying the checkbox extra.
			Intent editCreditCardIntent = new Intent(context, EditCreditCardActivity.class);
			editCreditCardIntent.setAction("add");
			putCheckboxExtra(editCreditCardIntent);
			startActivity(editCreditCardIntent);
		}
	};


	/**
	 * Reads only the session's cached list and does no fetch of its own; onResume and
	 * updateReceiver call it after the data may have changed.
	 */
	@Override
    public final void reloadContent() {
        // Retrieve user active accounts
        List<ParcelablePaymentMethod> paymentMethodList = getSession().getPaymentMethods();
       

        Log.d("DEBUG", "PaymentMethodFragment:Resume-->Update");
        
        // A null list shows the empty state and returns early: adapters, the UI handler message
        // and the suspended banner are all left as they were.
        if (paymentMethodList == null) {
        	// Show the empty state
        	rootView.findViewById(IdRes.default_card_section).setVisibility(View.GONE);
        	emptyStateLayout.setVisibility(View.VISIBLE);
        	advisableCardList.setVisibility(View.GONE);
			defaultCardList.setVisibility(View.GONE);
        }
        else {
        	List<ParcelablePaymentMethod> defaultPaymentMethodList = new ArrayList<ParcelablePaymentMethod>();
        	List<ParcelablePaymentMethod> advisablePaymentMethodList = new ArrayList<ParcelablePaymentMethod>();
        
        
         	
	        // Partitions by isDefault, keeping session order; populateAdapter sorts each part
	        // afterwards.
	        for (ParcelablePaymentMethod pr : paymentMethodList) {
	            if (pr.isDefault()) {
	                defaultPaymentMethodList.add(pr);
	            } else {
	                advisablePaymentMethodList.add(pr);
	            }
	        }
	
	        // An empty part still leaves one null placeholder row in its adapter, so getCount
	        // never drops to zero.
	        populateAdapter(defaultPaymentMethodList, defaultCardAdapter);
	        defaultCardAdapter.notifyDataSetChanged();
	
	        populateAdapter(advisablePaymentMethodList, advisableCardAdapter);
	        advisableCardAdapter.notifyDataSetChanged();
	        
	        // hide show tables
	        if (advisablePaymentMethodList.size() == 0 && defaultPaymentMethodList.size() == 0) {
	        	rootView.findViewById(IdRes.default_card_section).setVisibility(View.GONE);
	        	emptyStateLayout.setVisibility(View.VISIBLE);
	        	advisableCardList.setVisibility(View.GONE);
				defaultCardList.setVisibility(View.GONE);
	        } else {
	        	rootView.findViewById(IdRes.default_card_section).setVisibility(View.VISIBLE);
	        	emptyStateLayout.setVisibility(View.GONE);
	        	advisableCardList.setVisibility(View.VISIBLE);
				defaultCardList.setVisibility(View.VISIBLE);
	        }
	        
	        // Example: one default and zero other methods means the block above left
	        // emptyStateLayout GONE, so emptyAdvisableSection stays VISIBLE. With zero of both,
	        // the full empty state is shown and this section is hidden again.
	        if (advisablePaymentMethodList.size() == 0) {
	        	advisableCardList.setVisibility(View.GONE);
	        	emptyAdvisableSection.setVisibility(View.VISIBLE);
	        	if (emptyStateLayout.getVisibility() == View.VISIBLE ) {
	        		emptyAdvisableSection.setVisibility(View.GONE);
	        	} 
	        	advisableSection.setVisibility(View.GONE);
	        } else {
	        	// Show the Advisable table
	        	advisableCardList.setVisibility(View.VISIBLE);
	        	emptyAdvisableSection.setVisibility(View.GONE);
	        	advisableSection.setVisibility(View.VISIBLE);
	        }
	        
	        // Notify the UI handler
			if (UiHelper.handler != null) {
				// Sent only when a handler is registered in UiHelper.handler; the message carries
				// no data beyond its what code.
				UiHelper.handler.sendEmptyMessage(99);
			}
	        
			// Query Suspend information
			isPostInitRequired();
        }
    }

    /**
     * Check and set visibility of the suspended account banner
     */
    private void isPostInitRequired() {
    	List<ParcelablePlanInformationRecord> planInfoRecordList = null;
     
		// The control app reads account plan records, and other apps read plan records.
		// onCreateView hides the banner for the control app, but this method still sets it from
		// the records on each reload.
		if ( configManager.getAppType() != AppType.CONTROL_APP ) {
			planInfoRecordList = getSession().getPlanInformationRecords();
		} else {
			planInfoRecordList = getSession().getAccountPlanInformationRecords();
		}
		
		boolean suspended = false;
		
		// A null list or null entries count as not suspended; the first suspended record is enough
		// to show the banner.
		if(planInfoRecordList != null) {
			/* Early exit if we find a suspended account */
			for (ParcelablePlanInformationRecord pir : planInfoRecordList) {
				if (pir != null && pir.isSuspended() == true) {
					suspended = true;
					break;
				}
			}
		}
		/* Update warning banners in the account section */
    	suspendedBanner.setVisibility((suspended)?View.VISIBLE:View.GONE);

    }
    
    /**
     * initialize given parcelable payment method list
     */
    private void populateAdapter(List<ParcelablePaymentMethod> paymentMethods,
        ArrayAdapter<ParcelablePaymentMethod> adapter) {
        // Null or empty input becomes a single null item that stands for the blank row; item click
        // handlers skip rows whose payment method is null.
        if (paymentMethods == null || paymentMethods.size() == 0) {
            adapter.clear();
            adapter.add(null);
        } else {
            // Add the new items before removing the old ones instead of
            // clear -> populate

            // Pass 1: Count old data
            int size = adapter.getCount();
            // Only a lone null item is treated as the placeholder; it is cleared at once so the
            // comparator in the sort never sees null.
            if (size == 1 && adapter.getItem(0) == null) {
                // Since we can't support null data with the comparator
                // we make a special note here, and blow away the
                // "blank message" that was added earlier (see above)
                adapter.clear();
                size = 0;
            }

            // Pass 2: Add new items
            for (ParcelablePaymentMethod nm : paymentMethods) {
                // ArrayAdapter.add appends, so the old items stay at the front and the new ones
                // follow them.
                adapter.add(nm);
            }

            // Pass 3: Delete old items
            for (int i = 0; i < size; i++) {
                // Removes the front item size times, which takes out exactly the old items.
                // Example: old [A,B], new [C] gives [A,B,C] after pass 2 and [C] after two
                // removals. This must run before the sort, or new items could move to the front
                // and be removed.
                adapter.remove(adapter.getItem(0));
            }

            // Pass 4: Finally sort
            adapter.sort(new PaymentMethodComparator(this, (byte) 0));
        }
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Passing false for attachToRoot returns the inflated tree for the fragment framework to
        // attach.
        rootView = inflater.inflate(LayoutRes.payment_methods_fragment, container, false);


        viewHelper = new CompositeAdapter(context);
        defaultCardAdapter = new PaymentMethodAdapter(context); 
        advisableCardAdapter = new PaymentMethodAdapter(context);
        defaultCardAdapter.setMode(CardDefaultMode.DEFAUIL_CARD);
        advisableCardAdapter.setMode(CardDefaultMode.ADVIABLE_CARD);
        defaultCardAdapter.setMode(CardDefaultMode.DEFAUIL_CARD);
        advisableCardAdapter.setMode(CardDefaultMode.ADVIABLE_CARD);

        // Empty state 
        emptyStateLayout = (RelativeLayout) rootView.findViewById(IdRes.empty_state);
        
        advisableCardList = (ListView) rootView.findViewById(IdRes.advisable_card_list);
        advisableCardList.setAdapter(advisableCardAdapter);
        // getPaymentMethod returns null for the placeholder row, which then does nothing. A credit
        // card opens the edit screen with the checkbox extra, and ACH opens the ACH editor without
        // it. Both pass the method under the "CreditCard data" key, and other types are ignored.
        advisableCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {                   
                    ParcelablePaymentMethod paymentMethod = advisableCardAdapter.getPaymentMethod(position);
                    if (paymentMethod != null) {
	                    switch (paymentMethod.getType()) {
	        			case CREDIT_CARD:
	    	                    Intent editCreditCardIntent = new Intent(context, EditCreditCardActivity.class);
	    	                    editCreditCardIntent.setAction("edit");
	                    	    editCreditCardIntent.putExtra("CreditCard data", paymentMethod);
	    	                    putCheckboxExtra(editCreditCardIntent);
	    	                    startActivity(editCreditCardIntent);
	        				
	        				break;
	        			case ACH:
	    	                    Intent editACHIntent = new Intent(context, EditACHActivity.class);
	    	                    editACHIntent.setAction("edit");
	                    	    editACHIntent.putExtra("CreditCard data", paymentMethod);
	    	        			startActivity(editACHIntent);
	                        break;
		            	}
                    }
                }
        });

        defaultCardList = (ListView) rootView.findViewById(IdRes.default_card_list);
        defaultCardList.setAdapter(defaultCardAdapter);
        // Same dispatch as the other list, reading from defaultCardAdapter.
        defaultCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {                   
                    ParcelablePaymentMethod paymentMethod = defaultCardAdapter.getPaymentMethod(position);
                    if (paymentMethod != null) {
	                    switch (paymentMethod.getType()) {
	        			case CREDIT_CARD:
	        				
	    	                    Intent editCreditCardIntent = new Intent(context, EditCreditCardActivity.class);
	    	                    editCreditCardIntent.setAction("edit");
	                    	    editCreditCardIntent.putExtra("CreditCard data", paymentMethod);
	    	                    putCheckboxExtra(editCreditCardIntent);
	    	                    startActivity(editCreditCardIntent);
	        				
	        				break;
	        			case ACH:
	    	                    Intent editACHIntent = new Intent(context, EditACHActivity.class);
	    	                    editACHIntent.setAction("edit");
	                    	    editACHIntent.putExtra("CreditCard data", paymentMethod);
	    	        			startActivity(editACHIntent);
	                        break;
		            	}
                    }
                }
        });
        
        suspendedBanner = rootView.findViewById(IdRes.suspended_banner);
        // Hidden at creation for the control app only; isPostInitRequired can change its
        // visibility on later reloads.
        if(getSettings().getAppType() == AppType.CONTROL_APP) {
        	suspendedBanner.setVisibility(View.GONE);
        }
        
        addCardButton = (Button) rootView.findViewById(IdRes.add_card_button);
        addBankAccountButton = (Button) rootView.findViewById(IdRes.add_bank_account_button);
        addOtherButton = (Button) rootView.findViewById(IdRes.add_other_button);
        advisableSection = (LinearLayout) rootView.findViewById(IdRes.advisable_section);
        emptyAdvisableSection = (LinearLayout) rootView.findViewById(IdRes.empty_advisable_section);
        footerLayout = (LinearLayout) rootView.findViewById(IdRes.footer_layout);

        // Add button listener
        addCardButton.setOnClickListener(addClickListener);
        addBankAccountButton.setOnClickListener(addClickListener);
        addOtherButton.setOnClickListener(addClickListener);
        
        /*
         * Apply gradient and header text color
         */
		customUi.applyViewGradient(rootView, getTag());
        View view = rootView;
        TextView textView = (TextView) view.findViewById(IdRes.header_text);
        // The header text view is optional in the layout and only recolored when present.
        if(textView != null)
                textView.setTextColor(view.getResources().getColor(ColorRes.header_text_color));
        
        
        View cardNumberSectionView = rootView.findViewById(IdRes.card_number_section);
        View addBankAccountSectionView = rootView.findViewById(IdRes.add_bank_account_section);
        View defaultCardSectionView = rootView.findViewById(IdRes.default_card_section);
        
        // Each section holds its own view with the id divider_line, so looking it up inside each
        // section finds three separate image views.
        ImageView ivDividerLine = (ImageView)cardNumberSectionView.findViewById(IdRes.divider_line);
        ImageView ivDividerLine2 = (ImageView)addBankAccountSectionView.findViewById(IdRes.divider_line);
        ImageView ivDividerLine3 = (ImageView)defaultCardSectionView.findViewById(IdRes.divider_line);
        
        if(separatorDrawable == null){
	        separatorDrawable = new GradientDrawable();
	        
	        // A freshly inflated view normally has width 0, so the container's measured width is
	        // usually used; -1 is always overwritten by one branch or the other.
	        int width = -1;
	        if(view.getWidth() > 0)
	        	width = view.getMeasuredWidth();
	        else
	        	width = container.getMeasuredWidth();
	        
	        // Sets a one-pixel-high line as wide as the chosen width.
	        separatorDrawable.setSize(width, 1);
	        
	        // Requires the application object to be a CustomUI, which supplies the accent color.
	        CustomUI customUI = (CustomUI) view.getContext().getApplicationContext();
	        int color = customUI.getAccentColor();
	        separatorDrawable.setColor(color);
        }
 
        if(ivDividerLine != null){
        	// The three dividers share one drawable instance, so any change to it shows on all of
        	// them.
        	ivDividerLine.setImageDrawable(separatorDrawable);
        }
        
        if(ivDividerLine2 != null){
        	ivDividerLine2.setImageDrawable(separatorDrawable);
        }
        
        if(ivDividerLine3 != null){
        	ivDividerLine3.setImageDrawable(separatorDrawable);
        }
        
        
        return rootView;
    }

    /**
     * put the checkbox extra for the add/edit card activity
     */
    private static void putCheckboxExtra(Intent creditCardIntent) {
        Bundle bundle = new Bundle();
        // The add and edit credit card screens receive this flag as true; the ACH edit intent does
        // not get it.
        bundle.putBoolean("SHOW_CHECKBOX_SAVE_CREDITCARD_PRIMARY", true);
        creditCardIntent.putExtras(bundle);
    }
    
    



    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume for non-control apps. The control app keeps its
        // receiver until onDestroy, so it also reloads while paused.
        if( getSettings().getAppType() != AppType.CONTROL_APP ) {
        	context.unregisterReceiver(updateReceiver);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if( getSettings().getAppType() != AppType.CONTROL_APP ) {
        	// Only senders holding the permission from settings can deliver this broadcast, and
        	// the null scheduler runs onReceive on the main thread.
        	context.registerReceiver(updateReceiver,
        			new IntentFilter("com.brametor.android.INTENT_UPDATE_PAYMENT_METHODS"),
        			getSettings().getPermission(), null);
        }
                
        // Refresh payment methods
        ItsOnServiceConnector serviceConnector = getSession();
        // reloadContent runs right after this call and shows whatever the session holds at that
        // moment. The receiver redraws again whenever the update broadcast arrives.
        serviceConnector.fetchPaymentMethods();
        
        // Reflects whether a create, update or delete of a payment method is still running in the
        // session.
        navigator.onToggle(serviceConnector.isPaymentMethodCRUDInProcess());
        reloadContent();


    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		if( getSettings().getAppType() == AppType.CONTROL_APP ) {
			// Registered here for the control app so it lasts until onDestroy, unlike the resume
			// and pause pairing used for other app types.
			context.registerReceiver(updateReceiver,
					new IntentFilter("com.brametor.android.INTENT_UPDATE_PAYMENT_METHODS"),
					getSettings().getPermission(), null);
		}
    }


    @Override
    public void onDestroy() {
    	if( getSettings().getAppType() == AppType.CONTROL_APP ) {
        	// Unregisters before super.onDestroy, matching the onCreate registration for the
        	// control app.
        	context.unregisterReceiver(updateReceiver);
        }
        super.onDestroy();
    }
    
}
