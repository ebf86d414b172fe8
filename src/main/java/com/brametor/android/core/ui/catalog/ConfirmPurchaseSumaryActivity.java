/*
 * Runs a step-by-step confirmation screen for buying the offer passed in the launching intent. One
 * StepHandler per PurchaseStep sits in an EnumMap, and enterStage resets the current handler
 * (removing its fragments) before refreshing the next one, which sets the header, button labels
 * and fragments. The primary button calls the current handler's onStepExited to move forward and
 * the secondary button calls onStepEntered to go back. The flow starts in onResumeFragments at
 * INIT, moves through CONFIRM_CHANGE (recurring offers only) and SUMMARY, and ends at
 * CONFIRM_ORDER, where the order flow's step decides what the confirm button does. Two broadcast
 * receivers registered in onCreate and unregistered in onDestroy bring transaction status and
 * prorate results back to this activity.
 */
package com.brametor.android.core.ui.catalog;

import org.slf4j.LoggerFactory;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelablePurchaseCookie;
import com.brametor.android.api.ParcelablePurchaseTransactionStatus;
import com.brametor.android.api.unlimited.ParcelableProratedRequest;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ActivityHost;
import com.brametor.android.core.ui.ConfirmPurchaseSumaryFragment;
import com.brametor.android.core.ui.ConfirmRecurringChangeFragment;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.ToggleCallback;
import com.brametor.android.core.ui.billing.ConfirmOrderCardSelectionFragment;
import com.brametor.android.core.ui.billing.ConfirmOrderPriceFragment;
import com.brametor.android.core.ui.billing.OrderCallbacks;
import com.brametor.android.core.ui.billing.OrderFlow;
import com.brametor.android.core.ui.billing.OrderStep;
import com.brametor.android.core.ui.plans.PlanSelectionState;
import com.brametor.android.core.ui.plans.PriceChangeFragment;
import com.brametor.android.core.unlimited.UnlimitedPlanManager;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.UiHelper;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;

import org.slf4j.Logger;

public class ConfirmPurchaseSumaryActivity extends ItsOnActivity implements ActivityHost, OrderCallbacks {

	/**
	 * Set to the most recently created activity in onCreate and not cleared here; finishInstance
	 * closes whatever it points to.
	 */
	public static ConfirmPurchaseSumaryActivity instance;
	static final Logger logger = LoggerFactory.getLogger(ConfirmPurchaseSumaryActivity.class);

	ActionBar actionBar;
	LinearLayout bottomLayout;
	Button secondaryButton;
	Button primaryButton;
	TextView headerText;
	TextView footerText;
	private TextView detailText;
	private TextView infoText;
	ProgressDialog progressDialog;
	ProgressDialog specialPlanDialog;

	/**
	 * Its label comes from the preferences' currency code and is handed to each fragment's
	 * newInstance in onCreate.
	 */
	private PlanSelectionState planSelection = new PlanSelectionState();

	
	ConfirmPurchaseSumaryFragment summaryFragment;
	ConfirmOrderPriceFragment orderPriceFragment;
	ConfirmOrderCardSelectionFragment cardSelectionFragment;
	ConfirmRecurringChangeFragment recurringChangeFragment;
	PriceChangeFragment priceChangeFragment;
	
	/**
	 * Filled once in onCreate with handlers for INIT, CONFIRM_CHANGE, SUMMARY and CONFIRM_ORDER;
	 * enterStage ignores any stage without an entry.
	 */
	private EnumMap<PurchaseStep, StepHandler> stepHandlers;
	private PurchaseStep currentStage;
	/**
	 * Stays null until onResumeFragments first enters INIT, which is how that method tells the
	 * flow has not started yet.
	 */
	StepHandler currentHandler = null;
	/**
	 * Read only in isCurrentTransaction, as the second way a status can match this purchase
	 * besides the offer SKU.
	 */
	String transactionId = null;
	ParcelableOffer offer = null;
	ParcelablePurchaseCookie cookie = null;

    /**
     * Shows the action bar's progress spinner while the toggle is open and hides it otherwise;
     * getToggleCallback hands it out.
     */
    ToggleCallback toggleCallback = new ToggleCallback() {
        @Override
        public final void onToggle(boolean open) {
        	if (open)
        		actionBar.setProgressBarVisibility(android.view.View.VISIBLE);
        	else
        		actionBar.setProgressBarVisibility(android.view.View.INVISIBLE);
        }
    };

	/**
	 * Both receivers hold this activity; they are registered under the app permission in onCreate
	 * and unregistered in onDestroy.
	 */
	private PriceProrateReceiver prorateReceiver = new PriceProrateReceiver(this);
	private PurchaseStatusReceiver2 statusReceiver = new PurchaseStatusReceiver2(this);

	// Whether a transaction status belongs to the offer being purchased here.
	boolean isCurrentTransaction(ParcelablePurchaseTransactionStatus status) {
		// A status with a null SKU or a null transaction id never matches; otherwise a match on
		// either one is enough, so a status with a different SKU still counts if its id equals
		// transactionId.
		return status.getOfferSku() != null && status.getTransactionId() != null
				&& (status.getOfferSku().equals(offer.getOfferSku()) || status.getTransactionId().equals(transactionId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every fragment is built again below with the objects it is handed (the card selection
		// takes no empty constructor), so none is restored from a saved state.
		super.onCreate(null);
        // Published before the layout is built, so finishInstance can reach this screen from
        // elsewhere.
        instance = this;
		this.serviceManager = getPreferences();
		planSelection.setPlanLabel(serviceManager.getCurrencyCode());

		setPaymentRequired(true);
		setContentView(LayoutRes.confirm_purchase_summary);
		
		// Without extras, offer and cookie stay null, and the stage handlers read offer directly,
		// so the flow depends on the offer extra.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
	         offer = extras.getParcelable("offer");
	         cookie = extras.getParcelable("cookie");
		}
		// Transaction status broadcasts go to statusReceiver and prorate results to
		// prorateReceiver; senders must hold the app type's permission.
		this.registerReceiver(statusReceiver, new IntentFilter("com.brametor.android.TRANSACTION_STATUS"), appType.getPermission(), null);
		this.registerReceiver(prorateReceiver, new IntentFilter("PRICE_PRORATE_RESULT"), appType.getPermission(), null);



		actionBar = (ActionBar) findViewById(IdRes.action_bar);
        this.setupActionBar(actionBar);
        actionBar.setTitle(StringRes.confirm_purchase_title);

		bottomLayout = (LinearLayout) findViewById(IdRes.bottom_layout);
		infoText = (TextView) findViewById(IdRes.info_text);
		detailText = (TextView) findViewById(IdRes.detail_text);
		footerText = (TextView) findViewById(IdRes.footer_text);

		headerText = (TextView) findViewById(IdRes.header_text);
        // The header keeps its layout background unless the custom UI supplies its own drawable.
        if (customUI.hasDrawable(CoreDrawables.headerBackground))
        	headerText.setBackgroundDrawable(getResources().getDrawable( CoreDrawables.headerBackground));

		primaryButton = (Button) findViewById(IdRes.primary_button);
		// Forward action: the current stage's onStepExited decides the next stage or submits the
		// order.
		primaryButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public final void onClick(View view) {
				currentHandler.onStepExited();
			}
		});


		secondaryButton = (Button) findViewById(IdRes.secondary_button);
		// Back action: the current stage's onStepEntered returns to the previous stage or closes
		// the screen.
		secondaryButton.setOnClickListener( new View.OnClickListener(){
			@Override
			public final void onClick(View view) {
				currentHandler.onStepEntered();
			}			
		});


		// Each fragment is built once here and reused; the stage handlers only add and remove
		// these same instances.
		summaryFragment = ConfirmPurchaseSumaryFragment.newInstance(planSelection.getPlanLabel());
		summaryFragment.setOffer(offer);
		
		recurringChangeFragment = ConfirmRecurringChangeFragment.newInstance(planSelection.getPlanLabel());
		recurringChangeFragment.setOffer(offer);
		
		priceChangeFragment = PriceChangeFragment.newInstance(planSelection.getPlanLabel());
		orderPriceFragment = ConfirmOrderPriceFragment.newInstance(planSelection.getPlanLabel());
		// The card selection fragment gets the order price fragment and both buttons so it can
		// drive them itself, and this activity becomes its purchase listener.
		cardSelectionFragment = new ConfirmOrderCardSelectionFragment(orderPriceFragment, primaryButton, secondaryButton);
		cardSelectionFragment.getPurchaseController().setOffer(offer);
		cardSelectionFragment.setPurchaseListener(this);
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The price change fragment goes in up front, so CONFIRM_CHANGE only has to fill the
		// content container.
		ft.add(IdRes.price_container, priceChangeFragment);
		ft.commitAllowingStateLoss();
		
		stepHandlers = new EnumMap<PurchaseStep, StepHandler>(PurchaseStep.class);
		stepHandlers.put(PurchaseStep.INIT, new StepHandler() {

			@Override
			public final void refresh() {
				// INIT only routes: a recurring offer goes to CONFIRM_CHANGE first, any other
				// offer goes straight to SUMMARY.
				if (offer.isRecurring()) {
					enterStage(PurchaseStep.CONFIRM_CHANGE);
				}
				else {
					enterStage(PurchaseStep.SUMMARY);
				}
			}

			@Override
			public final void reset() {
				
			}
			
			@Override
			public final void onStepEntered() {								
			}

			@Override
			public final void onStepExited() {				
			}
		}
		);
// Stage: CONFIRM_CHANGE
		stepHandlers.put(PurchaseStep.CONFIRM_CHANGE, new StepHandler() {

			@Override
			public final void refresh() {	
				primaryButton.setEnabled(true);
				secondaryButton.setVisibility(View.VISIBLE);
				secondaryButton.setEnabled(true);
				headerText.setText(StringRes.confirm_change_header);
				primaryButton.setText(StringRes.continue_button);				
				secondaryButton.setText(StringRes.back_button);

				UnlimitedPlanManager planMgr = UnlimitedPlanManager.getInstance(serviceManager);				
				// The new cost is the previous cost plus the offer's numeric price; with a
				// previous cost of 30.0 and an offer of 10.00, the fragment shows 30.0 as old and
				// 40.0 as new.
				planMgr.setCurrentCost(planMgr.getPreviousCost() + (offer.getDisplayPriceNumeric().doubleValue()));
				priceChangeFragment.setOldPriceValue(planMgr.getPreviousCost());
				priceChangeFragment.setNewPriceValue(planMgr.getCurrentCost());
						
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(IdRes.content_container,recurringChangeFragment);
				ft.commitAllowingStateLoss();
			}

			@Override
			public final void reset() {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(recurringChangeFragment);				
				ft.commitAllowingStateLoss();
			}
			
			@Override
			public final void onStepEntered() {				
    			// Going back from the change confirmation leaves the purchase screen.
    			finish();
			}

			@Override
			public final void onStepExited() {				
				enterStage(PurchaseStep.SUMMARY);
			}
		});
// Stage: SUMMARY


		stepHandlers.put(PurchaseStep.SUMMARY, new StepHandler() {

			@Override
			public final void refresh() {
				primaryButton.setEnabled(true);
				secondaryButton.setVisibility(View.VISIBLE);
				secondaryButton.setEnabled(true);
			
				try {
					// Hiding the price view is best effort; a null view or any other exception is
					// swallowed so the summary still shows.
					priceChangeFragment.getView().setVisibility(View.GONE);
				}
				catch (Exception e) {} 
				
				headerText.setText(StringRes.summary_header);
				primaryButton.setText(StringRes.continue_button);
				secondaryButton.setText(StringRes.back_button);
				
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(IdRes.content_container, summaryFragment);
				// The amount is passed on before CONFIRM_ORDER so the card selection step knows
				// what to charge.
				cardSelectionFragment.setPurchaseAmount(offer.getDisplayPriceNumeric());
				// Removes the order price fragment when coming back from CONFIRM_ORDER, whose
				// reset only removes the card selection fragment.
				ft.remove(orderPriceFragment);
				ft.commitAllowingStateLoss();
				
				// For recurring offers a non-cancelable progress dialog is shown and a prorate
				// request for this offer's SKU in the catalog is sent; the result comes back as a
				// PRICE_PRORATE_RESULT broadcast to prorateReceiver.
				if (offer.isRecurring()) {
					showProgress(true);
					//make prorate call
					
					ParcelableProratedRequest proratedRequest = new ParcelableProratedRequest();
		            Collection<String> skus=new ArrayList<String>();
		            skus.add(offer.getOfferSku());
		            proratedRequest.setPlanCatalogId(serviceManager.getCatalogId());
		            proratedRequest.setPlanSkus(skus);
		            serviceManager.calculatePriceProrated(proratedRequest);

				}
			}

			@Override
			public final void reset() {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(summaryFragment);				
				ft.commitAllowingStateLoss();
			}
			
			@Override
			public final void onStepEntered() {	
				// A recurring offer goes back to CONFIRM_CHANGE after replace puts the price
				// change fragment back alone in the price container; otherwise the screen closes.
				if (offer.isRecurring())
				{
					hideKeyboard();
					
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(IdRes.price_container, priceChangeFragment);
					priceChangeFragment.getView().setVisibility(View.VISIBLE);
					ft.commitAllowingStateLoss();
					enterStage(PurchaseStep.CONFIRM_CHANGE);
				}
				else
					finish();
			}

			@Override
			public final void onStepExited() {				
				// Without a network the user gets a settings prompt and the flow stays on the
				// summary.
				if (!UiHelper.isNetworkAvailable(ConfirmPurchaseSumaryActivity.this)) {
					DialogHelper.createSettingsPromptDialog(ConfirmPurchaseSumaryActivity.this).show();
					return;
				}
					priceChangeFragment.getView().setVisibility(View.VISIBLE);
					hideKeyboard();
					enterStage(PurchaseStep.CONFIRM_ORDER);	
			}
		}
		);
		
// Stage: CONFIRM_ORDER

		stepHandlers.put(PurchaseStep.CONFIRM_ORDER, new StepHandler() {

			@Override
			public final void refresh() {
				primaryButton.setEnabled(true);				
				primaryButton.setText(StringRes.confirm_order_button);
				secondaryButton.setVisibility(View.VISIBLE);
				secondaryButton.setEnabled(true);
				footerText.setVisibility(View.VISIBLE); 
				bottomLayout.setVisibility(View.VISIBLE);
				headerText.setText(StringRes.confirm_order_header);	
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				// The order price fragment is added to the same price container that already holds
				// the price change fragment.
				ft.add(IdRes.price_container, orderPriceFragment);
				ft.add(IdRes.content_container, cardSelectionFragment);
				ft.commitAllowingStateLoss();
			}

			@Override
			public final void reset() {

				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(cardSelectionFragment);				
				ft.commitAllowingStateLoss();
				// Leaving the order step shows the footer unless the brand name equals the
				// hide_footer_variant string, and hides the bottom layout.
				if (!customUI.getBrandName().equals(getResources().getString(StringRes.hide_footer_variant)))
					footerText.setVisibility(View.VISIBLE); 
				else
					footerText.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
			}
			
			@Override
			public final void onStepEntered() {				
				hideKeyboard();				
				enterStage(PurchaseStep.SUMMARY);
			}

			@Override
            public final void onStepExited() {
				if (!UiHelper.isNetworkAvailable(getContext()))
					DialogHelper.createSettingsPromptDialog(ConfirmPurchaseSumaryActivity.this).show();
				else {
					// The order flow's step picks the action: REDEEM redeems a cash card for the
					// current order id, ADD_MONEY_WITH_CREDIT_CARD advances the flow,
					// READY_TO_PURCHASE submits the order only when the card fragment has a
					// pending refresh and otherwise goes straight to onPaymentSuccess; any other
					// step does nothing.
					OrderFlow orderFlow = cardSelectionFragment.getPurchaseController();					
					if (orderFlow.getStep() == OrderStep.REDEEM){
						orderFlow.redeemCashCard(orderFlow.getOrderId());
						UiHelper.hideKeyboard(getApplicationContext(), primaryButton);
					}
					else if (orderFlow.getStep() == OrderStep.ADD_MONEY_WITH_CREDIT_CARD){
						orderFlow.advance();
					}
					else if (orderFlow.getStep()==OrderStep.READY_TO_PURCHASE)
					{
						if (cardSelectionFragment.isPendingRefresh()) {							
							orderFlow.submitOrder();
						}
						else {
							onPaymentSuccess();
						}
					}
				}
            }
        }
        ); 
	}
	
	
	/**
	 * Entering the current stage again resets and refreshes it. Resetting before refreshing queues
	 * the removal of the old stage's fragments ahead of the new stage's additions.
	 */
	protected final void enterStage(PurchaseStep stage)
	{
		if(stepHandlers.containsKey(stage))
		{
			StepHandler handler = stepHandlers.get(stage);
			if (currentHandler != null)
			{
				currentHandler.reset();
			}
			currentHandler = handler;
			currentStage = stage;
			currentHandler.refresh();
		}
	}
	
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		if (currentHandler == null) {
			enterStage(PurchaseStep.INIT);
		}
	}

	@Override
	public final Context getContext() {
		return this;
	}

	@Override
	public final ToggleCallback getToggleCallback() {
		return toggleCallback;
	}

	@Override
	public final void onCancel() {
		
	}

	@Override
	public final void onRetry() {
		
	}

	@Override
	public final void isPostInitRequired() {
	}
	
	
	@Override
	public final void onPaymentSuccess() {
		// Tells listeners to buy the special plan, then shows a non-cancelable progress dialog;
		// later calls reuse the stored dialog instead of stacking another.
		Intent purchasePlan = new Intent("PURCHASE_SPECIAL_PLAN");
		sendBroadcast(purchasePlan);
		
		if (specialPlanDialog == null) {
			specialPlanDialog = ProgressDialog.show(this, getString(StringRes.purchase_progress_title),
					getString(StringRes.purchase_progress_message), true);
			specialPlanDialog.setIcon( CoreDrawables.progress_icon);
			specialPlanDialog.setCancelable(false);
			specialPlanDialog.setCanceledOnTouchOutside(false);
		}
		
	}

	/**
	 * Any exception from finishing, including a null instance, is swallowed.
	 */
	public static void finishInstance() {
			try {
				instance.finish();
			} catch (Exception e) {

		}
	}
	
	/**
	 * Showing while a dialog exists does nothing, and hiding when none exists does nothing; hiding
	 * clears the reference so the next show builds a new dialog.
	 */
	final void showProgress(boolean show) {
        if (show && progressDialog == null) {
            progressDialog = ProgressDialog.show(this, getString(StringRes.prorate_progress_title),
                getString(StringRes.prorate_progress_message), true);
            progressDialog.setIcon( CoreDrawables.progress_icon);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        } else if (!show && progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }
	    
	    @Override
	    protected Dialog onCreateDialog(int id) {
	        Dialog d;

	        switch (id) {

	        case 1:
	            d = PurchaseDialogs.createAuthDialog(this, 5);
	            break;

	        case 2:
	            d = PurchaseDialogs.createConfirmDialog(this, 5);
	            break;

	        case 3:
	            d = PurchaseDialogs.createNoticeDialog(this);
	            break;

        case 4:
	        	// Only the close button is shown; the confirm button is hidden and closing
	        	// finishes the activity.
	        	d = new Dialog(this);
	        	d.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        	d.setContentView(LayoutRes.message_dialog);
	        	d.findViewById(IdRes.dialog_optional_view);
	
				TextView errorTitle =(TextView) d.findViewById(IdRes.dialogTitle);
				TextView errorMessage =(TextView) d.findViewById(IdRes.dialogMessage);
				
				errorTitle.setText(StringRes.purchase_dialog_title);
				
				errorMessage.setText(StringRes.purchase_notice_message);
				errorMessage.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				
				Button exitButton = (Button) d.findViewById(IdRes.dialog_exit_button);
				exitButton.setText(StringRes.dialog_close);
				Button confirmButton = (Button) d.findViewById(IdRes.dialog_confirm_button);
				confirmButton.setVisibility(View.GONE);
				
				
				exitButton.setOnClickListener(new View.OnClickListener() {
		
					@Override
					public final void onClick(View view) {			
						finish();
					}
				});
				break;
        case 8:
        	
        	// Retry repeats the same prorate request the summary stage sends, with the progress
        	// dialog; the cancel handler is empty, and the dialog cannot be dismissed by back or
        	// outside touches.
        	Dialog ad = DialogHelper.createDialogFromResources(this, StringRes.purchase_dialog_title, StringRes.prorate_retry_message, StringRes.cancel_button, 
        			new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int which) {
			}
		},StringRes.retry_button , new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int which) {
				//make prorate call
				showProgress(true);
				ParcelableProratedRequest proratedRequest = new ParcelableProratedRequest();
	            Collection<String> skus=new ArrayList<String>();
	            skus.add(offer.getOfferSku());
	            proratedRequest.setPlanCatalogId(serviceManager.getCatalogId());
	            proratedRequest.setPlanSkus(skus);
	            serviceManager.calculatePriceProrated(proratedRequest);

			}
		});
			ad.setCancelable(false);
			ad.setCanceledOnTouchOutside(false);
        	d=ad;
        	break;
        	
	        default:
	            d = null;
	            break;
	        }
	        return d;
	    }

		@Override
		protected void onPause() {
			// Notifications are turned back on while the screen is not in front; dismissDialog
			// throws IllegalArgumentException when dialog 4 was never shown, and that case is
			// ignored.
			if (serviceManager != null) {
				serviceManager.setNotificationsEnabled(true);
			}
			
			try {
			this.dismissDialog(4);
			}
			catch (IllegalArgumentException e) {
				
			}
	        super.onPause();			
		}

	@Override
	public void onDestroy() {
		// Pairs with the two registerReceiver calls in onCreate.
		super.onDestroy();
		// Unregister the receivers
		this.unregisterReceiver(this.statusReceiver);
		this.unregisterReceiver(this.prorateReceiver);
	}

}
