/*
 * Drives a four-step screen in which the user edits unlimited voice and messaging add-ons, reviews
 * the edits, confirms them and, when plans are being added, pays before the changes are sent to
 * the service. Each step is a PlanChangeCallback kept in an EnumMap. switchStep calls onFinish on
 * the outgoing handler to remove its fragments, then onRetry on the incoming one to relabel the
 * shared buttons and add its own fragments. The primary button calls the current handler's
 * onCancel, which moves forward, and the secondary button calls onConfirm, which moves back or
 * closes the screen. handlePlanChange sends the change in pendingChanges at selectedIndex, and the
 * ids it uses are stored on the TransactionStatusReceiver registered in onCreate.
 */
package com.brametor.android.core.ui.plans;

import org.slf4j.LoggerFactory;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.api.ParcelablePurchaseCookie;
import com.brametor.android.api.ParcelablePurchaseTransactionStatus;
import com.brametor.android.api.ParcelableRecurringAddonChangeStatus;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.api.UnlimitedPlanType;
import com.brametor.android.api.subscriptions.ParcelablePlanAllowance;
import com.brametor.android.api.unlimited.ParcelableProratedRequest;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ActivityHost;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.ToggleCallback;
import com.brametor.android.core.ui.billing.ConfirmOrderCardSelectionFragment;
import com.brametor.android.core.ui.billing.ConfirmOrderPriceFragment;
import com.brametor.android.core.ui.billing.OrderCallbacks;
import com.brametor.android.core.ui.billing.OrderFlow;
import com.brametor.android.core.ui.billing.OrderStep;
import com.brametor.android.core.ui.catalog.PurchaseDialogs;
import com.brametor.android.core.ui.error.ErrorHelper;
import com.brametor.android.core.unlimited.UnlimitedChange;
import com.brametor.android.core.unlimited.UnlimitedChangeType;
import com.brametor.android.core.unlimited.UnlimitedPlanManager;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.TitledDialogBuilder;
import com.brametor.android.core.util.UiHelper;
import com.markupartist.android.widget.ActionBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;

/**
 * Activity for managing unlimited plan changes. 
 */
public class UnlimitedPlanChangeActivity extends ItsOnActivity  implements ActivityHost, OrderCallbacks  {

	/**
	 * Logger for this class
	 */
	static final Logger LOG = LoggerFactory.getLogger(UnlimitedPlanChangeActivity.class);
	
	/**
	 * Plan manager that tracks the unlimited plan changes
	 */
	UnlimitedPlanManager planChanges;

    /**
     * The current step of the view
     */
    private PlanChangeStep currentStep;
    
    /**
     * The Handlers for each step within the plan change views
     */
    private EnumMap<PlanChangeStep, PlanChangeCallback> stepHandlers;
    
    /**
     * Button used on all views to proceed to the next step
     */
    Button primaryButton;
    
    /**
     * Button used on all views to go back or finish
     */
    Button secondaryButton;

    /**
     * Text view for status on a step
     */
    TextView statusText;
    
    /**
     * Price label 
     */
	private TextView priceLabel;
	
	/**
	 * The total price label
	 */
	private TextView totalLabel;

    /**
     * Order total text, shown on the confirm order step
     */
    TextView orderTotalText;
	
    /**
     * Summary layout, shown on the confirm order step
     */
	LinearLayout summaryLayout;	

	/**
	 * List of changes that get applied one after another
	 */
	ArrayList<UnlimitedChange> pendingChanges;

    /**
     * Receiver for prorated price results
     */
    private PriceProrateReceiver priceReceiver;
    
    /**
     * Purchase Cookie passed along with plan purchases
     */
    ParcelablePurchaseCookie purchaseCookie;

    /**
     * Progress dialog shown while prices are looked up
     */
    ProgressDialog purchaseProgressDialog;
    
    /**
     * Progress dialog shown while the plan changes are applied
     */
    ProgressDialog syncProgressDialog;
	
    /**
     * Main view for the pricing information that is updated and used across the framework
     */
    PriceChangeFragment priceFragment;
    
    /**
     * Pricing view for the confirm order step
     */
    ConfirmOrderPriceFragment confirmPriceFragment;
    
    /**
     * Plan changing view
     */
    UnlimitedPlanChangeFragment planChangeFragment;

    /**
     * View for confirmation of the changes the user has made
     */
    UnlimitedPlanConfirmFragment confirmFragment;

    /**
     * View to confirm the purchase of plans
     */
    UnlimitedPlanConfirmPurchaseFragment confirmPurchaseFragment;
    
    /**
     * View to select a card
     */
    ConfirmOrderCardSelectionFragment cardSelectionFragment;
    
    /**
     * Toolbar at the top of the activity
     */
    ActionBar actionBar;
    
    /**
     * Error dialog
     */
    private Dialog errorDialog;

    private final int zeroValue = 0;

    private final int oneValue = 1;

    private final int twoValue = 2;
    
    /**
     * Holds the currency label used by the price views
     */
    PlanSelectionState priceTracker = new PlanSelectionState();
    
	/**
	 * The total price
	 */
	private BigDecimal totalPrice  = BigDecimal.ZERO;
	
	/**
     * The current payment method
     */
    private ParcelablePaymentMethod paymentMethod = null;
	
	
    /**
     * Current Handler for step
     */
    PlanChangeCallback currentHandler = null;
    
    /**
     * Index for cycling through the pending changes
     */
    int selectedIndex = 0;

    /**
     * List of Subsribers
     */
    List<ParcelableSubscriber> subscribers = new ArrayList<ParcelableSubscriber>();
    

    /**
     * Switches the view to the designated step
     * @param newStep The step to switch to
     */
    protected final void switchStep(PlanChangeStep newStep) {
    		    	
    	// A step with no registered handler is ignored, which leaves the current handler, step and
    	// fragments as they are. Handlers read the fragment fields only when they run, so those
    	// fields must be assigned before the first call; onResumeFragments makes that call after
    	// onCreate has built them.
    	if ( stepHandlers.containsKey(newStep) ) {   
    		PlanChangeCallback nextHandler = stepHandlers.get(newStep);

    		if ( currentHandler != null ) {
    			// The outgoing handler removes its fragments before the new one adds its own into
    			// the same container, so step_container holds only one step's fragments. On the
    			// first call currentHandler is null and nothing is removed.
    			currentHandler.onFinish();      			
    		}
    		
    		currentHandler = nextHandler;
    		currentStep = newStep;

    		// onRetry both sets up a step the first time and redraws it later. Switching to the
    		// step that is already current removes its fragments and adds them again.
    		currentHandler.onRetry();
    	}
    	
    }
   
    
    /** 
     * Enables the primary button only while the total is positive
     */
	public TotalChangeListener planListener = new TotalChangeListener() {
		
		@Override
		public void onTotalPositive() {
			// planChangeFragment receives this listener in onCreate and calls it as its total
			// changes. Each step's onRetry enables the button regardless of the total, so the
			// state set here holds only until the next step switch.
			primaryButton.setEnabled(true);
		}
		
		@Override
		public void onTotalEmpty() {
		    primaryButton.setEnabled(false);
		}
	};
	
    
    /**
     * Shows or hides the action bar element when toggled
     */
    ToggleCallback toolbarListener = new ToggleCallback() {
        
        @Override
        public void onToggle(boolean opened) {
            // INVISIBLE keeps the progress bar's layout space while it is hidden. onCreate starts
            // it as GONE, so the toolbar layout can change on the first toggle.
            actionBar.setProgressBarVisibility(opened ? View.VISIBLE : View.INVISIBLE);        
        }
    };
	
    /**
     * Refresh flag
     */
	private boolean isRefreshing = false;
	
    /**
     * Broadcast receiver for transaction information
     */
    private TransactionStatusReceiver transactionReceiver = new TransactionStatusReceiver(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every fragment is built again below with the objects it is handed (the steps' fragments
        // take no empty constructor), so none is restored from a saved state.
        super.onCreate(null);
        
        // initializing the price tracking
        priceTracker.setPlanLabel(serviceManager.getCurrencyCode());
                
        setContentView(LayoutRes.unlimited_plan_change);
        
        // Adjusting the toolbar at the top of the activity
        actionBar = (ActionBar) findViewById(IdRes.action_bar);
        setupActionBar(actionBar);
        actionBar.setTitle(StringRes.unlimited_plan_change_title);    	  
        // The progress bar starts out GONE and is later shown or hidden only through
        // toolbarListener.
        actionBar.setProgressBarVisibility(View.GONE);
        
        // Initializing the UI
        summaryLayout = (LinearLayout)findViewById(IdRes.summary_layout);
        // These two labels are read here only so that getSelectedTag can recolour them by id at
        // the end of onCreate.
        priceLabel = (TextView)findViewById(IdRes.price_label);
        totalLabel = (TextView)findViewById(IdRes.total_label);
        orderTotalText = (TextView)findViewById(IdRes.order_total);
        statusText = (TextView)findViewById(IdRes.status_text);
        if (customUI.hasDrawable(CoreDrawables.status_background)) {
        	// The status background is replaced only when the custom UI supplies one; otherwise
        	// the layout's own background stays.
        	statusText.setBackgroundDrawable(getResources().getDrawable(CoreDrawables.status_background));
        }
        // This is the same view as orderTotalText. It starts hidden, the CONFIRMORDER step's
        // onRetry shows it, and that step's onFinish hides it again.
        View totalLayout = findViewById(IdRes.order_total);
        if (totalLayout != null) {
        	totalLayout.setVisibility(View.GONE);
        }
        
        primaryButton = (Button)findViewById(IdRes.primary_button);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {                
               // The primary button always calls onCancel, and in every step that callback moves
               // the flow forward or performs the purchase. It relies on onResumeFragments having
               // set currentHandler.
               currentHandler.onCancel();
            }
        });        
        
        secondaryButton = (Button)findViewById(IdRes.secondary_button);
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {                
               // The secondary button calls onConfirm, which steps back one stage, or closes the
               // activity from CUSTOMIZE.
               currentHandler.onConfirm();
            }
        });
        
        // Defines all the steps & handlers for the views of the plan change selection
        stepHandlers = new EnumMap<PlanChangeStep, PlanChangeCallback>(PlanChangeStep.class);        
        
        // CUSTOMIZE is where the plan rows are edited. The primary button moves on to
        // CONFIRMCHANGES only when the network is available and the manager counts at least one
        // change.
        stepHandlers.put(PlanChangeStep.CUSTOMIZE, new PlanChangeCallback() {
                
            @Override
            public final void onConfirm() {
               // Going back from the first step closes the activity.
               finish();                
            }
            
            @Override
            public final void onCancel() {
                
                // With no network the settings prompt is shown and the step stays where it is; the
                // change count is not checked in that case.
                if (!UiHelper.isNetworkAvailable(UnlimitedPlanChangeActivity.this)) {
                    Dialog networkAlert = DialogHelper.createSettingsPromptDialog(UnlimitedPlanChangeActivity.this);
                    networkAlert.show();
                } else if ( planChanges.countChanges() > 0 ) {
                    switchStep(PlanChangeStep.CONFIRMCHANGES);
                } else {
                    // With no changes, an OK dialog with an empty title says there is nothing to
                    // continue with; no listener is attached to its button.
                    DialogHelper.createOkDialog(getContext(), "", getString(StringRes.no_changes_message), null).show();
                }                
            }
            

                       
            @SuppressWarnings("deprecation")
            @Override
            public final void onRetry() {
            	
                // The steps share the two buttons and the status text, so each onRetry resets
                // labels, enabled state and visibility instead of relying on what the previous
                // step left behind.
                primaryButton.setEnabled(true);
                primaryButton.setText(StringRes.continueLabel);
                secondaryButton.setVisibility(View.VISIBLE); 
                secondaryButton.setEnabled(true);              
                statusText.setText(StringRes.customize_status);

                // adding the plan change fragment
                FragmentTransaction planFragTrans = getSupportFragmentManager().beginTransaction();
                // commitAllowingStateLoss lets the switch go through even after the activity state
                // has been saved; the cost is that the change is lost if that state is later
                // restored.
                planFragTrans.add(IdRes.step_container, planChangeFragment);
                planFragTrans.commitAllowingStateLoss();              
                // populateRows runs right after the commit is queued, because commits are applied
                // asynchronously. It also runs on each onResume through onAccountStateChanged.
                planChangeFragment.populateRows();
                            }
            
            @Override
            public final void onFinish() {

            	FragmentTransaction planFragTrans = getSupportFragmentManager().beginTransaction();
                planFragTrans.remove(planChangeFragment);                
                planFragTrans.commitAllowingStateLoss();

            }
        });
                
        // CONFIRMCHANGES shows the edits for review. Moving forward looks up prices first only
        // when plans are being added.
        stepHandlers.put(PlanChangeStep.CONFIRMCHANGES, new PlanChangeCallback() {
 
            @SuppressWarnings("deprecation")
            @Override
            public final void onRetry() {
           
                primaryButton.setEnabled(true);
                primaryButton.setText(StringRes.continueLabel);
                secondaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setEnabled(true);
                statusText.setText(StringRes.confirm_changes_status);

                FragmentTransaction planFragTrans = getSupportFragmentManager().beginTransaction();
                // The shared price view is made visible again here, because CONFIRMPURCHASE hides
                // it and its onFinish does not restore it.
                priceFragment.getView().setVisibility(View.VISIBLE);
                planFragTrans.add(IdRes.step_container, confirmFragment);
                planFragTrans.commitAllowingStateLoss();
                
            }

            @Override
            public final void onFinish() {
                FragmentTransaction planFragTrans = getSupportFragmentManager().beginTransaction();
                planFragTrans.remove(confirmFragment);                
                planFragTrans.commitAllowingStateLoss();

            }            

            @Override
            public final void onCancel() {                
               
                if (!UiHelper.isNetworkAvailable(UnlimitedPlanChangeActivity.this)) {                   
                    UiHelper.hideKeyboard(getApplicationContext(), primaryButton);
                    Dialog networkAlert = DialogHelper.createSettingsPromptDialog(UnlimitedPlanChangeActivity.this);
                    networkAlert.show();  

                } else {

                	// The primary button stays disabled until a step's onRetry enables it again,
                	// so a second tap cannot start a second lookup or switch.
                	primaryButton.setEnabled(false); 
                    
                    // When the change counts report any additions, prices are looked up before
                    // moving on. With only cancellations or renewals (addCount 0), the flow goes
                    // straight to CONFIRMPURCHASE with no price request.
                    if ( planChanges.getChangeCounts().addCount > 0 ) {
                        // Nothing further happens here; onCreate registers PriceProrateReceiver
                        // for the price result action.
                        lookupPrice();                 
                    } else {
                        switchStep(PlanChangeStep.CONFIRMPURCHASE);
                    }
                    
                }

                

            }
            
            @Override
            public final void onConfirm() {
                // Going back returns to CUSTOMIZE, which adds planChangeFragment again and
                // repopulates its rows.
                switchStep(PlanChangeStep.CUSTOMIZE);            
            }
        });
        
        // CONFIRMPURCHASE is the final review. Additions lead to the payment step, while a set of
        // changes that only cancels or renews is sent at once.
        stepHandlers.put(PlanChangeStep.CONFIRMPURCHASE, new PlanChangeCallback() {
            
            @SuppressWarnings("deprecation")
            @Override
            public final void onRetry() {
                primaryButton.setEnabled(true);
                primaryButton.setText(StringRes.purchase_label);
                secondaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setEnabled(true);
                statusText.setText(StringRes.confirm_purchase_status);

                FragmentTransaction planFragTrans = getSupportFragmentManager().beginTransaction(); 
                planFragTrans.add(IdRes.step_container, confirmPurchaseFragment);
                // The running price view is hidden for this step; the fragment add is queued in
                // the same transaction.
                priceFragment.getView().setVisibility(View.GONE);
                planFragTrans.commitAllowingStateLoss();
            }

            @Override
            public final void onFinish() {
                FragmentTransaction planFragTrans = getSupportFragmentManager().beginTransaction();
                planFragTrans.remove(confirmPurchaseFragment);                
                planFragTrans.commitAllowingStateLoss();
            }            

            @Override
            public final void onCancel() {
            	
                if (!UiHelper.isNetworkAvailable(UnlimitedPlanChangeActivity.this)) {
                    Dialog networkAlert = DialogHelper.createSettingsPromptDialog(UnlimitedPlanChangeActivity.this);
                    networkAlert.show();  

                } else if ( planChanges.getChangeCounts().addCount > 0 ) { 

                	// The added changes become the payment options, and the amount comes from
                	// confirmPurchaseFragment.updateOverlay(). Both are set before the switch, so
                	// the card step starts with them in place.
                	ArrayList<UnlimitedChange> paymentChanges = planChanges.getAddedChanges();
                	cardSelectionFragment.getPurchaseController().setPaymentOptions(paymentChanges);
                    cardSelectionFragment.setPurchaseAmount(confirmPurchaseFragment.updateOverlay());

                    switchStep(PlanChangeStep.CONFIRMORDER);

                } else {
                    
                    // With no additions no payment is needed: the sync dialog is shown and the
                    // first change is sent directly. pendingChanges.get(0) throws
                    // IndexOutOfBoundsException if the manager returns an empty list.
                    setSyncProgress(true); 
                    pendingChanges = planChanges.getChanges();
                    selectedIndex = 0;
                    UnlimitedChange change = pendingChanges.get(selectedIndex);
                    handlePlanChange(change);                    
                }

            }
            
            @Override
            public final void onConfirm() {
               // Going back returns to CONFIRMCHANGES, which shows the running price view again.
               switchStep(PlanChangeStep.CONFIRMCHANGES);         
            }  
        });
        
        // CONFIRMORDER handles card selection and payment, driven by the OrderFlow of
        // cardSelectionFragment.
        stepHandlers.put(PlanChangeStep.CONFIRMORDER, new PlanChangeCallback() {
            
            @SuppressWarnings("deprecation")
            @Override
            public final void onRetry() {
                primaryButton.setEnabled(true);
                primaryButton.setText(StringRes.confirm_order_label);
                secondaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setEnabled(true);
                // orderTotalText and summaryLayout are shown only in this step; onFinish hides
                // them again.
                orderTotalText.setVisibility(View.VISIBLE);
                summaryLayout.setVisibility(View.VISIBLE);
                statusText.setText(StringRes.confirm_order_status);

                FragmentTransaction planFragTrans = getSupportFragmentManager().beginTransaction();
                // confirmPriceFragment takes the place of the running price view in
                // price_container for this step.
                priceFragment.getView().setVisibility(View.GONE);
                planFragTrans.add(IdRes.price_container, confirmPriceFragment);
                planFragTrans.add(IdRes.step_container, cardSelectionFragment);
                planFragTrans.commitAllowingStateLoss();
            }

            @Override
            public final void onFinish() {
                FragmentTransaction planFragTrans = getSupportFragmentManager().beginTransaction();
                planFragTrans.remove(confirmPriceFragment);
                planFragTrans.remove(cardSelectionFragment);
                planFragTrans.commitAllowingStateLoss();
                orderTotalText.setVisibility(View.GONE);
                summaryLayout.setVisibility(View.GONE);
                // The running price view is restored here. When the next step is CONFIRMPURCHASE,
                // its onRetry runs right after this and hides the view again.
                priceFragment.getView().setVisibility(View.VISIBLE);
            }            

            @Override
            public final void onCancel() {            	
               hideKeyboard();                
               if (!UiHelper.isNetworkAvailable(UnlimitedPlanChangeActivity.this)) {                    
                    Dialog networkAlert = DialogHelper.createSettingsPromptDialog(UnlimitedPlanChangeActivity.this);
                    networkAlert.show();  

                } else {
                    // What the button does depends on where the order flow stands. REDEEM redeems
                    // a cash card against the current order id, ADD_MONEY_WITH_CREDIT_CARD
                    // advances the flow, and READY_TO_PURCHASE completes it. In any other order
                    // step the tap does nothing.
                    OrderFlow controller = cardSelectionFragment.getPurchaseController();
                    if ( controller.getStep() == OrderStep.REDEEM ) {
                    	
                    	controller.redeemCashCard(controller.getOrderId());  
                    	UiHelper.hideKeyboard(getApplicationContext(), primaryButton);                     	

                    } else if ( controller.getStep() == OrderStep.ADD_MONEY_WITH_CREDIT_CARD )  {
                    	
                    	controller.advance();                    	

                    } else if ( controller.getStep() == OrderStep.READY_TO_PURCHASE ) {                    	                     	

                    	// When no refresh is pending, the plan changes are sent at once through
                    	// onPaymentSuccess. Otherwise the order is submitted through the
                    	// controller.
                    	if ( !cardSelectionFragment.isPendingRefresh() ) {
                    		onPaymentSuccess();                    		

                    	} else {
                    		controller.submitOrder();
                    		
                    	}
                    }
                }
            }
            
            @Override
            public final void onConfirm() {
            	// The keyboard is hidden before leaving the card step, as on the forward path.
            	hideKeyboard();
               switchStep(PlanChangeStep.CONFIRMPURCHASE);           
            }  
        });

        // The fragments are built after the handlers are registered but before onResumeFragments
        // first calls switchStep, so the handlers find them assigned. confirmFragment and
        // planChangeFragment are given the same priceFragment, so both steps work against one
        // price view.
        priceFragment = PriceChangeFragment.newInstance(priceTracker.getPlanLabel());
        confirmPriceFragment = ConfirmOrderPriceFragment.newInstance(priceTracker.getPlanLabel());
        confirmFragment = new UnlimitedPlanConfirmFragment(priceFragment);
        planChangeFragment = new UnlimitedPlanChangeFragment(priceFragment,planListener);
        confirmPurchaseFragment = new UnlimitedPlanConfirmPurchaseFragment();
        // The card fragment is given the activity's two buttons and confirmPriceFragment. This
        // activity is its purchase listener, and its onPaymentSuccess starts sending the changes.
        cardSelectionFragment = new ConfirmOrderCardSelectionFragment(confirmPriceFragment, primaryButton, secondaryButton);
        cardSelectionFragment.setPurchaseListener(this);
        
        // Initializing the Fragments
        FragmentTransaction priceFragTrans = getSupportFragmentManager().beginTransaction();
        // Only the running price view is added here; each step's own fragments are added by that
        // step's onRetry.
        priceFragTrans.add(IdRes.price_container, priceFragment);
        priceFragTrans.commitAllowingStateLoss();
        setPaymentRequired(true);
        
        // The plan manager is shared through getInstance, so every step reads the same change
        // list.
        planChanges = UnlimitedPlanManager.getInstance(serviceManager);
       
        priceReceiver = new PriceProrateReceiver(this);
        // Both receivers are registered with the app type's permission, so only senders holding it
        // can deliver these broadcasts. onDestroy unregisters both.
        registerReceiver(
            priceReceiver, 
            new IntentFilter("PRICE_PRORATE_RESULT"), 
            appType.getPermission(), null
        );
         
        registerReceiver(transactionReceiver, 
		    new IntentFilter("com.brametor.android.TRANSACTION_STATUS"),
		    appType.getPermission(),
		    null);
		
        // Both button listeners are empty, so neither button does anything of its own. An outside
        // touch does not cancel the dialog.
        errorDialog = DialogHelper.createCenteredDialogFromResources(this, StringRes.errorTitle, StringRes.errorMessage, StringRes.error_positive_button, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        },StringRes.error_negative_button,new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        errorDialog.setCanceledOnTouchOutside(false);
        
        // Custom text colours are applied after all labels have been looked up.
        getSelectedTag();
    }
    

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each receiver was registered once in onCreate and is unregistered once here.
        unregisterReceiver(priceReceiver);
		unregisterReceiver(transactionReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
     
        // The plan rows are repopulated on every resume, subject to the check in
        // onAccountStateChanged.
        onAccountStateChanged(); 
    }
    
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // currentHandler is null only before the first switch, so CUSTOMIZE is set up once, at a
        // point where fragments can be attached. Later resumes keep whichever step was active.
        if ( currentHandler == null ) {
            switchStep(PlanChangeStep.CUSTOMIZE);
        }
   }
    
    @Override
    protected final void onAccountStateChanged() {
        // The rows are repopulated only when a service manager exists and reports manage rights;
        // otherwise the fragment keeps its current rows.
        if( serviceManager != null && serviceManager.isCanManage() ){
        	planChangeFragment.populateRows();
        }
    }
    
    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final ItsOnServiceConnector getPreferences() {
        // The service connector also serves as the preferences source for ActivityHost.
        return serviceManager;
    }
    
    @Override
    public final ToggleCallback getToggleCallback() {
        // Hosted views receive the toolbar progress toggle through this.
        return toolbarListener;
    }

    /**
     * Apply any custom text colors to the price and total labels
     */
    private void getSelectedTag(){
    	
		// The two arrays are read in parallel: index 0 pairs summary_text with order_total, index
		// 1 pairs summary_text with price_label, and index 2 pairs total_text with total_label. A
		// colour is applied only if the custom UI defines it and the view exists in the layout.
		int[] colorResources = new int[] {
				ColorRes.summary_text,
				ColorRes.summary_text,
				ColorRes.total_text
		};
		
		int[] idResources = new int[] {
				IdRes.order_total,
				IdRes.price_label,
				IdRes.total_label
		};
		
		for ( int i=0; i < idResources.length; i++) {
			if ( customUI.hasColor(colorResources[i])){
				TextView temp = (TextView)findViewById(idResources[i]);
        		if ( temp != null ) {
        	  		temp.setTextColor(getResources().getColor(colorResources[i]));
        		}   			
			}
		}
            
    }
    
    /**
     * Set the purchase progress dialog
     * @param shown true if shown, false if hidden
     */
    final void setPurchaseProgress(boolean shown) {
      // Calls are idempotent: showing twice creates one dialog, and hiding when none is shown does
      // nothing. Nulling the field on hide lets the next show create a fresh dialog. The dialog is
      // indeterminate and cannot be dismissed with back or an outside touch, so it stays until
      // code hides it.
      if (shown && purchaseProgressDialog == null) {
        String title  = getString(StringRes.price_progress_title);
        String message = getString(StringRes.price_progress_message);
        purchaseProgressDialog= ProgressDialog.show(this, title, message, true);
        purchaseProgressDialog.setIcon(CoreDrawables.progress_icon);
        purchaseProgressDialog.setCancelable(false); 
        purchaseProgressDialog.setCanceledOnTouchOutside(false);
      } else if ( (!shown) && purchaseProgressDialog != null) {
        purchaseProgressDialog.cancel();
        purchaseProgressDialog = null;
        
      }
    }
    
    /**
     * Set the sync progress dialog
     * @param shown true if shown, false if hidden
     */
    final void setSyncProgress(boolean shown) {
      // This follows the same pattern as setPurchaseProgress, with its own field, so the two
      // dialogs are tracked separately.
      if (shown && syncProgressDialog == null) {
        String title  = getString(StringRes.sync_progress_title);
        String message = getString(StringRes.sync_progress_message);
        syncProgressDialog = ProgressDialog.show(this, title, message, true);
        syncProgressDialog.setIcon(CoreDrawables.progress_icon);
        syncProgressDialog.setCancelable(false); 
        syncProgressDialog.setCanceledOnTouchOutside(false);
      } else if ( (!shown) && syncProgressDialog != null) {
        syncProgressDialog.cancel();
        syncProgressDialog = null;
        
      }
    }
    
    @Override
    public final void onToggleApplied() {
        // After a toggle, the custom step background colour is applied to step_container.
        applyBackgroundColors(new int[]{ColorRes.step_background},new int[]{IdRes.step_container});

    }    
        
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
         // Ids 1 to 3 come from PurchaseDialogs. Ids 4 and 6 have a button that ends the activity,
         // and 7, 9, 10 and 11 are notices that leave it open. Id 12 asks before repeating the
         // price lookup, and any other id returns null.
         switch (id) {
      
            case 1:
                dialog =  PurchaseDialogs.createAuthDialog(this, 5);
                break;
                
            case 2:
                dialog = PurchaseDialogs.createConfirmDialog(this, 5);
                break;
                
            case 3:
                dialog = PurchaseDialogs.createNoticeDialog(this);
                break;
                
            case 4:       
                TitledDialogBuilder builder = new TitledDialogBuilder(this);
                builder.setTitleResource(StringRes.config_error_title);
                builder.setNegativeButton(StringRes.close_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The only button on this dialog ends the activity.
                        finish();
                    }
                });    
                
                dialog = builder.create();
                break;

            case 6:
                dialog = DialogHelper.createOkDialog(this, getString(StringRes.notice_title),
                        getString(StringRes.product_unavailable_message), new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });  
                break;               
                
          case 7:
                dialog = DialogHelper.createOkDialog(this, getString(StringRes.notice_title),
                        getString(StringRes.operation_unavailable_message), new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });  
                break;               
                
          case 9:
                dialog = DialogHelper.createOkDialog(this, getString(StringRes.notice_title),
                        getString(StringRes.additional_addons_message), new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });  
                break;               
                
          case 10:
              dialog = DialogHelper.createOkDialog(this, getString(StringRes.notice_title),
                      getString(StringRes.empty_plan_message), new DialogInterface.OnClickListener() {
                          
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                          }
                      });  
              break;    
              
          case 11:
                dialog = DialogHelper.createOkDialog(this, getString(StringRes.notice_title),
                        getString(StringRes.wrong_plans_message), new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });  
                break;    
                
          case 12:
                dialog = DialogHelper.createDialogFromResources(this, StringRes.notice_title, StringRes.allowance_message,
                        StringRes.cancelLabel, new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        },StringRes.proceed_label,new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Proceeding repeats lookupPrice, which shows the price progress
                                // again and sends a new request.
                                lookupPrice();
                            }
                        });  
                // The user must pick a button: back and outside touches do not dismiss this
                // dialog.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                break;    
         }
        
         return dialog;
    }
    
    
    /**
     * Shows the purchase progress and requests prorated prices for at most
     * one voice and one messaging plan of the pending changes
     */
    private void lookupPrice(){

        // The progress dialog is shown first. If the change list is empty it stays shown and no
        // request is made.
        setPurchaseProgress(true);
        ArrayList<UnlimitedChange> priceChanges = planChanges.getChanges();
        if ( priceChanges.size() > 0 ) {
            ParcelableProratedRequest proRequest = new ParcelableProratedRequest();

            Collection<String> commaStrings = new ArrayList<String>();
            boolean voicePlanRequested = false, messagingPlanRequested = false;
            // At most one sku per plan type is requested: the first VOICE sku and the first
            // MESSAGING sku in list order, with repeats skipped and other types ignored. For
            // example, changes with skus v1 (VOICE), v2 (VOICE), m1 (MESSAGING) and v1 (VOICE)
            // give the request [v1, m1].
            for (UnlimitedChange change : priceChanges) {
            	if (!commaStrings.contains(change.getSku())) {
            		if (change.getPlanType() == UnlimitedPlanType.VOICE) {
            			if (!voicePlanRequested) {
            				commaStrings.add(change.getSku());
            				voicePlanRequested = true;
            			}
            		} else if (change.getPlanType() == UnlimitedPlanType.MESSAGING) {
            			if (!messagingPlanRequested) {
            				commaStrings.add(change.getSku());
            				messagingPlanRequested = true;
            			}
            		} 
            	}
            }

            proRequest.setPlanSkus(commaStrings);
            proRequest.setPlanCatalogId(serviceManager.getCatalogId());

        	// Nothing comes back to this method; onCreate registers PriceProrateReceiver for the
        	// price result action.
        	serviceManager.calculatePriceProrated(proRequest);
        }
       
    }
    
    /**
     * Purchase the plan or add-on
     * 
     * @param unlimited the change we will be performing
     */
    void handlePlanChange(UnlimitedChange unlimited){

        // Adding a plan buys a catalog offer; cancelling and every other type call
        // changeRecurringAddon, with CANCEL or RENEW respectively.
        if( unlimited.getChangeType() == UnlimitedChangeType.UNLIMITED_ADDING) {
            Log.d("DEBUG", "Adding " + unlimited.getNickName() 
                + " Type = " + unlimited.getPlanType().name() 
                + " subcriberID = " + unlimited.getSubscriberId()
                + "Subscription = " + unlimited.getSubscriptionId());

            // Allowances are built only for the subscriber whose identity equals the change's
            // subscriber id, each with 100 percent allowance and 0 used. Duplicate identities in
            // the list would each add an entry.
            List<ParcelablePlanAllowance> planAllowances = new ArrayList<ParcelablePlanAllowance>();
            List<ParcelableSubscriber> subscibers = serviceManager != null ? serviceManager.getSubscribers() : null;

            // If the service manager or its subscriber list is missing, nothing is sent and
            // planName is left unchanged.
            if (subscibers != null) {
                for (ParcelableSubscriber parcelableSubscriber : serviceManager.getSubscribers()) {
                    if (unlimited.getSubscriberId().equals(parcelableSubscriber.getIdentity())) {
                        ParcelablePlanAllowance planAllowance = new ParcelablePlanAllowance();
                        planAllowance.setAllowancePercentage(100);
                        planAllowance.setAllowanceUsed(0);
                        planAllowance.setSubscriberIdentity(parcelableSubscriber.getIdentity());
                        planAllowance.setSubscriberNickname(parcelableSubscriber.getNickName());
                        planAllowances.add(planAllowance);
                    }
                }

                String sku = unlimited.getSku();

                // When the service is not bound, nothing is bought and no error is shown, but
                // planName is still set below.
                if (serviceManager != null && serviceManager.isBound()) {
                    if( serviceManager.isCanManage() ){

                        // The id stored on the receiver is reused when it is non-empty; otherwise
                        // a random UUID is made. It is written back with the sku before
                        // purchaseOffer runs. For example, the first change stores a new UUID, and
                        // a later change that finds it still stored sends the same id.
                        String primaryTransactionId = TextUtils.isEmpty(transactionReceiver.secondarySku) ? UUID.randomUUID().toString() : transactionReceiver.secondarySku;
                        transactionReceiver.secondarySku = primaryTransactionId;
                        transactionReceiver.primarySku = sku;

                        // The offer is looked up by sku and bought with the purchase cookie and
                        // the allowances built above.
                        ParcelableOffer addOffer = serviceManager.getCatalogOfferForSku(sku);
                        serviceManager.purchaseOffer(addOffer, primaryTransactionId, purchaseCookie, planAllowances);

                    }else{
                        // Without manage rights, the error activity is opened instead of making
                        // the purchase.
                        ParcelableError error = new ParcelableError(ParcelableError.Type.NO_PURCHASE_PERMISSIONS_CANNOT_PURCHASE, null, null);
                        ErrorHelper.startErrorActivity(this, error);
                    }    

                }

                // planName receives the subscriber id, not a plan name.
                transactionReceiver.planName = unlimited.getSubscriberId();
            }

        } else if (unlimited.getChangeType() == UnlimitedChangeType.UNLIMITED_CANCELING){
            Log.d("DEBUG", "Canceling " + unlimited.getNickName() 
                + " Type = " + unlimited.getPlanType().name() 
                + " subcriberID = " + unlimited.getSubscriberId() 
                + "Subscription = " + unlimited.getSubscriptionId());

            // Long.valueOf throws NumberFormatException when the subscription id is not a decimal
            // number, in which case nothing is sent.
            long addOnPlanID = Long.valueOf(unlimited.getSubscriptionId());
            String sku = unlimited.getSku();
            // The id is reused or created as in the adding case; only the id is stored for a
            // cancellation, so primarySku and planName keep their earlier values.
            String primaryTransactionId = TextUtils.isEmpty(transactionReceiver.secondarySku) ? UUID.randomUUID().toString() : transactionReceiver.secondarySku;
            transactionReceiver.secondarySku = primaryTransactionId;
            serviceManager.changeRecurringAddon(addOnPlanID, sku, primaryTransactionId, ParcelableRecurringAddonChangeStatus.Operation.CANCEL.name());
            
        } else {
            // Any change type other than adding or cancelling is handled as a renewal.
            Log.d("DEBUG", "Renewing " + unlimited.getNickName() 
                + " Type = " + unlimited.getPlanType().name() 
                + " subcriberID = " + unlimited.getSubscriberId() 
                + "Subscription = " + unlimited.getSubscriptionId());
            
            long addOnPlanID = Long.valueOf(unlimited.getSubscriptionId());
            String primaryTransactionId = TextUtils.isEmpty(transactionReceiver.secondarySku) ? UUID.randomUUID().toString() : transactionReceiver.secondarySku;
            // A renewal stores the subscriber id, the transaction id and the sku on the receiver
            // before the request is sent.
            transactionReceiver.planName = unlimited.getSubscriberId();
            transactionReceiver.secondarySku = primaryTransactionId;
            transactionReceiver.primarySku = unlimited.getSku();
            serviceManager.changeRecurringAddon(addOnPlanID, unlimited.getSku(), primaryTransactionId, ParcelableRecurringAddonChangeStatus.Operation.RENEW.name());

            
        }

    }

    /**
     * Checks whether a transaction status belongs to the given sku or transaction id
     */
    boolean isMatchingTransaction(ParcelablePurchaseTransactionStatus status, String sku, String transactionId) {
        // Both fields must be non-null; after that, a matching sku or a matching transaction id is
        // enough. For example, sku a with id x matches a status of (a, y) but not one of (b, y).
        return status.getOfferSku() != null && status.getTransactionId() != null
                && (status.getOfferSku().equals(sku) || status.getTransactionId().equals(transactionId));
    }

    /**
     * Checks whether one of the changes has the given sku
     */
    boolean containsSku(List<UnlimitedChange> changes, String sku) {
        // This is a linear search using equals; an empty list returns false.
        for (UnlimitedChange change : changes) {
            if (change.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Closes the activity and announces the completed purchase
     */
    void completePurchase() {
        // The activity is finished first, and the completion is then broadcast to any receiver
        // registered for that action.
        finish();
        sendBroadcast(new Intent("PURCHASE_TRANSATION_COMPLETE_ACTION"));
    }
    
    /**
     * Nothing needs to run after initialisation for this screen.
     */
    @Override
    public final void isPostInitRequired() {
    }

    
    /**
     * Build the appropriate confirmation dialog for the operation being performed
     * @param id
     * @param unlimited
     * @return
     */
    Dialog buildConfirmDialog(int id,UnlimitedChange unlimited){
                
        String message = "";

        // Id 0 uses the add text, 1 the cancel text and 2 the renew text; any other id leaves the
        // message empty.
        switch(id) {
            case 0:
                String localized = String.format(getString(StringRes.confirm_add_message), unlimited.getDisplayPlanName(), unlimited.getNickName() );  
                try {
                    // If formatting with positional arguments throws, the %1$s and %2$s markers
                    // are replaced by plain %s and the text is formatted again, so the plan name
                    // and nickname fill the two markers in that order.
                    message = String.format(getString(StringRes.confirm_add_message), unlimited.getDisplayPlanName(), unlimited.getNickName()  );
                } catch(Exception e){              
                    localized = getString(StringRes.confirm_add_message);
                    localized = localized.replace("%1$s", "%s");
                    localized = localized.replace("%2$s", "%s");
                    message = String.format(localized, unlimited.getDisplayPlanName(), unlimited.getNickName() );
                }
                break;
            case 1:
                localized = String.format(getString(StringRes.confirm_cancel_message), unlimited.getDisplayPlanName(), unlimited.getNickName() );  
                try {
                    message = String.format(getString(StringRes.confirm_cancel_message), unlimited.getDisplayPlanName(), unlimited.getNickName()  );
                } catch(Exception e){              
                    localized = getString(StringRes.confirm_cancel_message);
                    localized = localized.replace("%1$s", "%s");
                    localized = localized.replace("%2$s", "%s");
                    message = String.format(localized, unlimited.getDisplayPlanName(), unlimited.getNickName() );
                }

                break;
            case 2:
                try {
                    message = String.format(getString(StringRes.confirm_renew_message), unlimited.getDisplayPlanName(), unlimited.getNickName()  );
                } catch(Exception e){      
                    localized = getString(StringRes.confirm_cancel_message);
                    localized = localized.replace("%1$s", "%s");
                    localized = localized.replace("%2$s", "%s");
                    message = String.format(localized, unlimited.getDisplayPlanName(), unlimited.getNickName() );
                }

                break;            
        }
        
        Dialog dialog = DialogHelper.createDialogWithTitleResource(this,
            StringRes.confirm_change_title, 
            message, 
            StringRes.cancelLabel, 
            new DialogInterface.OnClickListener() {         
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel closes the whole activity, not just the dialog.
                    finish();
                }
            },
            StringRes.proceed_label, 
            new DialogInterface.OnClickListener() {
         		   
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Proceed sends the change at selectedIndex in pendingChanges, so
                    // pendingChanges must already be set when this dialog is shown.
                    handlePlanChange(pendingChanges.get(selectedIndex));
                }
            });  
        
        // The dialog can be closed only through its two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        
        return dialog;
    }
    
    
    /**
     * Listener for purchases complete
     */
    @Override
    public final void onPaymentSuccess() {
        // The list is read again from the manager rather than taken from the existing
        // pendingChanges. The index is reset to 0 and only the first change is sent here; the sync
        // dialog stays until code hides it.
        pendingChanges = planChanges.getChanges();
        setSyncProgress(true);     
        selectedIndex = 0;
        handlePlanChange(pendingChanges.get(selectedIndex));

    } 
	
	/**
	 * These OrderCallbacks hooks need no action here; step navigation goes through the step
	 * handlers' own onCancel and onRetry.
	 */
	@Override
	public final void onCancel() {	
	}
	
	@Override
	public final void onRetry() {	
	}	
}
