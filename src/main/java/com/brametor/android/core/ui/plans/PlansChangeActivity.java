/*
 * Runs a multi-step screen for changing the base plan of voice, messaging and internet offers:
 * customizing a package, a summary, a change confirmation and then payment. Each step is a
 * PlansStepListener kept in an EnumMap. enterState calls the old step's onBack to remove its
 * fragment and the new step's onNext to add its own. The two footer buttons forward to the current
 * step's onCancel and onFinish. Plan data is read from the service connector in
 * onAccountStateChanged, which runs on every resume and fills shared fields that the fragments
 * read back through the host interface methods. The last step either works through the order
 * flow's payment steps or submits the change with changeBasePlans in onPaymentSuccess.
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
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.api.OfferType;
import com.brametor.android.api.ParcelableBasePlanPackage;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelableOrder;
import com.brametor.android.api.ParcelableOrderItem;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ParcelablePurchaseCookie;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.api.ServicePlanType;
import com.brametor.android.api.subscriptions.ParcelablePlanAllowance;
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
import com.brametor.android.core.ui.billing.OrderStep;
import com.brametor.android.core.ui.billing.OrderFlow;
import com.brametor.android.core.ui.catalog.PurchaseDialogs;
import com.brametor.android.core.unlimited.UnlimitedPlanManager;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;
import com.markupartist.android.widget.ActionBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;

/**
 * Acts as host for the plan fragments and as the order flow's callback, so the fragments read
 * packages, offers, selection and usage from this activity and report choices back through
 * setPlanPackage, setPlanPackage2 and the flag setters.
 */
public class PlansChangeActivity extends ItsOnActivity implements ActivityHost, OrderCallbacks, PlanListHost, PlanDetailHost, PlanWizardHost {
	static final Logger LOG = LoggerFactory.getLogger(PlansChangeActivity.class);
	/**
	 * The step fragments are created in onCreate and added or removed by the step handlers, so the
	 * same instance is reused each time its step is entered again.
	 */
	PackageCarrouselFragment carouselFragment;
	PackageCustomizeFragment customizeFragment;
	PackageSummaryFragment summaryFragment;
	ConfirmYourPurchaseFragment confirmPurchaseFragment;
	private PackageChangeFinishFragment finishFragment;
	private LoadingDataFragment loadingFragment;
	private ConfirmPurchaseFragmentWithTaxes confirmTaxesFragment;
	
	// Add payment step vars
	PriceChangeFragment priceFragment;
    /**
     * Holds the OrderFlow used by the CONFIRMORDER step; CONFIRM_CHANGE loads its purchase amount
     * and order items before entering that step.
     */
    ConfirmOrderCardSelectionFragment cardSelectionFragment;
    ConfirmOrderPriceFragment confirmPriceFragment;


	/**
	 * Starts true and is read and written only through the synchronized isSelectionValid and
	 * setSelectionValid.
	 */
	private boolean allowPurchaseFlag = true;

	/**
	 * Packages from the service, with the current plan flagged in use, or appended under the
	 * current-plan name when the service list lacks it; rebuilt on each onAccountStateChanged.
	 */
	private List<ParcelableBasePlanPackage> basePlanPackages;

	/**
	 * Base voice offers with the unlimited entry taken out; onRefresh puts unlimitedVoiceOffer
	 * back in price order only while voiceOfferAdded is true.
	 */
	private List<ParcelableOffer> voiceOffers;
	private ParcelableOffer unlimitedVoiceOffer;
	private List<ParcelableOffer> messagingOffers;
	private ParcelableOffer unlimitedMessagingOffer;
	private List<ParcelableOffer> internetOffers;

	/**
	 * The package the user is moving to; it starts as the current plan, and comparing it with
	 * planState's package decides whether confirm is enabled.
	 */
	ParcelableBasePlanPackage selectedPackage;

	/**
	 * Holds one handler per enterable step; a step with no entry here, such as DONE, is ignored by
	 * enterState.
	 */
	private EnumMap<PlansStep, PlansStepListener> stateHandlers;

	/**
	 * Last step entered; onAccountStateChanged stops reloading data while this is DONE.
	 */
	private PlansStep currentState;

	private TextView titleText;
	private TextView subtitleText;
	ActionBar actionBar;

	/**
	 * Holds the current plan, its usage figures and the currency label; the under-limit checks
	 * weigh the selected offers against these usages.
	 */
	PlanSelectionState planState = new PlanSelectionState();
	
	Button confirmButton;
	Button cancelButton;
	TextView footerText;
	TextView statusText;
	LinearLayout buttonContainer;

	/**
	 * Made once in onPaymentSuccess and then kept, so a repeated submit from the same activity
	 * instance sends the same id.
	 */
	String purchaseUuid;
	/**
	 * Taken from the launching intent's "cookie" extra in onPaymentSuccess and passed on with the
	 * plan change.
	 */
	ParcelablePurchaseCookie purchaseCookie;

	String currencyCode;
	/** The catalog the offers were last loaded from; a catalog broadcast reloads only when it differs. */
	String catalogFingerprint;
	List<ParcelablePlanInformationRecord> planInformationRecords;

	/**
	 * A dialog that displays the progress
	 */
	ProgressDialog progressDialog;

	/**
	 * Whether the unlimited voice offer is shown in the voice list; null when unset
	 */
	Boolean voiceOfferAdded = null;
	/**
	 * Whether the unlimited messaging offer is shown in the messaging list; null when unset
	 */
	Boolean messagingOfferAdded = null;

	private UnlimitedPlanManager billingManager;

	private BigDecimal voiceTotal = BigDecimal.ZERO;
	private BigDecimal messagingTotal = BigDecimal.ZERO;
	private BigDecimal internetTotal = BigDecimal.ZERO;

	private List<ParcelableOrderItem> orderItems = new ArrayList<ParcelableOrderItem>();

	/**
	 * Null until the first enterState; onResumeFragments opens the CUSTOMIZE step only while this
	 * is still null.
	 */
	PlansStepListener currentHandler = null;
	// Will get updated with changes in the account status
	private PlansChangeReceiver connectivityReceiver = new PlansChangeReceiver(this);

	/**
	 * Whether we can allow the user to purchase the current package @see
	 * PlansChangeActivity:updateConfirmButton
	 */
	boolean canConfirm = false;
	/**
	 * Both flags are set in onResume; updateActionBarVisibility shows the action bar progress bar
	 * when either is true.
	 */
	boolean resumed = false;
	boolean visible = false;
	
	/**
	 * Used by getPlanAllowances to build default full allowances when no plan information record
	 * matches a plan type.
	 */
	List<ParcelableSubscriber> subscribers = new ArrayList<ParcelableSubscriber>();

	/**
	 * Build an order from the currently selected base plan package
	 * 
	 * @param activity
	 * @return an order for the currently selected packages
	 */
	static ParcelableOrder buildOrder(PlansChangeActivity activity) {
		// Turns each of the three selected offers that has a SKU into one order item with quantity
		// one, its display price and a tax category chosen from its offer type; an offer with a
		// null SKU is left out. For example, with voice and internet offers carrying SKUs and a
		// messaging offer without one, the order holds two items. The selected package and all
		// three of its offers must be non-null, since each is dereferenced.
		ParcelableOrder purchase = new ParcelableOrder();

		ParcelableOffer newVoiceOffer = activity.selectedPackage.getVoiceOffer();
		ParcelableOffer newMessagingOffer = activity.selectedPackage.getMessagingOffer();
		ParcelableOffer newInternetOffer = activity.selectedPackage.getInternetOffer();

		List<ParcelableOrderItem> newOrderItems = new ArrayList<ParcelableOrderItem>();
		BigDecimal totalPrice = BigDecimal.ZERO;

		for (ParcelableOffer o : Arrays.asList(newVoiceOffer, newMessagingOffer, newInternetOffer)) {
			if (o.getOfferSku() != null) {
				ParcelableOrderItem orderItem = new ParcelableOrderItem();
				orderItem.setItemDescription(o.getDescription());
				orderItem.setItemId(o.getOfferSku());
				orderItem.setItemName(o.getName());
				orderItem.setItemPrice(o.getDisplayPriceNumeric());
				orderItem.setItemQuantity(BigDecimal.ONE);

				totalPrice = totalPrice.add(o.getDisplayPriceNumeric());

				// VOICE, MESSAGING and INTERNET map to the voice, text and data tax categories;
				// any other type is logged and the item is still added, without a tax category
				// being set.
				switch (o.getOfferType()) {
					case VOICE:
						orderItem.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.VOICE_PLAN);
						break;
					case MESSAGING:
						orderItem.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.TEXT_PLAN);
						break;
					case INTERNET:
						orderItem.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.DATA_PLAN);
						break;
					default:
						LOG.warn("Unsupported offer type in base plan order: " + o.getOfferType().toString());
						break;
				}
				newOrderItems.add(orderItem);
			}
		}
		purchase.setOrderItems(newOrderItems);
		return purchase;
	}
	
	/**
	 * Returns the allowances of the first record whose plan type equals the given type;
	 * planInformationRecords must already be loaded by onAccountStateChanged or the loop fails on
	 * null. Example: with no DATA record and two subscribers, it returns two allowances at 100
	 * percent with zero used; with no subscribers it returns an empty list.
	 */
	private List<ParcelablePlanAllowance> getPlanAllowances(ServicePlanType planType) {
		List<ParcelablePlanAllowance> parcelablePlanAllowances = new ArrayList<ParcelablePlanAllowance>();
		for (ParcelablePlanInformationRecord ppr : planInformationRecords) {
			if (ppr.getPlanType().equals(planType)) {
				parcelablePlanAllowances = ppr.getPlanAllowances();
				return parcelablePlanAllowances;
			}
		}

		// No record for this plan type, so build a full allowance for each subscriber
		for (ParcelableSubscriber ps : subscribers) {
			ParcelablePlanAllowance planAllowance = new ParcelablePlanAllowance();
			planAllowance.setAllowancePercentage(100);
			planAllowance.setAllowanceUsed(0L);
			planAllowance.setSubscriberIdentity(ps.getIdentity());
			planAllowance.setSubscriberNickname(ps.getNickName());
			parcelablePlanAllowances.add(planAllowance);
		}
		return parcelablePlanAllowances;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 4 with result code 1 is handled, by showing dialog 3, the notice
		// dialog built in onCreateDialog; any other result is ignored.
		if (requestCode == 4) {

			if (resultCode == 1) {
				showDialog(3);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int dialogId) {
		// Ids 5 and 7 build the confirm and auth dialogs, both given 4, the same number
		// onActivityResult checks as request code; id 3 is the notice dialog, and any other id
		// returns null so no dialog is created.
		switch (dialogId) {
			case 5:
				return PurchaseDialogs.createConfirmDialog(this, 4);
			case 3:
				return PurchaseDialogs.createNoticeDialog(this);
			case 7:
				return PurchaseDialogs.createAuthDialog(this, 4);
			default:
				return null;
		}
	}

	private String getOfferDescription(ParcelableOffer offer) {
		// Formats the offer's price with UiHelper and places it into the offer_change_line string,
		// giving one line of the over-limit warning.
		String priceStr = UiHelper.formatOfferPrice(PlansChangeActivity.this, offer);
		return String.format(String.format(getString(StringRes.offer_change_line), priceStr));
	}
	
	void showChangeConfirmation() {
		// Collects a line for each offer of the selected package that fails
		// PlanUsageHelper.isOfferUnderLimit against current usage, then shows an OK-only dialog
		// that merely dismisses. For example, if voice and internet fail the check, the message
		// holds two offer lines and messaging is omitted. Steps call this on confirm when
		// canConfirm is false, so the user stays on the same step.
		StringBuilder changeMessage = new StringBuilder();
		if (!PlanUsageHelper.isOfferUnderLimit(planState, selectedPackage.getVoiceOffer())) {
			changeMessage.append(getOfferDescription(selectedPackage.getVoiceOffer()));
		}
		if (!PlanUsageHelper.isOfferUnderLimit(planState, selectedPackage.getMessagingOffer())) {
			changeMessage.append(getOfferDescription(selectedPackage.getMessagingOffer()));
		}
		if (!PlanUsageHelper.isOfferUnderLimit(planState, selectedPackage.getInternetOffer())) {
			changeMessage.append(getOfferDescription(selectedPackage.getInternetOffer()));
		}
		Dialog d = DialogHelper.createOkDialog(this, getString(StringRes.plan_change_warning_title),
				String.format(getString(StringRes.plan_change_warning_message, changeMessage.toString())),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		d.show();
	}

	/**
	 * Switches steps: the old handler's onBack removes its fragment before the new handler's
	 * onNext adds its own, which keeps one step fragment in content_container. A step with no
	 * handler leaves the current step and fragments as they are. Entering the step already shown
	 * removes and re-adds its fragment and reruns its setup.
	 */
	protected final void enterState(PlansStep currentState2) {
		if (stateHandlers.containsKey(currentState2)) {
			// Exit current state
			PlansStepListener newState = stateHandlers.get(currentState2);

			if (currentHandler != null) {
				currentHandler.onBack();
			}

			currentHandler = newState;

			currentState = currentState2;
			currentHandler.onNext();
		}
	}

	private void updatePriceDisplay() {

		// Sends the selected package's price to the price fragment as the new price, shown against
		// the old price set in onAccountStateChanged.
		BigDecimal planPrice = selectedPackage.getPriceNumeric();
		priceFragment.setNewPrice(planPrice);
	}

	/**
	 * Finishes the plan change and announces the completed purchase transaction
	 */
	void completeTransaction() {
		// Closes the screen, then sends the completion broadcast with no extras.
		finish();
		sendBroadcast(new Intent("PURCHASE_TRANSATION_COMPLETE_ACTION"));
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Every fragment is built again below with the objects it is handed (the card selection
		// takes no empty constructor), so none is restored from a saved state.
		super.onCreate(null);
		
		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		setContentView(LayoutRes.plans_change_activity);
        setPaymentRequired(true);

        // The plan label is the service's currency code; the fragments created below receive it,
        // and getCurrency returns it.
        planState.setPlanLabel(serviceManager.getCurrencyCode());

		actionBar = (ActionBar) findViewById(IdRes.action_bar);
		setupActionBar(actionBar);
		actionBar.setTitle(StringRes.plans_change_title);
		
		buttonContainer = (LinearLayout)findViewById(IdRes.button_container);

		titleText = (TextView) findViewById(IdRes.title_text);
		subtitleText = (TextView) findViewById(IdRes.subtitle_text);
		footerText = (TextView) findViewById(IdRes.footer_text);
		statusText = (TextView) findViewById(IdRes.status_text);
		
		// A branded status background replaces the layout's default only when the custom UI
		// defines one.
		if (customUI.hasDrawable(CoreDrawables.status_background)) {
			statusText.setBackgroundDrawable(getResources().getDrawable(CoreDrawables.status_background));
		}
		
		confirmButton = (Button) findViewById(IdRes.confirm_button);
		// The confirm button forwards to the current step's onCancel, which is where each step
		// moves forward; currentHandler must be set before a click, which onResumeFragments
		// arranges by entering CUSTOMIZE.
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				currentHandler.onCancel();
			}

		});

		cancelButton = (Button) findViewById(IdRes.cancelButton);
		// The cancel button forwards to the current step's onFinish, which goes back one step or,
		// from the first steps, closes the screen.
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				currentHandler.onFinish();
			}
		});

		billingManager = UnlimitedPlanManager.getInstance(serviceManager);

		stateHandlers = new EnumMap<PlansStep, PlansStepListener>(PlansStep.class);

		// package carrousel
		stateHandlers.put(PlansStep.PACKAGES, new PlansStepListener(){

			@Override
			public void onNext() {
				confirmButton.setEnabled(true);
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setEnabled(true);
				statusText.setText(StringRes.packages_status);
				confirmButton.setText(StringRes.next_button);
				final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				
				ft.add(IdRes.content_container, carouselFragment);
				ft.commitAllowingStateLoss();
				
				selectedPackage = planState.getPlanPackage();
				carouselFragment.populateCarrousel();
			}

			@Override
			public void onBack() {
				final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(carouselFragment);
				ft.commitAllowingStateLoss();
			}
			
			@Override
			public void onCancel() {
				if (!canConfirm) {
					showChangeConfirmation();
				} else {
					enterState(PlansStep.SUMMARY);
				}
			}
			
			@Override
			public void onFinish() {
				finish();
			}
		});
		// package customization
		stateHandlers.put(PlansStep.CUSTOMIZE, new PlansStepListener(){

			@Override
			public void onNext() {
				confirmButton.setEnabled(true);
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setEnabled(true);
				confirmButton.setText(StringRes.next_button);
				statusText.setText(StringRes.customize_status);
				messagingOfferAdded = null;
				voiceOfferAdded = null;
				final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.add(IdRes.content_container, customizeFragment);
				fragmentTransaction.commitAllowingStateLoss();
				customizeFragment.populateCarrousels();
			}
			
			@Override
			public void onBack() {
				final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(customizeFragment);
				ft.commitAllowingStateLoss();
			}
			
			@Override
			public void onCancel() {
				if (!UiHelper.isNetworkAvailable(PlansChangeActivity.this)) {
					DialogHelper.createSettingsPromptDialog(PlansChangeActivity.this).show();
				} else {
					if (!canConfirm) {
						showChangeConfirmation();
					} else {
						enterState(PlansStep.SUMMARY);
					}
				}
			}

			@Override
			public void onFinish() {
				finish();
			}
		});

		// Summary step: shows the current and selected packages with the price fragment visible.
		// Confirm goes to CONFIRM_CHANGE and hides price_container; cancel returns to CUSTOMIZE
		// and shows price_container again.
		stateHandlers.put(PlansStep.SUMMARY, new PlansStepListener(){
			
			@Override
			public void onNext() {
				confirmButton.setEnabled(true);
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setEnabled(true);
				priceFragment.getView().setVisibility(View.VISIBLE);
				statusText.setText(StringRes.summary_status);
				confirmButton.setText(StringRes.summary_button);
				summaryFragment.showSummary(true, "", getString(StringRes.voice_label), getString(StringRes.messaging_label), getString(StringRes.data_label), planState.getPlanPackage(), selectedPackage);
				
				final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.add(IdRes.content_container, summaryFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}
			
			@Override
			public void onBack() {
				final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.remove(summaryFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}

			@Override
			public void onCancel() {
				if (!UiHelper.isNetworkAvailable(PlansChangeActivity.this)) {
					DialogHelper.createSettingsPromptDialog(PlansChangeActivity.this).show();
				} else {
					if (!canConfirm) {
						showChangeConfirmation();
					} else {
						enterState(PlansStep.CONFIRM_CHANGE);
						findViewById(IdRes.price_container).setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFinish() {
				enterState(PlansStep.CUSTOMIZE);
				findViewById(IdRes.price_container).setVisibility(View.VISIBLE);
			}
		});
		// Change confirmation step: shows the old and new packages, and on confirm prepares the
		// card selection fragment before moving to payment; cancel returns to SUMMARY.
		stateHandlers.put(PlansStep.CONFIRM_CHANGE, new PlansStepListener(){
			
			@Override
			public void onNext() {
				confirmButton.setEnabled(true);
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setEnabled(true);
				statusText.setText(StringRes.confirm_change_status);
				confirmButton.setText(StringRes.confirm_change_button);	
				getString(StringRes.voice_label);
				getString(StringRes.messaging_label);
				getString(StringRes.data_label);
				confirmPurchaseFragment.setPackages(true, planState.getPlanPackage(), selectedPackage);
				final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.add(IdRes.content_container, confirmPurchaseFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}
			
			@Override
			public void onBack() {
				final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.remove(confirmPurchaseFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}

			@Override
			public void onCancel() {
				if (!UiHelper.isNetworkAvailable(PlansChangeActivity.this)) {
					DialogHelper.createSettingsPromptDialog(PlansChangeActivity.this).show();
				} else {

					// Adjust purchase amount
					BigDecimal purchaseAmount = selectedPackage.getPriceNumeric().subtract(
							planState.getPlanPackage().getPriceNumeric());
					
					cardSelectionFragment.setPurchaseAmount(purchaseAmount);
					// The order items come from buildOrder, so only offers with SKUs reach the
					// order flow.
					cardSelectionFragment.getPurchaseController().setOrderItems(buildOrder(PlansChangeActivity.this).getOrderItems());
					
					enterState(PlansStep.CONFIRMORDER);
				}
			}

			@Override
			public void onFinish() {
				enterState(PlansStep.SUMMARY);
				findViewById(IdRes.price_container).setVisibility(View.VISIBLE);				
			}
		});
		// Payment step: the price and card selection fragments fill the two containers, and the
		// confirm button label changes to purchase.
		stateHandlers.put(PlansStep.CONFIRMORDER, new PlansStepListener(){

			@Override
			public void onNext() {
				confirmButton.setEnabled(true);
				confirmButton.setText(StringRes.purchase_button);
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setEnabled(true);
				findViewById(IdRes.price_container).setVisibility(View.VISIBLE);
				footerText.setVisibility(View.VISIBLE);
				buttonContainer.setVisibility(View.VISIBLE);
				statusText.setText(StringRes.confirm_order_status);				
				
				final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				// The plan price view is hidden while confirmPriceFragment is shown in the same
				// container.
				priceFragment.getView().setVisibility(View.GONE);
				fragmentTransaction.add(IdRes.price_container, confirmPriceFragment);
				fragmentTransaction.add(IdRes.content_container, cardSelectionFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}
			
			@Override
			public void onBack() {
				final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.remove(confirmPriceFragment);
				fragmentTransaction.remove(cardSelectionFragment);
				fragmentTransaction.commitAllowingStateLoss();
				// On leaving payment the footer returns unless the brand name equals the
				// footer_hidden_brand string, and the payment button container is hidden again.
				if (!customUI.getBrandName().equals(getResources().getString(StringRes.footer_hidden_brand))) {
					footerText.setVisibility(View.VISIBLE);
				} else {
					footerText.setVisibility(View.GONE);
				}
				buttonContainer.setVisibility(View.GONE);
			}
			
			@Override
			public void onCancel() {
				hideKeyboard();
				if (!UiHelper.isNetworkAvailable(PlansChangeActivity.this)) {
					DialogHelper.createSettingsPromptDialog(PlansChangeActivity.this).show();
				} else {
					OrderFlow paymentController = cardSelectionFragment.getPurchaseController();
					// Each press acts on the order flow's current step: REDEEM redeems a cash card
					// for the order id, ADD_MONEY_WITH_CREDIT_CARD advances the flow, and
					// READY_TO_PURCHASE submits; any other step does nothing.
					if (paymentController.getStep() == OrderStep.REDEEM) {
						paymentController.redeemCashCard(paymentController.getOrderId());
						UiHelper.hideKeyboard(getApplicationContext(), confirmButton);
					} else if (paymentController.getStep() == OrderStep.ADD_MONEY_WITH_CREDIT_CARD) {
						paymentController.advance();
					} else if (paymentController.getStep() == OrderStep.READY_TO_PURCHASE) {
						// With no pending refresh the plan change is submitted at once through
						// onPaymentSuccess; otherwise the order is submitted through the order
						// flow.
						if (!cardSelectionFragment.isPendingRefresh()) {
							onPaymentSuccess();
						} else {
							paymentController.submitOrder();
						}
					}
				}
			}

			@Override
			public void onFinish() {
				hideKeyboard();
				// Going back from payment returns to CONFIRM_CHANGE, whose onNext shows the
				// packages again.
				enterState(PlansStep.CONFIRM_CHANGE);
			}
		});

		// The fragments are created after the handlers are registered; that order is fine because
		// handlers run only through enterState, which first happens in onResumeFragments.
		carouselFragment = new PackageCarrouselFragment();

		// priceFragment must exist before onAccountStateChanged runs on resume, since that method
		// writes the base amount and old price into it.
		priceChangeInit();
		customizeFragment = PackageCustomizeFragment.newInstance();
		summaryFragment = PackageSummaryFragment.newInstance(planState.getPlanLabel());
		confirmPurchaseFragment = ConfirmYourPurchaseFragment.newInstance(planState.getPlanLabel());
		finishFragment = new PackageChangeFinishFragment();
		loadingFragment = new LoadingDataFragment();
		confirmTaxesFragment = ConfirmPurchaseFragmentWithTaxes.newInstance(planState.getPlanLabel(), true);
		
		// Create payment step fragments
		confirmPriceFragment = ConfirmOrderPriceFragment.newInstance(planState.getPlanLabel());
        // The card selection fragment drives the same confirm and cancel buttons, and reports back
        // to this activity as its purchase listener.
        cardSelectionFragment = new ConfirmOrderCardSelectionFragment(confirmPriceFragment, confirmButton, cancelButton);
        cardSelectionFragment.setPurchaseListener(this);

        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// The price fragment is added once here and stays in price_container for the whole flow.
		fragmentTransaction.add(IdRes.price_container, priceFragment);
		fragmentTransaction.commitAllowingStateLoss();

		// Catalog, subscriber list, plan account and transaction status broadcasts all go to
		// PlansChangeReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brametor.android.CATALOG");
		filter.addAction("com.brametor.android.INTENT_SUBSCRIBER_LIST");
		filter.addAction("com.brametor.android.PLAN_ACCOUNT_INFO");
		filter.addAction("com.brametor.android.TRANSACTION_STATUS");
		// Only senders holding appType's permission reach the receiver; onDestroy unregisters it.
		this.registerReceiver(connectivityReceiver, new IntentFilter(filter), appType.getPermission(), null);
		
		// Brands equal to footer_hidden_brand get the footer hidden from the start.
		if (customUI.getBrandName().equals(getResources().getString(StringRes.footer_hidden_brand))) {
			applyVisibilities(new int[]{ View.GONE }, new int[] { IdRes.footer_text });
		} 
		applyStatusColors();

		
	}

	private void priceChangeInit() {
		priceFragment = PriceChangeFragment.newInstance(planState.getPlanLabel());
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate before the activity is torn down.
		unregisterReceiver(connectivityReceiver);

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Asks the service for fresh usage and subscribers, then rebuilds the screen data at once
		// from what the connector already holds.
		serviceManager.fetchUsageBundle();
		serviceManager.fetchSubscribers();
		visible = true;
		resumed = true;
		onAccountStateChanged();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();

		// Opens CUSTOMIZE only on the first resume, once fragments can be committed; later resumes
		// keep whatever step is showing.
		if (currentHandler == null) {
			enterState(PlansStep.CUSTOMIZE);
		}
	}

	/**
	 * Reloads the current plan, usage and offers from the service
	 */
	@Override
	protected final void onAccountStateChanged() {
		updateActionBarVisibility();
		// Nothing is reloaded while disconnected or once the step is DONE, so the lists keep their
		// last contents.
		if (serviceManager != null && serviceManager.isConnected2()) {
			if (currentState != PlansStep.DONE) {
				planState.setPlanPackage(serviceManager.getCurrentBasePackage());
				planState.setVoiceUsage(serviceManager.getBaseVoiceUsageSeconds());
				planState.setMessagingUsage(serviceManager.getBaseTextUsageMessages());
				planState.setInternetUsage(serviceManager.getBaseDataUsageBytes());

				// The base amount comes from the billing manager's cost breakdown, and the old
				// price is the current plan's price.
				priceFragment.setBaseAmount(new BigDecimal(billingManager.getCostBreakdown().baseCost));
				priceFragment.setOldPrice(planState.getPlanPackage().getPriceNumeric());
				priceFragment.setOldOfferProvider(planState);

				basePlanPackages = serviceManager.getBasePackages();

				boolean found = false;

				// Every listed package equal to the current plan is flagged in use; if none
				// matches, the current plan is renamed and appended so it still appears in the
				// list.
				for (ParcelableBasePlanPackage bpp : basePlanPackages) {
					if (ParcelableBasePlanPackage.isPackagesEqual(bpp, planState.getPlanPackage())) {
						found = true;
						bpp.setInUse(true);
					}
				}

				if (!found) {
					planState.getPlanPackage().setPackageName(getString(StringRes.current_plan_name));
					basePlanPackages.add(planState.getPlanPackage());
				}

				// The selection is set only when empty, so later reloads keep the user's choice.
				if (selectedPackage == null)
					selectedPackage = planState.getPlanPackage();

				voiceOffers = serviceManager.getBaseOffers(OfferType.VOICE.name());
				unlimitedVoiceOffer = serviceManager.getUnlimitedOffer(OfferType.VOICE.name());
				// Scans for unlimited entries; if the service gave no unlimited offer, each
				// unlimited entry found is cloned into it in turn, and idx ends at the last one.
				// For example, in [A, U1, B, U2] idx ends at 3 and only U2 is removed. A failed
				// clone leaves the unlimited offer null.
				int idx = -1;
				for (int i = 0; i < voiceOffers.size(); i++) {
					ParcelableOffer v = voiceOffers.get(i);
					if (v.isUnlimitedPlan()) {
						if (unlimitedVoiceOffer == null) {
							try {
								unlimitedVoiceOffer = (ParcelableOffer) v.clone();
							} catch (CloneNotSupportedException e) {
							}
						}
						idx = i;
					}
				}
				if (idx != -1) {
					voiceOffers.remove(idx);
				}

				messagingOffers = serviceManager.getBaseOffers(OfferType.MESSAGING.name());
				unlimitedMessagingOffer = serviceManager.getUnlimitedOffer(OfferType.MESSAGING.name());
				idx = -1;
				for (int i = 0; i < messagingOffers.size(); i++) {
					ParcelableOffer t = messagingOffers.get(i);
					if (t.isUnlimitedPlan()) {
						if (unlimitedMessagingOffer == null) {
							try {
								unlimitedMessagingOffer = (ParcelableOffer) t.clone();
							} catch (CloneNotSupportedException e) {
							}
						}
						idx = i;
					}
				}
				if (idx != -1) {
					messagingOffers.remove(idx);
				}

				internetOffers = serviceManager.getBaseOffers(OfferType.INTERNET.name());
				currencyCode = serviceManager.getCurrencyCode();
				// Records which catalog these offers came from, so a later catalog broadcast can
				// be compared against it.
				catalogFingerprint = serviceManager.getCatalogFingerprint();
				// Keeps only base-plan records, which getPlanAllowances then searches by plan
				// type.
				planInformationRecords = new ArrayList<ParcelablePlanInformationRecord>();
				for (ParcelablePlanInformationRecord r : serviceManager.getPlanInformationRecords()) {
					if (r.isBasePlan()) {
						planInformationRecords.add(r);
					}
				}
				
				// Refills the customize carousels with the offers just loaded.
				customizeFragment.populateCarrousels();
			}

		}

	}

	final void updateActionBarVisibility() {
		// The progress bar is shown when either flag is set and hidden otherwise.
		if (resumed || visible) {
			this.actionBar.setProgressBarVisibility(View.VISIBLE);
		} else {
			actionBar.setProgressBarVisibility(View.GONE);
		}
	}

	@Override
	public final ItsOnServiceConnector getSession() {
		return serviceManager;
	}

	@Override
	public final Context getContext() {
		return this;
	}

	@Override
	public final String getCurrency() {
		// Returns the plan label, which onCreate set to the service's currency code.
		return planState.getPlanLabel();
	}

	@Override
	public final List<ParcelableBasePlanPackage> getPlanPackages() {
		return basePlanPackages;
	}

	@Override
	public final ParcelableBasePlanPackage getSelectedPlanPackage() {
		return selectedPackage;
	}

	private void updateConfirmButton() {
		// canConfirm and the button state are set apart: the button is enabled whenever the
		// selection differs from the current plan, and canConfirm decides whether pressing it
		// advances or shows the warning. For example, a package whose voice offer fails
		// isOfferUnderLimit enables the button but leaves canConfirm false.
		canConfirm = PlanUsageHelper.isOfferUnderLimit(planState, selectedPackage.getVoiceOffer()) && PlanUsageHelper.isOfferUnderLimit(planState, selectedPackage.getMessagingOffer())
				&& PlanUsageHelper.isOfferUnderLimit(planState, selectedPackage.getInternetOffer());
		confirmButton.setEnabled(!ParcelableBasePlanPackage.isPackagesEqual(selectedPackage, planState.getPlanPackage()));
	}

	@Override
	public final void setPlanPackage2(ParcelableBasePlanPackage newSelectedPackage2) {
		// Uses the passed package as it is, unlike setPlanPackage, which looks for the listed
		// instance first.
		selectedPackage = newSelectedPackage2;
		updatePriceDisplay();
		updateConfirmButton();
	}

	@Override
	public final void refresh() {
		// Re-enters CUSTOMIZE, which removes and re-adds the customize fragment and clears both
		// unlimited flags.
		enterState(PlansStep.CUSTOMIZE);
	}

	/**
	 * Inserts the unlimited voice offer into the list in price order, unless it is already listed
	 */
	@Override
	public final List<ParcelableOffer> onRefresh() {
		// Inserts the unlimited voice offer before the first offer priced higher, or at the end
		// when none is. For example, prices [10, 20, 30] with an unlimited price of 25 stop idx at
		// 2, giving [10, 20, 25, 30]. Without the flag set true, an unlimited offer or its price,
		// the list is returned unchanged.
		List<ParcelableOffer> ro;
		if (voiceOfferAdded != null && voiceOfferAdded && unlimitedVoiceOffer != null) {

			BigDecimal newPrice = unlimitedVoiceOffer.getDisplayPriceNumeric();
			if (newPrice != null) {
				int idx;
				for (idx = 0; idx < voiceOffers.size(); idx++) {
					ParcelableOffer item = voiceOffers.get(idx);

					BigDecimal oldPrice = item.getDisplayPriceNumeric();

					if (oldPrice.compareTo(newPrice) >= 0) {
						// On a price tie the scan keeps going unless the equal-priced item matches
						// the unlimited offer, in which case idx becomes -1 and nothing is
						// inserted, so a repeat call does not add a second copy.
						if (oldPrice.compareTo(newPrice) != 0) {
							break;
						}
						if (ParcelableOffer.isOfferEqual(unlimitedVoiceOffer, item)) {
							idx = -1;
							break;
						}
					}
				}
				// When the loop ends without a break, idx equals the list size and the offer is
				// appended.
				if (idx != -1) {
					voiceOffers.add(idx, unlimitedVoiceOffer);
				}
			}
			ro = voiceOffers;
		} else {
			ro = voiceOffers;
		}
		return ro;
	}

	/**
	 * Inserts the unlimited messaging offer into the list in price order, unless it is already listed
	 */
	@Override
	public final List<ParcelableOffer> getSelectedTag() {
		List<ParcelableOffer> ro;
		// Inserts only when the flag set through setPriceChanged is true and an unlimited
		// messaging offer exists; otherwise the list is returned unchanged.
		if (messagingOfferAdded != null && messagingOfferAdded && unlimitedMessagingOffer != null) {

			BigDecimal newPrice = unlimitedMessagingOffer.getDisplayPriceNumeric();
			if (newPrice != null) {
				// Same insertion rules as onRefresh, applied to messaging.
				int idx;
				for (idx = 0; idx < messagingOffers.size(); idx++) {
					ParcelableOffer item = messagingOffers.get(idx);
					BigDecimal oldPrice = item.getDisplayPriceNumeric();
					if (oldPrice.compareTo(newPrice) >= 0) {

						if (oldPrice.compareTo(newPrice) != 0) {
							break;
						}
						if (ParcelableOffer.isOfferEqual(unlimitedMessagingOffer, item)) {
							idx = -1;
							break;
						}
					}
				}

				if (idx != -1) {
					messagingOffers.add(idx, unlimitedMessagingOffer);
				}
			}
			ro = messagingOffers;
		} else {
			ro = messagingOffers;
		}
		return ro;
	}

	@Override
	public final List<ParcelableOffer> getInternetOffers() {
		return internetOffers;
	}

	@Override
	public final synchronized Boolean getConfirmed() {
		// The confirmed flag is voiceOfferAdded; null, false and true are kept apart, and only
		// true lets onRefresh insert the unlimited voice offer.
		return voiceOfferAdded;
	}

	@Override
	public final synchronized void setConfirmed(Boolean confirmed2) {
		voiceOfferAdded = confirmed2;
	}

	@Override
	public final ParcelableOffer getCurrentOffer() {

		return null;
	}

	@Override
	public final synchronized Boolean getPriceChanged() {
		// The price-changed flag is messagingOfferAdded; only true lets getSelectedTag insert the
		// unlimited messaging offer.
		return messagingOfferAdded;
	}

	@Override
	public final synchronized void setPriceChanged(Boolean priceChanged2) {
		messagingOfferAdded = priceChanged2;
	}

	@Override
	public final ParcelableOffer getPendingOffer() {
		return null;
	}

	@Override
	public final synchronized void setSelectionValid(boolean b) {

		// Synchronized on the activity, like the other flag accessors, so reads and writes of the
		// flag are serialized.
		allowPurchaseFlag = b;
	}

	@Override
	public final synchronized boolean isSelectionValid() {
		return allowPurchaseFlag;
	}

	@Override
	public final void setPlanPackage(ParcelableBasePlanPackage newPlan2) {
		// Prefers the matching instance from basePlanPackages, so the selection carries the in-use
		// flag and name set in onAccountStateChanged; an unlisted package is used as passed.
		// basePlanPackages must be loaded first.
		ParcelableBasePlanPackage match = null;
		for (ParcelableBasePlanPackage p : basePlanPackages) {
			if (ParcelableBasePlanPackage.isPackagesEqual(p, newPlan2)) {
				match = p;
				break;
			}
		}
		if (match != null) {
			selectedPackage = match;
		} else {
			selectedPackage = newPlan2;
		}
		updatePriceDisplay();
		updateConfirmButton();
	}

	@Override
	public final ItsOnServiceConnector getPreferences() {
		return serviceManager;
	}

	ToggleCallback tabListener = new ToggleCallback() {

		@Override
		public final void onToggle(boolean toggle) {
			// Shows the action bar progress bar when toggled on and makes it invisible, keeping
			// its space, when toggled off.
			actionBar.setProgressBarVisibility(toggle ? View.VISIBLE : View.INVISIBLE);
		}
	};

	@Override
	public final ToggleCallback getToggleCallback() {
		return tabListener;
	}

	@Override
	public final PlanSelectionState getPlanState() {
		return planState;
	}

	private void applyStatusColors() {
		// The two arrays pair up by index: footer and title use the title color and the subtitle
		// uses the subtitle color, each applied only when the custom UI defines that color and the
		// view exists.
		int[] colorIds = new int[] { ColorRes.title_text_color, ColorRes.title_text_color, ColorRes.subtitle_text_color };
		int[] viewIds = new int[] { IdRes.footer_text, IdRes.title_text, IdRes.subtitle_text };

		for (int i = 0; i < viewIds.length; i++) {
			if (customUI.hasColor(colorIds[i])) {
				TextView textView = (TextView) findViewById(viewIds[i]);
				if (textView != null) {
					textView.setTextColor(getResources().getColor(colorIds[i]));
				}
			}
		}
		// The footer is made visible unless the brand name equals the footer_hidden_brand string.
		if (!customUI.getBrandName().equals(getResources().getString(StringRes.footer_hidden_brand))) {
			footerText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onToggleApplied() {
		// Applies the branded content background to content_container.
		applyBackgroundColors(new int[] { ColorRes.content_background }, new int[] { IdRes.content_container });
	}

	/**
	 * Show progress
	 * 
	 * @param show
	 *            if true, shows
	 */
	final void showProgress(boolean show) {
		// Keeps at most one progress dialog: showing when one exists, or hiding when none exists,
		// does nothing. The dialog cannot be cancelled by back or by touching outside it.
		if (show && progressDialog == null) {
			progressDialog = ProgressDialog.show(this, getString(StringRes.progress_title),
					getString(StringRes.progress_message), true);
			progressDialog.setIcon(CoreDrawables.progress_icon);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		} else if (!show && progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	@Override
	public final void onPaymentSuccess() {
	    // Shows progress, then submits the selected package's offers to the service as a base plan
	    // change, together with per-type allowances, the purchase id and the launch cookie.
	    showProgress(true);

	    // Submit the purchase through the service
	    if (TextUtils.isEmpty(purchaseUuid)) {
	        // The id is made only when empty, so every call on this activity instance reuses it.
	        purchaseUuid = UUID.randomUUID().toString();
	    }

	    Bundle extras = getIntent().getExtras();
	    if (extras != null) {
	        // The cookie is replaced from the intent extras on each call; without extras it keeps
	        // its previous value.
	        purchaseCookie = extras.getParcelable("cookie");
	    }

	    cardSelectionFragment.getPurchaseController();
	    
	    ParcelableOffer voiceOffer = selectedPackage.getVoiceOffer();
	    ParcelableOffer messagingOffer = selectedPackage.getMessagingOffer();
	    ParcelableOffer internetOffer = selectedPackage.getInternetOffer();
	    
	    // An offer with a null SKU is sent as null, which matches buildOrder leaving such offers
	    // out of the order; each plan type gets allowances from getPlanAllowances.
	    serviceManager.changeBasePlans(voiceOffer.getOfferSku() == null ? null : voiceOffer, getPlanAllowances(ServicePlanType.VOICE),
    			messagingOffer.getOfferSku() == null ? null : messagingOffer, getPlanAllowances(ServicePlanType.MESSAGING), 
    			internetOffer.getOfferSku() == null ? null : internetOffer, getPlanAllowances(ServicePlanType.DATA),
    			purchaseUuid, purchaseCookie);
	}

	@Override
	public final void isPostInitRequired() {
	}

	@Override
	public final void onCancel() {
		
	}

	@Override
	public final void onRetry() {
	}
	
}
