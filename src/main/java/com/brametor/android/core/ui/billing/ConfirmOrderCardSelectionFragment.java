/*
 * Runs the payment step of an order, where the user either redeems a cash card or tops up the
 * account balance with a stored or newly added credit card until it covers the purchase. Every
 * request goes through the service connector taken from the host activity. Every answer comes back
 * as a broadcast, handled by three receivers that are registered in onCreate and unregistered in
 * onDestroy. After the view is created, the card list is rebuilt and the account is fetched with
 * its balance. That answer, together with pendingAction, chooses the next request: fetch payment
 * methods, calculate tax, redeem, or add money. The shared amount fields are recomputed in
 * updateBalanceDisplay, which pushes them into the price fragment and sets the confirm button's
 * text and state.
 */
package com.brametor.android.core.ui.billing;

import org.slf4j.LoggerFactory;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.api.ParcelableAccountInformation.AccountStatus;
import com.brametor.android.api.ParcelableCreditCard;
import com.brametor.android.api.ParcelableCreditCard.Type;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelableOrderItem;
import com.brametor.android.api.ParcelableOrderItem.ItsonTaxCategory;
import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.api.ServiceConstants.RestResult;
import com.brametor.android.api.cashcard.ParcelableCashCardRedemptionRequest;
import com.brametor.android.api.cashcard.ParcelableCashCardRedemptionResponse;
import com.brametor.android.api.cashcard.ParcelableCreditCardTopUpRequest;
import com.brametor.android.api.cashcard.ParcelableCreditCardTopUpResponse;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CollapsibleView;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.ItsOnFragment;
import com.brametor.android.core.ui.account.EditCreditCardActivity;
import com.brametor.android.core.ui.error.ErrorHelper;
import com.brametor.android.core.ui.oobe.OobeHost;
import com.brametor.android.core.ui.oobe.OobeStepHandler;
import com.brametor.android.core.unlimited.UnlimitedChange;
import com.brametor.android.core.util.AppConfig;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;

/**
 * The step handler methods showScreen, submit, cancel and hideKeyboard have empty bodies, and
 * getView2 returns null. The fragment is instead driven through its public setters, the order flow
 * object returned by getPurchaseController, and the broadcasts it receives.
 */
public class ConfirmOrderCardSelectionFragment extends ItsOnFragment implements
		OobeStepHandler {
	static final Logger LOG = LoggerFactory.getLogger(ConfirmOrderCardSelectionFragment.class);

	/**
	 * Base context of the attaching activity. All three receivers are registered and unregistered
	 * on it, so it must be set in onAttach before onCreate runs.
	 */
	Context baseContext;
	/**
	 * Service connector obtained from the host activity in onAttach. Account fetches, tax
	 * calculation, payment method changes, redemption and top-up all go through it, and their
	 * results arrive as broadcasts.
	 */
	ItsOnServiceConnector accountManager;
	View rootView;
	CustomUI customUi;
	EditText cashCardInput;
	Spinner cardSpinner;
	TextView balanceText;
	LinearLayout balanceLayout;
	FrameLayout cashCardFrame;
	FrameLayout creditCardFrame;
	ImageView cardIcon;
	LinearLayout cardInfoLayout;
	TextView cardNumberText;
	TextView cardStatusText;
	private TextView headerText;
	RadioButton creditCardRadio;
	RadioButton cashCardRadio;
	Button confirmButton;
	Button cancelButton;
	Button addCardButton;
	private LinearLayout bottomLayout;
	private TextView titleText;
	private OobeHost activityCallback;


	/**
	 * Balance last read from the service. updateBalanceDisplay refreshes it from the cached
	 * account info, and the redemption and top-up answers set it directly from their responses.
	 */
	BigDecimal accountBalance = BigDecimal.ZERO;
	/**
	 * Price of the order being paid, set by the host through setPurchaseAmount.
	 */
	BigDecimal purchaseAmount = BigDecimal.ZERO;
	/**
	 * What the user still has to pay, derived in updateBalanceDisplay. On the credit card path it
	 * includes the tax reserve; on the cash card path it does not.
	 */
	BigDecimal amountOwed = BigDecimal.ZERO;
	/**
	 * Sum of the tax items from the last tax calculation, stored through setReserveAmount when
	 * INTENT_CALCULATE_TAX_RESULT succeeds.
	 */
	BigDecimal reserveAmount = BigDecimal.ZERO;

	ArrayAdapter<ParcelablePaymentMethod> cardAdapter;

	ParcelablePaymentMethod receivedMethod;
	/**
	 * Flags copied from the card editor's broadcast: whether the card should be saved to the
	 * account, and whether it should become the default and primary card.
	 */
	boolean paymentMethodStored = false;
	boolean paymentMethodFutureUse = false;

	/**
	 * Id of the card most recently reported as added, set in applyNewCreditCard.
	 */
	String selectedCardId = null;

	/**
	 * Card the service reported as just added. refreshCardList places it first in the spinner and
	 * drops any duplicate of it from the rest of the list; onDestroy clears it.
	 */
	ParcelablePaymentMethod newCardMethod;

	ConfirmOrderPriceFragment priceFragment;

	final BigDecimal minAmount = new BigDecimal(5);
	final BigDecimal maxAmount = new BigDecimal(200);

	/**
	 * Set when a top-up succeeds but the new balance is still short. The next account fetch answer
	 * then rechecks the balance instead of starting a new payment method fetch, and the flag is
	 * cleared when the balance suffices or the fetch fails.
	 */
	boolean awaitingTopUp = false;

	/**
	 * Set from the special offer failure broadcast. When a later account fetch finds the balance
	 * sufficient and nothing is queued, the step is finished through showTopUpResult and the flag
	 * is cleared.
	 */
	private boolean pendingRefresh = false;

	private JoinMode flowState = JoinMode.CREATE_ACCOUNT;
	private Refreshable navigationListener;
	private OrderCallbacks purchaseListener;

	/**
	 * One progress dialog per waiting stage. Each field is null while its dialog is hidden, and
	 * the matching set...Progress method relies on that to avoid stacking a second dialog or
	 * cancelling one twice.
	 */
	ProgressDialog loadingDialog;
	ProgressDialog orderProgressDialog;
	ProgressDialog topUpProgressDialog;
	ProgressDialog fetchProgressDialog;
	ProgressDialog redeemProgressDialog;
	ProgressDialog purchaseProgressDialog;

	/**
	 * When false, adding a card opens the card editor and a finished top-up calls
	 * onPaymentSuccess. When true, adding a card is handed to the purchase listener, a top-up
	 * calls onRetry, and the pending order can be applied.
	 */
	boolean orderCreated = false;
	/**
	 * True when the last card list rebuild produced an adapter. updateBalanceDisplay uses it to
	 * show either the spinner or the add-card button.
	 */
	boolean cardsAvailable = false;

	/**
	 * Correlation id for cash card redemption. redeemCashCard keeps it when the same token is
	 * retried after an unsuccessful attempt and replaces it for a different token.
	 */
	String correlationId;


	/**
	 * Work queued behind the next account fetch. The fetch handler resets it to NONE before
	 * starting the redemption or top-up, and so do the redemption and top-up answers.
	 */
	PurchaseAction pendingAction = PurchaseAction.NONE;

	/**
	 * Token of the last redemption that did not change the balance. A retry with the same token
	 * reuses correlationId. pendingToken holds the token of the request currently in flight.
	 */
	String lastRedeemedToken = null;
	String pendingToken = null;
	/**
	 * Correlation id for credit card top-up. It is created on demand and cleared only when a
	 * top-up response reports success, so a retry after a failure sends the same id.
	 */
	String purchaseCorrelationId = null;
	/**
	 * Card choice supplied by the host through setPendingOrder. applyPendingOrder uses it after
	 * the tax answer when an order has been created. It is cleared once a top-up request is sent
	 * or a payment change reports an error.
	 */
	public PaymentSelection pendingOrder = null;

	/**
	 * Handles the card editor's data broadcast and the service's payment change status.
	 */
	private BroadcastReceiver cardUpdateReceiver = new BroadcastReceiver() {

		@Override
		public final void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();

			if (intentAction.equals("INTENT_SEND_PAYMENT_METHOD_DATA_INFO")) {
				paymentMethodStored = intent.getBooleanExtra(
						"INTENT_SEND_PAYMENT_METHOD_STORED", false);
				paymentMethodFutureUse = intent.getBooleanExtra(
						"INTENT_SEND_PAYMENT_METHOD_FUTURE_USE", false);
				receivedMethod = intent
						.getParcelableExtra("INTENT_SEND_PAYMENT_METHOD_DATA");
				// A card marked for storing is first saved through the service, and is default and
				// primary only if the user chose future use; the flow resumes on the payment
				// change status broadcast. An unstored card is used for this top-up only: it goes
				// onto the order flow, and advance queues the account fetch that ends in
				// addMoneyWithCreditCard.
				if (receivedMethod != null) {
					if (paymentMethodStored) {
						setLoadingProgress(true);
						receivedMethod.setDefault(paymentMethodFutureUse);
						receivedMethod.getCreditCard().setPrimary(paymentMethodFutureUse);
						accountManager.addPaymentMethod(receivedMethod);
					} else {
						reloadPaymentState();
						purchaseController.setPaymentMethod(receivedMethod);
						purchaseController.advance();
					}
				}
			} else if ("com.brametor.android.INTENT_PAYMENT_CHANGE_STATUS"
					.equals(intentAction)) {
				// An error extra means the change failed. The banner switches to its error state,
				// the error screen opens, and the pending order is dropped so it is not applied
				// again.
				if (intent.hasExtra("UI_ERROR_PARCELABLE")) {
					setLoadingProgress(false);
					updateOverlay();
					ParcelableError errorDetails = ErrorHelper.getErrorFromIntent(intent);

					if (errorDetails != null) {
						ErrorHelper.startErrorActivity(context, errorDetails);
						pendingOrder = null;
					}
				} else {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							reloadPaymentState();
						}
					});
					// When the status carries the added card, the card is stored in newCardMethod,
					// rebuilt to the front of the spinner, shown in the banner and selected. Only
					// this branch closes the saving progress dialog on success.
					if (intent.hasExtra("NEW_CREDIT_CARD_ADDED")) {
						newCardMethod = intent
								.getParcelableExtra("NEW_CREDIT_CARD_ADDED");
						if (newCardMethod != null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									applyNewCreditCard();
									pendingOrder = null;

								}
							});
						}
						setLoadingProgress(false);
					}
				}
			}
		}
	};

	/**
	 * Order flow state handed to the host through getPurchaseController. It keeps the current
	 * step, the selected card id as transaction id, and an optional unsaved payment method. It
	 * turns redeem and add-money requests into an account fetch whose answer performs the actual
	 * call.
	 */
	OrderFlow purchaseController = new OrderFlow() {

		@Override
		public void redeemCashCard(String cashCardToken) {
			pendingAction = PurchaseAction.REDEEM;
			submitOrder();
		}

		@Override
		public final void setLoading(boolean loading) {
			confirmButton.setEnabled(loading);
		}

		OrderStep step = OrderStep.NONE;

		@Override
		public final void setStep(final OrderStep status) {
			step = status;
		}

		@Override
		public final OrderStep getStep() {
			return step;
		}

		String orderId;

		@Override
		public final void setOrderId(final String orderId) {
			this.orderId = orderId;
		}

		@Override
		public final String getOrderId() {
			return orderId;
		}

		private String transactionId;

		@Override
		public final void setTransactionId(final String id) {
			transactionId = id;
		}

		@Override
		public final String getTransactionId() {
			return transactionId;
		}

		private boolean confirmed = false;

		@Override
		public final void setConfirmed(final boolean confirmed) {
			this.confirmed = confirmed;
		}

		@Override
		public final void setBalanceAmount(final BigDecimal amount) {
			List<ParcelableOrderItem> items = new ArrayList<ParcelableOrderItem>();
			BigDecimal price = amount.subtract(accountBalance);
			ParcelableOrderItem addMoney = new ParcelableOrderItem();
			addMoney.setItemId(ItsonTaxCategory.C_TOP_UP_CCARD.name());
			addMoney.setItemName(ItsonTaxCategory.C_TOP_UP_CCARD.name());
			addMoney.setItemDescription("Credit Card Top Up");
			addMoney.setItemQuantity(BigDecimal.ONE);
			addMoney.setItemPrice(price);
			addMoney.setItsonTaxCategory(ItsonTaxCategory.C_TOP_UP_CCARD);
			items.add(addMoney);
			accountManager.calculateTax(items);
		}

		@Override
		public final void resetOrder() {
			accountManager.fetchPaymentMethodsWithoutSignedIn();
		}

		@Override
		public final void submitOrder() {
			setOrderProgress(true);
			accountManager.fetchAccountInfoWithBalance();
		}

		List<UnlimitedChange> paymentOptions;

		@Override
		public final void setPaymentOptions(
				final List<UnlimitedChange> paymentOptions) {
			this.paymentOptions = paymentOptions;
		}

		private List<ParcelableOrderItem> orderItems = null;

		@Override
		public final void setOrderItems(List<ParcelableOrderItem> list) {

			orderItems = list;
		}

		ParcelableOffer offer = null;

		@Override
		public final void setOffer(ParcelableOffer offer) {
			this.offer = offer;
		}

		ParcelablePaymentMethod paymentMethod = null;

		@Override
		public final void setPaymentMethod(
				ParcelablePaymentMethod paymentMethod) {
			this.paymentMethod = paymentMethod;
		}

		@Override
		public final ParcelablePaymentMethod getPaymentMethod() {
			return paymentMethod;
		}

		@Override
		public final void advance() {
			pendingAction = PurchaseAction.ADD_MONEY;
			submitOrder();
		}

	};

	/**
	 * Receives the answers for the account fetch, payment methods, tax, redemption, card entry
	 * cancellation and top-up, and chains each into the next request. onReceive is synchronized on
	 * the receiver object.
	 */
	private BroadcastReceiver cashCardReceiver = new BroadcastReceiver() {

		@Override
		public final synchronized void onReceive(final Context context,
				final Intent intent) {
			String action = intent.getAction();

			if (action.equals("FETCH_ACCOUNT_WITH_BALANCE")) {
				if (intent
						.hasExtra("FETCH_ACCOUNT_WITH_BALANCE_OK")) {
					Log.d("DEBUG",
							"ServiceConstants.FETCH_ACCOUNT_WITH_BALANCE_OK");
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							updateBalanceDisplay();
						}
					});
					setOrderProgress(false);
					// With nothing queued, the answer picks the next step. If the balance is below
					// the purchase and no top-up wait is active, payment methods are fetched.
					// During a top-up wait, the step ends once the balance reaches amountOwed
					// minus reserve; with amountOwed 6.70 and reserve 0.70, a balance of 6.00 is
					// enough.
					if (pendingAction.equals(PurchaseAction.NONE)) {
						if (awaitingTopUp == false) {
							if (accountBalance.compareTo(purchaseAmount) < 0) {
								setTopUpProgress(true);
								purchaseController.resetOrder();
							} else if (isPendingRefresh()) {
								awaitingTopUp = false;
								setPendingRefresh(false);
								showTopUpResult(null);
							}
						} else if (accountBalance.compareTo(amountOwed
								.subtract(reserveAmount)) >= 0) {
							showTopUpResult(null);
							awaitingTopUp = false;
						}
					} else if (pendingAction.equals(PurchaseAction.REDEEM)) {
						// The reset happens before the call so that the fetch answered by a later
						// top-up does not redeem again.
						pendingAction = PurchaseAction.NONE;
						String token = cashCardInput.getText().toString()
								.trim();
						redeemCashCard(token);
					} else if (pendingAction
							.equals(PurchaseAction.ADD_MONEY)) {
						pendingAction = PurchaseAction.NONE;
						addMoneyWithCreditCard();
					}
				} else {
					// A failed fetch ends any top-up wait and offers retry or cancel.
					awaitingTopUp = false;
					showDialogOnUiThread(buildPurchaseFailedDialog());
				}
			} else if (action
					.equals("com.brametor.android.INTENT_UPDATE_PAYMENT_METHODS")) {
				// Payment methods have arrived, so the card list is rebuilt. If the balance is
				// short of a non-zero purchase, the tax on the shortfall is requested next.
				setTopUpProgress(false);
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						reloadContent();
					}
				});
				if (accountBalance.compareTo(purchaseAmount) < 0
						&& purchaseAmount.compareTo(BigDecimal.ZERO) > 0) {
					setFetchProgress(true);
					purchaseController.setBalanceAmount(purchaseAmount);
				}
			} else if (action
					.equals("com.brametor.android.INTENT_CALCULATE_TAX_RESULT")) {
				if (intent
						.hasExtra("CALCULATE_TAX_RESULT")) {
					String result = intent
							.getStringExtra("CALCULATE_TAX_RESULT");
					if (result.equals(RestResult.SUCCESS.name())) {
						if (intent
								.hasExtra("CALCULATE_TAX_RESULT_DETAIL")) {
							List<ParcelableOrderItem> tax = intent
									.getParcelableArrayListExtra("CALCULATE_TAX_RESULT_DETAIL");
							// The answer holds the priced items and the tax items; the tax total is
							// the sum of price times quantity over the tax items. For example, tax
							// items of 0.50 x 1 and 0.10 x 2 give 0.70, which becomes the reserve.
							BigDecimal total = BigDecimal.ZERO;
							for (ParcelableOrderItem item : tax) {
								if (item.getItsonTaxCategory() == ItsonTaxCategory.TAX) {
									total = total.add(item.getItemPrice().multiply(
											item.getItemQuantity()));
								}
							}
							final BigDecimal taxTotal = total;
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									setFetchProgress(false);
									setReserveAmount(taxTotal);
									updateBalanceDisplay();
								}
							});
							// The host's pending card choice runs only after the reserve is
							// stored, because addMoneyWithCreditCard subtracts the reserve from
							// amountOwed to get the top-up amount.
							applyPendingOrder();
						}
					} else if (result.equals(RestResult.FAILURE.name())
							|| result.equals(RestResult.FAILURE_RETRY.name())) {
						setFetchProgress(false);
						showDialogOnUiThread(buildPaymentRetryDialog());
					}
				}
			} else if (action
					.equals("INTENT_UPDATE_PAYMENT_METHODS_FAILED")) {
				showDialogOnUiThread(buildPaymentFailedDialog());
			} else if (action
					.equals("CASHCARD_REDEMPTION")) {
				// Redemption answer. A balance-changed extra marks a completed redemption: the ids
				// are cleared so the next card starts fresh, the new balance and redeemed amount
				// are shown, and the credit card option is selected. Any remaining shortfall
				// triggers a new tax request. Every other outcome records the token, so retrying
				// the same token reuses its correlation id.
				pendingAction = PurchaseAction.NONE;
				ParcelableCashCardRedemptionResponse response = null;
				if (intent
						.hasExtra("CASHCARD_REDEMPTION_OK")) {
					response = intent
							.getParcelableExtra("CASHCARD_REDEMPTION_OK");
					if (intent
							.hasExtra("INTENT_ACCOUNT_BALANCE_CHANGED")) {
						correlationId = null;
						pendingToken = null;
						lastRedeemedToken = null;
						accountBalance = response.getAccountBalance();
						final ParcelableCashCardRedemptionResponse finalResponse = response;
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								balanceLayout.setVisibility(View.VISIBLE);
								cashCardInput.setText("");
								showTopUpAmount(finalResponse
										.getCashCardAmountRedeemed());
								creditCardRadio.performClick();
								updateBalanceDisplay();
							}
						});
						if (accountBalance.compareTo(purchaseAmount) < 0) {
							setFetchProgress(true);
							purchaseController.setBalanceAmount(purchaseAmount);
						}
					} else {
						setRedeemProgress(false);
						lastRedeemedToken = pendingToken;
					}
				} else {
					lastRedeemedToken = pendingToken;
					response = intent
							.getParcelableExtra("CASHCARD_REDEMPTION_FAILED");
				}
				setRedeemProgress(false);
				// With no response object the generic failure dialog is shown. Otherwise
				// showRedemptionResult reports the response's failure message or status.
				if (response == null) {
					lastRedeemedToken = pendingToken;
					showDialogOnUiThread(buildRedemptionFailedDialog());
				} else {
					response.isSuccess();
					showRedemptionResult(response);
				}
			} else if (action.equals("ADD_NEW_PAYMENT_METHOD_CANCELLED")) {
				// Card entry was cancelled, so the keyboard is hidden and the card list rebuilt to
				// drop any half-made selection.
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						UiHelper.hideKeyboard(baseContext, confirmButton);
						reloadContent();
					}
				});
			} else if (action.equals("ADD_MONEY_WITH_CARD")) {
				// Top-up answer. For a successful response with status 1, the new balance is
				// stored; the step ends if the balance reaches amountOwed minus reserve, otherwise
				// awaitingTopUp is set and the account is fetched again for a recheck. Any other
				// status shows the response's failure message, or a generic one, and returns to
				// the credit card option.
				pendingAction = PurchaseAction.NONE;
				if (intent.hasExtra("ADD_MONEY_WITH_CARD_OK")) {
					ParcelableCreditCardTopUpResponse result = intent
							.getParcelableExtra("ADD_MONEY_WITH_CARD_OK");
					if (result != null) {
						Log.d("DEBUG",
								"Old Balance = "
										+ accountBalance.doubleValue());
						if (result.isSuccess()) {
							String logMsg = "Purchase AddMoney Successfully"
									+ purchaseAmount.toString()
									+ " correlationID = " + purchaseCorrelationId;
							logMessage(logMsg);
							purchaseCorrelationId = null ;
							if (result.getResponseStatus() == 1) { // success
								accountBalance = result.getAccountBalance();
								Log.d("DEBUG",
										"New Balance = "
												+ accountBalance.doubleValue());
								if (accountBalance
										.compareTo(amountOwed
												.subtract(reserveAmount)) >= 0) {
									showTopUpResult(result);
								} else {
									awaitingTopUp = true;
									purchaseController.submitOrder();
								}
							} else { // failed
								String msg = result
										.getFailureMessage();
								if (TextUtils.isEmpty(msg) == false) {
									showMessage(null, msg);
									creditCardRadio.performClick();
								} else {
									showMessage(
											getString(StringRes.addMoneyFailedTitle),
											getString(StringRes.addMoneyFailedMessage));
									creditCardRadio.performClick();
								}
							}
						}
					} else {
						showMessage(getString(StringRes.addMoneyFailedTitle),
								getString(StringRes.addMoneyFailedMessage));
						String logMsg = "Purchase AddMoney Failed"
								+ purchaseAmount.toString()
								+ " correlationID = " + purchaseCorrelationId;
						logMessage(logMsg);
					}
				} else {
					String logMsg = "Purchase AddMoney Failed"
							+ purchaseAmount.toString()
							+ " correlationID = " + purchaseCorrelationId;
					logMessage(logMsg);
					showMessage(getString(StringRes.addMoneyFailedTitle),
							getString(StringRes.addMoneyFailedMessage));
				}
				// The add-money progress dialog closes for every answer, success or failure.
				setPurchaseProgress(false);
			}

		}

	};


	/**
	 * Records only whether a failed special offer purchase asks for a refresh. The flag is acted
	 * on by the next account fetch answer.
	 */
	private BroadcastReceiver specialOfferReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals("PURCHASE_SPECIAL_OFFER_FAILED")) {
				boolean refresh = intent
						.getBooleanExtra(
								"PURCHASE_SPECIAL_OFFER_FAILED_VALUE",
								false);
				setPendingRefresh(refresh);
			}
		}
	};

	/**
	 * This is the constructor for the fragment
	 * 
	 * @param priceFragment
	 *            Pricing fragment
	 * @param confirmButton
	 *            Confirm button
	 * @param cancelButton
	 *            Cancel button
	 */
	public ConfirmOrderCardSelectionFragment(
			ConfirmOrderPriceFragment priceFragment, Button confirmButton,
			Button cancelButton) {
		// The confirm and cancel buttons belong to the host screen. This fragment changes the
		// confirm button's text and enabled state, and clicks the cancel button from its error
		// dialogs.
		this.priceFragment = priceFragment;
		this.confirmButton = confirmButton;
		this.cancelButton = cancelButton;
	}

	/**
	 * This method builds a dialog for the failed tax calculation, offering a
	 * retry
	 * 
	 * @return Dialog
	 */
	private Dialog buildPaymentRetryDialog() {
		// Closes the tax progress when the dialog is built. Retry repeats the tax request for the
		// purchase amount, and Cancel clicks the host's cancel button. The dialog can only be left
		// through these two buttons.
		setFetchProgress(false);
		Dialog dialog = DialogHelper.createDialogFromResources(getActivity(),
				StringRes.errorTitle, StringRes.taxCalculationFailed, StringRes.cancelLabel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						cancelButton.performClick();
					}
				}, StringRes.retryLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						setFetchProgress(true);
						purchaseController.setBalanceAmount(purchaseAmount);
					}
				});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * This method builds a dialog for the failed payment methods update
	 * 
	 * @return Dialog
	 */
	private Dialog buildPaymentFailedDialog() {
		// Closes the saving progress when the dialog is built. Retry refetches the payment
		// methods, showing the payment method progress again.
		setLoadingProgress(false);
		Dialog dialog = DialogHelper.createDialogFromResources(getActivity(),
				StringRes.errorTitle, StringRes.paymentMethodsUpdateFailed, StringRes.cancelLabel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						cancelButton.performClick();
					}
				}, StringRes.retryLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						setTopUpProgress(true);
						purchaseController.resetOrder();
					}
				});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * This method builds a dialog for the cash card redemption failed message
	 * 
	 * @return Dialog
	 */
	private Dialog buildRedemptionFailedDialog() {
		// Closes the redemption progress when the dialog is built. The OK button does nothing
		// further, so the user can edit the token and try again.
		setRedeemProgress(false);
		Dialog dialog = DialogHelper.createOkDialog(getActivity(),
				getString(StringRes.errorTitle), getString(StringRes.cashCardRedemptionFailed),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		return dialog;
	}

	/**
	 * Writes the account status to the service log before a success callback. Any exception from
	 * reading the account info is caught and dropped, so logging does not stop the callback.
	 */
	private void logAccountStatus() {
		try {
			ParcelableAccountInformation accountInfo = accountManager
					.getAccountInformation();
			if (accountInfo != null) {
				AccountStatus accountStatus = accountInfo.getStatus();
				String logMsg = null;
				if (accountStatus != null) {
					logMsg = "Confirm Order Card Selection: Account status "
							+ accountStatus.name();
					accountManager.logMessage(logMsg);
				}
			}
		} catch (Exception ex) {
			// The status is only logged; errors are ignored.
		}
	}

	/**
	 * Looks up the brand icon from the card type of the masked number and scales it to 75 by 50
	 * pixels. Returns null when the type or the icon is unknown, which leaves the spinner row
	 * without an icon.
	 */
	private Drawable getCardIconDrawable(String cardNumber) {
		Drawable drawable = null;
		Type type = UiHelper.getCardType(cardNumber);
		int imageRes = 0;
		if (type != null) {
			imageRes = UiHelper.getCardIcon(type, true);
		}
		if (imageRes != 0) {
			Bitmap originalBitmap = ((BitmapDrawable) baseContext.getResources()
					.getDrawable(imageRes)).getBitmap();
			Bitmap bitmap = Bitmap.createScaledBitmap(originalBitmap, 75, 50,
					false);
			drawable = new BitmapDrawable(getResources(), bitmap);
		}

		return drawable;
	}

	/**
	 * Dialogs built inside receivers are shown through the activity's UI thread.
	 */
	private void showDialogOnUiThread(final Dialog dialog) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dialog.show();
			}
		});
	}

	/**
	 * A failure message in the response takes precedence over the status. Statuses 2, 3 and 4 each
	 * map to their own string, shown both in a dialog and in the banner. Any other status without
	 * a failure message shows nothing.
	 */
	private synchronized void showRedemptionResult(
			final ParcelableCashCardRedemptionResponse response) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				int status = response.getResponseStatus();
				if (response.getFailureMessage() != null) {
					showMessageDialog(getString(StringRes.errorTitle),
							response.getFailureMessage());
					showMessage(null, response.getFailureMessage());
				} else if (status == 3) {
					showMessageDialog(getString(StringRes.errorTitle),
							getString(StringRes.redemptionStatus3Message));
					showMessage(null, getString(StringRes.redemptionStatus3Message));
				} else if (status == 2) {
					showMessage(null, getString(StringRes.redemptionStatus2Message));
					showMessageDialog(getString(StringRes.errorTitle),
							getString(StringRes.redemptionStatus2Message));
				} else if (status == 4) {
					showMessage(null, getString(StringRes.redemptionStatus4Message));
					showMessageDialog(getString(StringRes.errorTitle),
							getString(StringRes.redemptionStatus4Message));
				}
			}
		});
	}

	/**
	 * Finishes the step after enough balance is available. It refreshes the amounts, shows the
	 * topped-up amount when a response is given, then calls onPaymentSuccess if no order exists
	 * yet or onRetry if one does. With no purchase listener, it asks the navigation listener to
	 * refresh.
	 */
	private void showTopUpResult(
			final ParcelableCreditCardTopUpResponse result) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				updateBalanceDisplay();
				if (result != null) {
					showTopUpAmount(result.getToppedUpAmount());
				}
				if (getPurchaseListener() != null) {
					logAccountStatus();
					if (isOrderCreated() == false) {
						getPurchaseListener().onPaymentSuccess();
						logMessage("ConfirmOrderCardSelectionFragment doPurchase");
					} else {
						getPurchaseListener().onRetry();
						logMessage("ConfirmOrderCardSelectionFragment doCreateOrder()");
					}
				} else if (getNavigationListener() != null) {
					getNavigationListener().onRefresh();
				}
			}
		});
	}

	/**
	 * This method shows the message dialog to the user
	 * 
	 * @param title
	 *            Title
	 * @param message
	 *            Message
	 */
	private void showMessageDialog(String title, String message) {
		Dialog dialog = DialogHelper.createOkDialog(getActivity(), title,
				message, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		dialog.show();
	}

	/**
	 * This is a helper method is to redeem the cash card
	 * 
	 * @param token
	 *            Token
	 */
	private void redeemCashCard(String token) {

		setRedeemProgress(true);
		pendingToken = TextUtils.isEmpty(token) ? cashCardInput.getText()
				.toString().trim() : token;
		if (TextUtils.isEmpty(correlationId)) {
			correlationId = UUID.randomUUID().toString();
		} else if (!pendingToken.equals(lastRedeemedToken)) {
			correlationId = UUID.randomUUID().toString();
		}

		ParcelableCashCardRedemptionRequest request = new ParcelableCashCardRedemptionRequest();
		request.setCashCardToken(token);
		request.setCorrelationId(correlationId);

		accountManager.redeemCashCard(request);

	}

	/**
	 * Applies the newly added credit card
	 */
	private void applyNewCreditCard() {
		reloadPaymentState();
		if (newCardMethod != null) {
			selectedCardId = newCardMethod.getCreditCard().getId();
			String cardNumber = newCardMethod.getCreditCard()
					.getNumberMasked();
			String lastDigits = cardNumber.substring(cardNumber
					.lastIndexOf("*") + 1);
			cardInfoLayout.setVisibility(View.VISIBLE);
			cardInfoLayout
					.setBackgroundColor(getResources().getColor(
							ColorRes.successBackground));
			cardStatusText.setVisibility(View.GONE);
			cardNumberText.setText(getString(StringRes.cardAddedFormat,
					lastDigits));
			cardNumberText.setTextColor(getResources().getColor(
					ColorRes.successText));
			cardIcon.setImageResource(CoreDrawables.iconSuccess);
			creditCardRadio.performClick();
		}
	}

	/**
	 * This method shows or hides the progress dialog used while the payment
	 * methods are fetched
	 * 
	 * @param loading
	 *            Progress
	 */
	private void setTopUpProgress(boolean loading) {

		if (loading && topUpProgressDialog == null) {
			topUpProgressDialog = ProgressDialog.show(getActivity(),
					getString(StringRes.progress_title), getString(StringRes.loadingPaymentMethods),
					true);
			topUpProgressDialog.setIcon(CoreDrawables.progress_icon);
			topUpProgressDialog.setCancelable(false);
			topUpProgressDialog.setCanceledOnTouchOutside(false);
		} else if (!loading && topUpProgressDialog != null) {
			topUpProgressDialog.cancel();
			topUpProgressDialog = null;
		}
	}

	/**
	 * This method updates the balance display
	 */
	private void updateBalanceDisplay() {
		BigDecimal reserve = BigDecimal.ZERO;
		try {
			ParcelableAccountInformation accountInfoCache = accountManager
					.getAccountInformationWithBalanceCache();
			if (accountInfoCache == null) {
				accountBalance = BigDecimal.ZERO;
			} else {
				BigDecimal balance = accountInfoCache.getBalance();
				if (balance != null) {
					accountBalance = balance;
				}
			}
		} catch (Exception exp) {
			Log.d("DEBUG", "Getting Account balance cached failed");
		}
		// A balance covering the purchase needs neither payment nor reserve. Otherwise the credit
		// card path owes the shortfall plus tax: purchase 10.00, balance 4.00 and reserve 0.70
		// give 6.70. The cash card path owes only the shortfall, 6.00.
		if (accountBalance.doubleValue() >= purchaseAmount.doubleValue()) {
			amountOwed = BigDecimal.ZERO;
			reserve = BigDecimal.ZERO;
		} else {
			reserve = reserveAmount;
			if (creditCardRadio.isChecked()) {
				if (accountBalance.doubleValue() >= purchaseAmount.doubleValue()
						+ reserve.doubleValue()) {
					amountOwed = BigDecimal.ZERO;
					reserve = BigDecimal.ZERO;
				} else {
					reserve = reserveAmount;
					amountOwed = purchaseAmount.subtract(accountBalance).add(
							reserve);
				}
			} else {
				if (accountBalance.doubleValue() >= purchaseAmount.doubleValue()) {
					amountOwed = BigDecimal.ZERO;
				} else {
					amountOwed = purchaseAmount.subtract(accountBalance);
				}
			}
		}
		priceFragment.setBalance(accountBalance);
		// The cash card path shows no tax total, since no card payment is taxed there.
		if (cashCardRadio.isChecked()) {
			priceFragment.setTotalAmount(BigDecimal.ZERO);
		} else {
			priceFragment.setTotalAmount(reserve);
		}
		priceFragment.setCreditAmount(amountOwed);
		priceFragment.setRedeemAmount(purchaseAmount);
		// When the balance covers purchase plus reserve, the order is ready: the confirm button is
		// enabled, the payment area is hidden, and no credit amount is shown.
		if (accountBalance.compareTo(purchaseAmount.add(reserve)) >= 0) {
			confirmButton.setText(StringRes.purchase_label);
			purchaseController.setStep(OrderStep.READY_TO_PURCHASE);
			purchaseController.setConfirmed(true);
			setBottomVisible(false);
			confirmButton.setEnabled(true);
			priceFragment.setTotalAmount(reserve);
			priceFragment.setCreditAmount(BigDecimal.ZERO);
			setBottomVisible(false);
		} else {
			// The add-card button replaces the spinner when no card list could be built. In that
			// case the credit card path keeps the confirm button disabled until a card exists.
			if (cardsAvailable == false) {
				addCardButton.setVisibility(View.VISIBLE);
				cardSpinner.setVisibility(View.GONE);
			} else {
				addCardButton.setVisibility(View.GONE);
				cardSpinner.setVisibility(View.VISIBLE);
			}
			setBottomVisible(true);
			if (creditCardRadio.isChecked()) {
				purchaseController
						.setStep(OrderStep.ADD_MONEY_WITH_CREDIT_CARD);
				if (cardSpinner.getVisibility() == View.VISIBLE) {
					confirmButton.setText(StringRes.purchase_label);
					confirmButton.setEnabled(true);
				} else {

					confirmButton.setEnabled(false);
					confirmButton.setText(StringRes.purchase_label);
				}
			} else {
				purchaseController.setStep(OrderStep.REDEEM);
				purchaseController.setLoading(!TextUtils.isEmpty(cashCardInput
						.getText().toString().trim()));
				confirmButton.setText(StringRes.redeemLabel);
			}
		}
		priceFragment.refreshPrices();
		// The balance text belongs to the activity layout and may be missing. When present, it
		// shows what remains after the purchase, for example 12.00 minus 10.00 gives 2.00, and
		// shows zero when the balance is short.
		if (balanceText != null) {
			if (accountBalance.doubleValue() >= purchaseAmount.doubleValue()) {
				balanceText
						.setText(UiHelper.formatCurrency(accountBalance
								.subtract(purchaseAmount), accountManager
								.getCurrencyCode()));
			} else {
				if (creditCardRadio.isChecked()) {
					if (accountBalance.doubleValue() >= purchaseAmount
							.doubleValue()
							+ reserveAmount.doubleValue()) {
						balanceText.setText(UiHelper.formatCurrency(
								accountBalance.subtract(purchaseAmount)
										.subtract(reserveAmount),
								accountManager.getCurrencyCode()));
					} else {
						balanceText.setText(UiHelper.formatCurrency(
								BigDecimal.ZERO,
								accountManager.getCurrencyCode()));
					}
				} else {
					if (accountBalance.doubleValue() >= purchaseAmount
							.doubleValue()) {
						balanceText.setText(UiHelper.formatCurrency(
								accountBalance.subtract(purchaseAmount),
								accountManager.getCurrencyCode()));
					} else {
						balanceText.setText(UiHelper.formatCurrency(
								BigDecimal.ZERO,
								accountManager.getCurrencyCode()));
					}
				}
			}
		}
	}

	/**
	 * Opens the card editor in add mode with the save checkbox shown and the amount due. It is
	 * started with startActivity, so its outcome reaches this fragment only through broadcasts.
	 */
	private void openAddCreditCard() {
		Intent intent = null;

		intent = new Intent(baseContext, EditCreditCardActivity.class);
		intent.setAction("add");
		intent.putExtra("PASSWORD_PROTECTED", false);
		intent.putExtra("SHOW_CHECKBOX_SAVE_CREDITCARD", true);
		intent.putExtra("AMOUNT_DUE", amountOwed.toString());
		startActivity(intent);

	}

	/**
	 * Sends a top-up for amountOwed minus the reserve, for example 6.70 minus 0.70 gives 6.00.
	 * purchaseCorrelationId is kept across retries until a success clears it.
	 */
	private void addMoneyWithCreditCard() {

		setPurchaseProgress(true);
		ParcelableCreditCardTopUpRequest request = new ParcelableCreditCardTopUpRequest();
		request.setAmount(amountOwed.subtract(reserveAmount));
		if ( TextUtils.isEmpty(purchaseCorrelationId)){
			purchaseCorrelationId = UUID.randomUUID().toString();
		}
		request.setCorrelationId(purchaseCorrelationId);
		logMessage( "Purchase AddMoney " + purchaseAmount.toString()
				+ " correlationID = " +  purchaseCorrelationId);
		request.setSaveCreditCard(false);
		request.setTopUpInPurchase(true);
		// An unsaved card from the card editor is sent as a payment method. Otherwise the selected
		// spinner card's id, stored as transaction id, is sent as the payment profile.
		if (purchaseController.getPaymentMethod() != null) {
			request.setPaymentMethod(purchaseController.getPaymentMethod());
			request.setPaymentProfileId(null);
		} else {
			request.setPaymentProfileId(purchaseController.getTransactionId());
		}
		accountManager.addMoneyWithCreditCard(request);
		// Clearing the method after sending makes later top-ups fall back to the selected stored
		// card. The pending order is dropped so it is not applied twice.
		purchaseController.setPaymentMethod(null);
		pendingOrder = null;
	}
	
	/**
	 * Closes the account progress when the dialog is built. Retry repeats the account fetch, and
	 * Cancel clicks the host's cancel button.
	 */
	private Dialog buildPurchaseFailedDialog() {
		setOrderProgress(false);
		Dialog dialog = DialogHelper.createDialogFromResources(getActivity(),
				StringRes.errorTitle, StringRes.accountFetchFailed, StringRes.cancelLabel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						cancelButton.performClick();
					}
				}, StringRes.retryLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						setOrderProgress(true);
						purchaseController.submitOrder();
					}
				});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Applies the host's card choice only once an order exists. A choice marked default is saved
	 * to the account first, and the flow resumes on the payment change status. Any other choice
	 * pays directly through advance.
	 */
	private void applyPendingOrder() {
		if (orderCreated && pendingOrder != null) {
			if (pendingOrder.isDefault) {
				ParcelablePaymentMethod method = pendingOrder.paymentMethod;
				method.setDefault(pendingOrder.isNewCard);
				method.getCreditCard().setPrimary(pendingOrder.isNewCard);
				setLoadingProgress(true);
				accountManager.addPaymentMethod(method);
			} else {
				purchaseController.setPaymentMethod(pendingOrder.paymentMethod);
				purchaseController.advance();
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		baseContext = activity.getBaseContext();
		ItsOnActivity itsOnActivity = (ItsOnActivity) activity;
		accountManager = itsOnActivity.getPreferences();
		customUi = (CustomUI) baseContext.getApplicationContext();
		Log.d("DEBUG", "onAttach");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.d("DEBUG", "onCreateView");

		// The OOBE host is only looked up once an order exists. An activity that does not
		// implement it leaves the callback null instead of failing.
		if (orderCreated) {
			try {
				activityCallback = (OobeHost) getActivity();
			} catch (ClassCastException e) {
				activityCallback = null;
				Log.d("DEBUG", "ClassCastException : " + e.toString());
			}
		}
		rootView = inflater.inflate(LayoutRes.confirmOrderCardSelection,
				null);
		cardInfoLayout = (LinearLayout) rootView.findViewById(IdRes.cardInfoLayout);
		cardIcon = (ImageView) rootView.findViewById(IdRes.cardIcon);
		cardNumberText = (TextView) rootView.findViewById(IdRes.cardNumberText);
		cardStatusText = (TextView) rootView.findViewById(IdRes.cardStatusText);
		headerText = (TextView) rootView.findViewById(IdRes.header_text);
		cardSpinner = (Spinner) rootView.findViewById(IdRes.card_spinner);
		creditCardRadio = (RadioButton) rootView.findViewById(IdRes.creditCardRadio);

		cashCardRadio = (RadioButton) rootView.findViewById(IdRes.cashCardRadio);

		cashCardInput = (EditText) rootView.findViewById(IdRes.cashCardInput);

		addCardButton = (Button) rootView.findViewById(IdRes.add_card_button);
		// The add-card button starts enabled, matching the credit card option that refreshCardList
		// selects.
		setPurchaseButtonState(true);
		// The title and balance text come from the activity layout and may be null. They are
		// checked before use here and in the balance display. The balance layout is the fragment's own.
		titleText = (TextView) getActivity().findViewById(IdRes.title_text);
		balanceText = (TextView) getActivity().findViewById(IdRes.balance_text);
		balanceLayout = (LinearLayout) rootView.findViewById(
				IdRes.balance_layout);
		cashCardFrame = (FrameLayout) rootView.findViewById(IdRes.cashCardFrame);
		creditCardFrame = (FrameLayout) rootView.findViewById(IdRes.credit_card_frame);
		setTextColors(new TextView[] { headerText }, new int[] {
				ColorRes.labelText });

		Button[] buttons = new Button[] { creditCardRadio, cashCardRadio };
		int[] ids = new int[] { ColorRes.labelText,
				ColorRes.labelText };
		if (titleText != null) {
			titleText.setBackgroundColor(getResources().getColor(
					ColorRes.header_background));
		}
		if (balanceLayout != null) {
			balanceLayout.setBackgroundColor(getResources().getColor(
					ColorRes.header_background));
		}
		bottomLayout = (LinearLayout) rootView.findViewById(IdRes.bottom_layout);
		setButtonTextColors(buttons, ids);
		applyTheme();
		// The themed brand replaces the radio check marks. The same brand check is repeated for
		// the spinner rows and its background.
		if (customUi.getBrandName().equals(
				baseContext.getResources().getString(StringRes.themedBrandName))) {
			creditCardRadio.setButtonDrawable(CoreDrawables.themedCheckMark);
			cashCardRadio.setButtonDrawable(CoreDrawables.themedCheckMark);
		}

		// Selecting credit card disables the cash card input and decides the step from the
		// selected spinner row. The last row is the "add new card" entry, so only earlier rows
		// supply a card id; that id becomes the transaction id used by the top-up.
		creditCardRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				cashCardRadio.setChecked(false);
				cashCardInput.setFocusable(false);
				cashCardInput.setEnabled(false);

				creditCardFrame.setVisibility(View.VISIBLE);
				creditCardFrame.bringToFront();
				setPurchaseButtonState(true);

				creditCardRadio.setChecked(true);
				cashCardFrame.setVisibility(View.GONE);
				cardSpinner.bringToFront();
				cardSpinner.setEnabled(true);
				ParcelablePaymentMethod selectedCard = (ParcelablePaymentMethod) cardSpinner
						.getSelectedItem();
				Log.d("DEBUG", "Balance = " + accountBalance.doubleValue());
				Log.d("DEBUG", "due = " + amountOwed.doubleValue());
				int selectedIndex = cardSpinner.getSelectedItemPosition();
				// A real card is selected. The step is ready when the balance covers purchase plus
				// reserve, and needs a card top-up otherwise.
				if (selectedCard != null
						&& selectedIndex < cardAdapter.getCount() - 1) {
					if (accountBalance.compareTo(purchaseAmount
							.add(reserveAmount)) >= 0) {
						purchaseController.setStep(OrderStep.READY_TO_PURCHASE);
						confirmButton.setText(StringRes.purchase_label);
					} else {
						purchaseController
								.setStep(OrderStep.ADD_MONEY_WITH_CREDIT_CARD);
						confirmButton.setText(StringRes.purchase_label);
					}
					purchaseController.setTransactionId(selectedCard
							.getCreditCard().getId());
					purchaseController.setConfirmed(selectedCard.isDefault());
					Log.d("DEBUG",
							"Card ID = "
									+ purchaseController.getTransactionId());
					confirmButton.setText(StringRes.purchase_label);
					confirmButton.setEnabled(true);
				} else {
					purchaseController.setTransactionId(null);
					confirmButton.setText(StringRes.purchase_label);
					confirmButton.setEnabled(false);
				}
				if (balanceLayout != null) {
					balanceLayout.setVisibility(View.VISIBLE);
				}
				updateBalanceDisplay();
			}
		});
		cashCardFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				creditCardRadio.performClick();
			}
		});
		// Selecting cash card disables the spinner and enables the input. The step is ready when
		// the balance covers the purchase and needs redemption otherwise; the confirm button is
		// enabled only while the field holds text.
		cashCardRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {

				creditCardRadio.setChecked(false);
				cardSpinner.setEnabled(false);
				cashCardFrame.setVisibility(View.VISIBLE);
				cashCardFrame.bringToFront();
				setPurchaseButtonState(false);
				creditCardFrame.setVisibility(View.GONE);
				cashCardInput.bringToFront();
				cashCardInput.setFocusable(true);
				cashCardInput.setFocusableInTouchMode(true);
				cashCardInput.setEnabled(true);

				creditCardRadio.setEnabled(true);
				cashCardRadio.setChecked(true);
				updateBalanceDisplay();
				Log.d("DEBUG", "Balance = " + accountBalance.doubleValue());
				Log.d("DEBUG", "due = " + amountOwed.doubleValue());
				if (accountBalance.compareTo(purchaseAmount) >= 0) {
					purchaseController.setStep(OrderStep.READY_TO_PURCHASE);
					confirmButton.setText(StringRes.purchase_label);
				} else {
					purchaseController.setStep(OrderStep.REDEEM);
					confirmButton.setText(StringRes.redeemLabel);
				}
				purchaseController.setLoading(!TextUtils.isEmpty(cashCardInput
						.getText().toString().trim()));
				cashCardInput.requestFocus();
				if (balanceLayout != null) {
					balanceLayout.setVisibility(View.GONE);
				}
			}
		});
		creditCardFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cashCardRadio.performClick();
				UiHelper.toggleKeyboard(baseContext);
			}
		});
		// Without an order, the card editor opens. With an order, card entry is handed to the
		// purchase listener.
		addCardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOrderCreated() == false) {
					openAddCreditCard();
				} else {
					if (getPurchaseListener() != null) {
						getPurchaseListener().isPostInitRequired();
					}
				}
			}
		});
		cashCardInput.addTextChangedListener(new TextWatcher() {

			@Override
			public final void afterTextChanged(final Editable s) {
			}

			@Override
			public final void beforeTextChanged(final CharSequence s,
					final int start, final int count, final int after) {
			}

			// Only on the cash card path does the text decide the confirm button. The trimmed text
			// is also stored as the flow's order id.
			@Override
			public final void onTextChanged(final CharSequence s,
					final int start, final int before, final int count) {
				if (cashCardRadio.isChecked()) {
					String orderId = s.toString().trim();
					purchaseController.setLoading(!TextUtils.isEmpty(orderId));
					purchaseController.setOrderId(orderId);
				} else {
					purchaseController.setLoading(true);
				}
			}
		});
		cardSpinner.setOnItemSelectedListener(null);
		return rootView;
	}

	/**
	 * Despite its name, this only styles and enables or disables the add-card button.
	 */
	final void setPurchaseButtonState(boolean state) {
		if (state) {
			addCardButton.setBackgroundResource(CoreDrawables.buttonEnabledBackground);
			addCardButton.setTextColor(getResources().getColor(ColorRes.buttonTextEnabled));
			addCardButton.setEnabled(true);
			addCardButton.bringToFront();
		} else {
			addCardButton.setBackgroundResource(CoreDrawables.buttonDisabledBackground);
			addCardButton.setTextColor(getResources().getColor(ColorRes.buttonTextDisabled));
			addCardButton.setEnabled(false);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		reloadPaymentState();
		purchaseController.submitOrder();
		
		Log.d("DEBUG", "onViewCreated");
	}

	/**
	 * This method load the credit card payment methods
	 */
	@Override
	public final synchronized void reloadContent() {
		refreshCardList();
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadContent();
	}

	/**
	 * Orders the credit cards as: the new card, then the default card, then the other credit cards
	 * in service order, then an "add new card" row. Example: service list A, B (default), C, with
	 * new card C, gives C, B, A, add. Non-credit-card methods are skipped, but they still count
	 * toward the index used to find the default card.
	 */
	private synchronized void refreshCardList() {
		List<ParcelablePaymentMethod> paymentMethods = accountManager
				.getPaymentMethodsWithoutSignedIn();
		boolean cardAdded = false;

		if (paymentMethods == null) {
			paymentMethods = new ArrayList<ParcelablePaymentMethod>();
		}

		List<ParcelablePaymentMethod> methods = new ArrayList<ParcelablePaymentMethod>();
		boolean primaryCardFound = false;
		int index = 0;
		int primaryCardIndex = index;

		if (newCardMethod != null) {
			cardAdded = true;
		}
		if (paymentMethods != null && paymentMethods.size() > 0) {
			for (ParcelablePaymentMethod method : paymentMethods) {
				if (method.getType() == ParcelablePaymentMethod.Type.CREDIT_CARD) {
					if (method.isDefault()) {
						primaryCardFound = true;
						primaryCardIndex = index;
					} else {
						if (newCardMethod != null) {
							if (!method
									.getCreditCard()
									.getId()
									.equals(newCardMethod.getCreditCard()
											.getId())) {
								methods.add(method);
							}
						} else {
							methods.add(method);
						}
					}
				}
				index++;
			}
		}
		if (cardAdded) {
			methods.add(0, newCardMethod);
		}
		if (primaryCardFound) {
			if (cardAdded) {
				ParcelablePaymentMethod primaryMethod = paymentMethods
						.get(primaryCardIndex);

				if (!primaryMethod
						.getCreditCard()
						.getId()
						.equals(newCardMethod.getCreditCard()
								.getId()))
					methods.add(1, paymentMethods.get(primaryCardIndex));
			} else {
				methods.add(0, paymentMethods.get(primaryCardIndex));
			}
		}
		// A non-empty list always gets the extra row last. Both row renderers treat the final
		// position as that entry and show its label unmasked.
		if (methods.size() > 0) {

			ParcelablePaymentMethod method = new ParcelablePaymentMethod();
			ParcelableCreditCard card = new ParcelableCreditCard();
			card.setNumberMasked(baseContext.getString(StringRes.addNewCardLabel));
			method.setCreditCard(card);
			methods.add(method);
			cardAdapter = new ArrayAdapter<ParcelablePaymentMethod>(baseContext,
					LayoutRes.spinner_item,
					methods) {
				@Override
				public View getDropDownView(final int position,
						View convertView, ViewGroup parent) {

					View view = super.getDropDownView(position, convertView,
							parent);
					view.setBackgroundColor(getResources().getColor(
							ColorRes.dropDownBackground));
					CheckedTextView textView = (CheckedTextView) view;
					String number = getItem(position).getCreditCard()
							.getNumberMasked();
					// Real cards show in the drop-down as their type name and "****" plus the
					// digits after the last '*', or just the digits when the type is unknown.
					if (position < cardAdapter.getCount() - 1) {
						Type type = UiHelper.getCardType(number);
						String last4Digits = "****"
								+ number.substring(number
										.lastIndexOf("*") + 1);
						textView.setText((type != null) ? type.name() + " "
								+ last4Digits : last4Digits);
					} else {
						textView.setText(number);
					}
					textView.setTextColor(getResources().getColor(
							ColorRes.spinner_text));
					if (customUi.getBrandName().equals(
							baseContext.getResources().getString(
									StringRes.themedBrandName))) {
						textView.setCheckMarkDrawable(CoreDrawables.themedCheckMark);
					}
					return view;
				}

				@Override
				public View getView(final int position, View convertView,
						ViewGroup parent) {

					View view = super.getView(position, convertView, parent);
					TextView textView = (TextView) view;
					String number = getItem(position).getCreditCard()
							.getNumberMasked();
					// The closed spinner shows only the masked last digits, next to the card's
					// brand icon.
					if (position < cardAdapter.getCount() - 1) {
						String last4Digits = "****"
								+ number.substring(number
										.lastIndexOf("*") + 1);
						textView.setText(last4Digits);
					} else {
						textView.setText(number);
					}
					textView.setCompoundDrawablesWithIntrinsicBounds(
							getCardIconDrawable(number), null, null, null);

					textView.setCompoundDrawablePadding(15);
					textView.setTextColor(getResources().getColor(
							ColorRes.spinner_text));
					return view;
				}
			};
			cardAdapter.setDropDownViewResource(LayoutRes.spinnerDropDownItem);
			cardSpinner.setAdapter(cardAdapter);
			cardsAvailable = true;
		} else {
			cardsAvailable = false;
		}
		// Ends by selecting the credit card option, which recomputes the step and amounts for the
		// new list.
		creditCardRadio.performClick();
		ItsOnActivity activity = (ItsOnActivity) getActivity();
		activity.hideKeyboard();
	}

	/**
	 * Shows the banner in its success state with the formatted topped-up amount.
	 */
	public final void showTopUpAmount(BigDecimal amountToppedUp) {
		cardInfoLayout.setVisibility(View.VISIBLE);
		cardInfoLayout.setBackgroundColor(getResources().getColor(
				ColorRes.successBackground));
		cardStatusText.setVisibility(View.GONE);
		cardNumberText.setText(getString(StringRes.amountAddedFormat,
				UiHelper.formatCurrency(amountToppedUp, accountManager.getCurrencyCode())));
		cardNumberText.setTextColor(getResources().getColor(
				ColorRes.successText));
		cardIcon.setImageResource(CoreDrawables.iconSuccess);
	}

	/**
	 * Shows the banner in its error state with the generic card error title and text.
	 */
	public final void updateOverlay() {
		cardInfoLayout.setVisibility(View.VISIBLE);
		cardInfoLayout.setBackgroundColor(getResources().getColor(
				ColorRes.errorBackground));
		cardStatusText.setVisibility(View.VISIBLE);
		cardStatusText.setText(StringRes.cardErrorTitle);
		cardNumberText.setText(StringRes.cardErrorMessage);
		cardStatusText.setTextColor(getResources().getColor(
				ColorRes.error_text));
		cardNumberText.setTextColor(getResources().getColor(
				ColorRes.error_text));
		cardIcon.setImageResource(CoreDrawables.iconError);
	}

	/**
	 * Shows the banner in its error state. A blank title hides the title line, and a blank message
	 * falls back to the generic error text.
	 */
	public final void showMessage(String title, String message) {
		cardInfoLayout.setVisibility(View.VISIBLE);
		cardInfoLayout.setBackgroundColor(getResources().getColor(
				ColorRes.errorBackground));
		if (TextUtils.isEmpty(title)) {
			cardStatusText.setVisibility(View.GONE);
		} else {
			cardStatusText.setVisibility(View.VISIBLE);
			cardStatusText.setText(title);
			cardStatusText.setTextColor(getResources().getColor(
					ColorRes.error_text));
		}
		if (TextUtils.isEmpty(message)) {
			cardNumberText.setText(StringRes.genericErrorMessage);
		} else {
			cardNumberText.setText(message);
		}
		cardNumberText.setTextColor(getResources().getColor(
				ColorRes.error_text));
		cardIcon.setImageResource(CoreDrawables.iconError);
	}

	/**
	 * Parallel arrays: each view gets the color at the same index, and null views are skipped.
	 */
	private void setTextColors(TextView[] texts, int[] colors) {
		for (int i = 0; i < texts.length; i++) {
			if (texts[i] != null) {
				texts[i]
						.setTextColor(getResources().getColor(
								colors[i]));
			}
		}
	}

	private void setButtonTextColors(Button[] texts, int[] colors) {
		for (int i = 0; i < texts.length; i++) {
			if (texts[i] != null) {
				texts[i]
						.setTextColor(getResources().getColor(
								colors[i]));
			}
		}
	}

	/**
	 * Colors the payment section if the layout has one. The themed brand also gets its own spinner
	 * background and padding.
	 */
	private void applyTheme() {
		int[] ids = { IdRes.paymentSection };
		int[] colors = { ColorRes.sectionBackground };
		for (int i = 0; i < ids.length; i++) {
			View view = rootView.findViewById(ids[i]);
			if (view != null) {
				view.setBackgroundColor(getResources().getColor(colors[i]));
			}
		}
		if (customUi.getBrandName().equals(
				getResources().getString(StringRes.themedBrandName))) {
			cardSpinner.setBackgroundDrawable(getResources().getDrawable(
					CoreDrawables.themedSpinnerBackground));
			cardSpinner.setPadding(15, 10, 0, 10);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		updateSpinnerListener(false);
		Log.d("DEBUG", "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		updateSpinnerListener(false);
		Log.d("DEBUG", "onDestroy");
		try {
			baseContext.unregisterReceiver(cardUpdateReceiver);
			baseContext.unregisterReceiver(cashCardReceiver);
			baseContext.unregisterReceiver(specialOfferReceiver);
		} catch (Exception ex) {
			Log.d("DEBUG", "Error :" + ex.toString() + " Noop");
		}
		newCardMethod = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("DEBUG", "onCreate");
		IntentFilter filter = new IntentFilter();

		filter.addAction("INTENT_SEND_PAYMENT_METHOD_DATA_INFO");
		filter.addAction("com.brametor.android.INTENT_PAYMENT_CHANGE_STATUS");
		baseContext.registerReceiver(cardUpdateReceiver, filter,
				AppConfig.getInstance(getActivity().getApplicationContext()).getPermission(), null);
		filter = new IntentFilter();
		filter.addAction("FETCH_ACCOUNT_WITH_BALANCE");
		filter.addAction("com.brametor.android.INTENT_UPDATE_PAYMENT_METHODS");
		filter.addAction("com.brametor.android.INTENT_CALCULATE_TAX_RESULT");
		filter.addAction("INTENT_UPDATE_PAYMENT_METHODS_FAILED");
		filter.addAction("CASHCARD_REDEMPTION");
		filter.addAction("ADD_NEW_PAYMENT_METHOD_CANCELLED");
		filter.addAction("ADD_MONEY_WITH_CARD");
		baseContext.registerReceiver(cashCardReceiver, filter,
				AppConfig.getInstance(getActivity().getApplicationContext()).getPermission(), null);
			
		baseContext.registerReceiver(specialOfferReceiver, new IntentFilter(
				"PURCHASE_SPECIAL_OFFER_FAILED"),
				AppConfig.getInstance(baseContext.getApplicationContext()).getPermission(), null);

		// The overlay provider supplies no view and always reports itself as expanded.
		setOverlayProvider(new CollapsibleView() {
			@Override
			public View getView() {
				return null;
			}

			@Override
			public boolean isExpanded() {
				return true;
			}
		});
	}

	/**
	 * Must be set before the view is created; the first account fetch answer compares the balance
	 * against it.
	 */
	public final void setPurchaseAmount(BigDecimal amount) {
		purchaseAmount = amount;
	}

	/**
	 * Reflects the last updateBalanceDisplay run.
	 */
	public final BigDecimal getAmountOwed() {
		return amountOwed;
	}

	@Override
	public final View getView2() {
		return null;
	}

	@Override
	public final void showScreen(Object params) {
	}

	@Override
	public final void submit() {
	}

	@Override
	public final void cancel() {
	}

	@Override
	public final void hideKeyboard() {
	}

	@Override
	public void onDetach() {
		super.onDetach();
		updateSpinnerListener(false);
		Log.d("DEBUG", "onDetach");
	}

	/**
	 * Shows or hides the payment choice area, which is hidden once the balance suffices.
	 */
	final void setBottomVisible(boolean state) {
		if (state) {
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Saving progress, shown while a card is added to the account and closed on the payment change
	 * status.
	 */
	final void setLoadingProgress(boolean loading) {

		if (loading && loadingDialog == null) {
			loadingDialog = ProgressDialog.show(getActivity(),
					getString(StringRes.progress_title), getString(StringRes.savingPaymentMethod),
					true);
			loadingDialog.setIcon(CoreDrawables.progress_icon);
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
		} else if (!loading && loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}

	public final void setReserveAmount(BigDecimal reserveAmount) {
		this.reserveAmount = reserveAmount;
	}

	public final OrderFlow getPurchaseController() {
		return purchaseController;
	}

	/**
	 * Account progress, shown while the balance is fetched.
	 */
	final void setOrderProgress(boolean loading) {

		if (loading && orderProgressDialog == null) {
			orderProgressDialog = ProgressDialog.show(getActivity(),
					getString(StringRes.progress_title), getString(StringRes.loadingAccount),
					true);
			orderProgressDialog.setIcon(CoreDrawables.progress_icon);
			orderProgressDialog.setCancelable(false);
			orderProgressDialog.setCanceledOnTouchOutside(false);
		} else if (!loading && orderProgressDialog != null) {
			orderProgressDialog.cancel();
			orderProgressDialog = null;
		}
	}

	/**
	 * Tax progress, shown while the reserve is calculated.
	 */
	final void setFetchProgress(boolean loading) {

		if (loading && fetchProgressDialog == null) {
			fetchProgressDialog = ProgressDialog.show(getActivity(),
					getString(StringRes.progress_title), getString(StringRes.calculatingTax),
					true);
			fetchProgressDialog.setIcon(CoreDrawables.progress_icon);
			fetchProgressDialog.setCancelable(false);
			fetchProgressDialog.setCanceledOnTouchOutside(false);
		} else if (!loading && fetchProgressDialog != null) {
			fetchProgressDialog.cancel();
			fetchProgressDialog = null;
		}
	}

	/**
	 * Redemption progress, shown while a cash card is redeemed.
	 */
	final void setRedeemProgress(boolean loading) {

		if (loading && redeemProgressDialog == null) {
			redeemProgressDialog = ProgressDialog.show(getActivity(),
					getString(StringRes.redeemProgressTitle),
					getString(StringRes.redeemingCashCard), true);
			redeemProgressDialog.setIcon(CoreDrawables.progress_icon);
			redeemProgressDialog.setCancelable(false);
			redeemProgressDialog.setCanceledOnTouchOutside(false);
		} else if (!loading && redeemProgressDialog != null) {
			redeemProgressDialog.cancel();
			redeemProgressDialog = null;
		}
	}

	/**
	 * Add-money progress, shown while a card top-up is in flight.
	 */
	final void setPurchaseProgress(boolean loading) {

		if (loading && purchaseProgressDialog == null) {
			purchaseProgressDialog = ProgressDialog.show(getActivity(),
					getString(StringRes.progress_title), getString(StringRes.addingMoney),
					true);
			purchaseProgressDialog.setIcon(CoreDrawables.progress_icon);
			purchaseProgressDialog.setCancelable(false);
			purchaseProgressDialog.setCanceledOnTouchOutside(false);
		} else if (!loading && purchaseProgressDialog != null) {
			purchaseProgressDialog.cancel();
			purchaseProgressDialog = null;
		}
	}

	public final OrderCallbacks getPurchaseListener() {
		return purchaseListener;
	}

	public final void setPurchaseListener(OrderCallbacks listener) {
		this.purchaseListener = listener;
	}

	public final boolean isOrderCreated() {
		return orderCreated;
	}

	public final void setOrderCreated(boolean orderCreated) {
		this.orderCreated = orderCreated;
	}

	public final boolean hasCards() {
		return cardsAvailable;
	}

	public final void setPendingOrder(PaymentSelection pendingOrder) {
		this.pendingOrder = pendingOrder;
	}

	/**
	 * When given false, it first clears the listener; in both cases it then installs the selection
	 * listener. The listener acts only when the last row, the "add new card" entry, is chosen in a
	 * list that also holds cards.
	 */
	public final void updateSpinnerListener(boolean listener) {

		if (listener == false) {
			cardSpinner.setOnItemSelectedListener(null);
		}
		cardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public final void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {

				if (cardAdapter.getCount() > 1) {
					if (position == cardAdapter.getCount() - 1) {
						
						if (cardAdapter.getCount() > 1) {
							// Without an order, choosing the entry opens the card editor. With a
							// purchase listener, card entry is handed over and the spinner is
							// emptied. Otherwise the navigation listener refreshes.
							if (isOrderCreated() == false) {
								openAddCreditCard();
							} else {
								if (getPurchaseListener() != null) {
									getPurchaseListener()
											.isPostInitRequired();
									updateSpinnerListener(false);
									cardAdapter.clear();
									cardSpinner.setAdapter(null);
								} else {
									if (getNavigationListener() != null) {
										getNavigationListener().onRefresh();
									}
								}
							}
						}
					}
				}
			}

			@Override
			public final void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Rebuilds the card list, then reinstalls the selection listener.
	 */
	public final void reloadPaymentState() {
		updateSpinnerListener(false);
		reloadContent();
		updateSpinnerListener(true);

	}

	public final void setFlowState(JoinMode joinMode) {
		this.flowState = joinMode;
	}

	public final Refreshable getNavigationListener() {
		return navigationListener;
	}

	public final void setNavigationListener(Refreshable navigationListener) {
		this.navigationListener = navigationListener;
	}

	/**
	 * Read and cleared by the account fetch handler once the balance covers the purchase.
	 */
	public final boolean isPendingRefresh() {
		return pendingRefresh;
	}

	public final void setPendingRefresh(boolean pendingRefresh) {
		this.pendingRefresh = pendingRefresh;
	}
		
	/**
	 * Sends the message to the service's log through the connector.
	 */
	private void logMessage(String logMsg){
		accountManager.logMessage(logMsg);
	}

}
