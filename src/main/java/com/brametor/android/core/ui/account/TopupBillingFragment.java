/*
 * Lets the user add money to an account either by entering a credit-card amount or by redeeming a
 * cash-card code, and reports the outcome in a status strip at the top of the layout. onAttach
 * captures the base context, the service connector and the custom UI. onCreateView inflates the
 * layout and finds the status views, and onViewCreated wires two mutually exclusive payment
 * sections whose select methods switch which input is live, the submit label and the submit
 * enabled state. A valid amount opens a confirmation activity, while a cash-card code goes through
 * orderFlow.redeemCashCard, which sends a request tagged with a correlation id. Results come back
 * as broadcasts to redemptionReceiver, which shows the balance or an error and resets or keeps the
 * correlation and token state for the next attempt.
 */
package com.brametor.android.core.ui.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelableOrderItem;
import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.api.cashcard.ParcelableCashCardRedemptionRequest;
import com.brametor.android.api.cashcard.ParcelableCashCardRedemptionResponse;
import com.brametor.android.api.cashcard.ParcelableCreditCardTopUpResponse;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.ItsOnFragment;
import com.brametor.android.core.ui.billing.BillingNotifier;
import com.brametor.android.core.ui.billing.ConfirmOrderCreditCardSelectionActivity;
import com.brametor.android.core.ui.billing.OrderFlow;
import com.brametor.android.core.ui.billing.OrderStep;
import com.brametor.android.core.unlimited.UnlimitedChange;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TopupBillingFragment extends ItsOnFragment {

    static final Logger logger = LoggerFactory.getLogger(TopupBillingFragment.class);

    Button submitButton;

    /**
     * Identifies one redemption attempt: generated in redeemCashCard, reused when the same token
     * is sent again after a processed response, and set to null after a successful redemption so
     * the next attempt gets a fresh id.
     */
    String correlationId;

    /**
     * Obtained from the hosting activity in both onAttach and onCreateView; every service request
     * and log line in this class goes through it.
     */
    ItsOnServiceConnector serviceConnector;

    /**
     * Set in onAttach and used both to register and to unregister redemptionReceiver, so both
     * calls act on the same context.
     */
    Context baseContext;

    /**
     * Last error text shown; written by redemptionReceiver and by showRedemptionResponse, and
     * passed into the failure notification.
     */
    String errorMessage;

    /**
     * Created lazily by redeemCashCard and cancelled and nulled by redemptionReceiver once a
     * response arrives, so at most one redemption dialog exists at a time.
     */
    ProgressDialog progressDialog;
    ProgressDialog orderProgressDialog;
    private View rootView;
    private LinearLayout creditRow;
    private LinearLayout cashRow;
    private LinearLayout creditAmountRow;
    private LinearLayout cashAmountRow;
    RadioButton creditCardRadio;
    RadioButton cashCardRadio;
    EditText creditCardInput;
    EditText cashCardInput;
    private FrameLayout creditCardInputFrame;
    private FrameLayout cashCardInputFrame;
    LinearLayout statusLayout;
    private TextView statusText;
    private TextView statusSubText;
    private ImageView statusIcon;
    /**
     * Only the four-argument constructor sets this, and onViewCreated then shows the initial
     * balance or status from the stored arguments.
     */
    private boolean hasArguments = false;

    /**
     * Last known answer to whether the session has payment methods; updateOverlay compares against
     * it so the default section changes only when availability changes.
     */
    private Boolean hasPaymentMethods = false;
    private boolean hasAmount;
    private String amountArg;
    private String subtitleArg;
    private String textArg;
    /**
     * Token whose redemption has already had a response (failed or empty); redeemCashCard keeps
     * the correlation id when this same token is sent again.
     */
    String processedCashCardToken = null;
    /**
     * Token of the request most recently sent, copied into processedCashCardToken when its
     * response arrives.
     */
    String cashCardToken = null;
    /**
     * Turns the navigator toggle off on any broadcast it receives; onPause unregisters it.
     */
    private BroadcastReceiver navigationReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            navigator.onToggle(false);
        }
    };

    /**
     * Leaves hasArguments false, so onViewCreated shows no initial status.
     */
    public TopupBillingFragment() {

    }

    /**
     * When hasA is true the amount string is later parsed with new BigDecimal, so it must be
     * numeric or onViewCreated throws NumberFormatException; otherwise statusText is shown alone,
     * or with statusDetailText when that is not null.
     */
    public TopupBillingFragment(boolean hasA, String amount, String statusDetailText, String statusText) {
        this.hasArguments = true;
        this.hasAmount = hasA;
        this.amountArg = amount;
        this.subtitleArg = statusDetailText;
        this.textArg = statusText;
    }

    /**
     * Order flow used by the submit handler; only redeemCashCard, submitOrder, resetOrder,
     * setBalanceAmount and setLoading act on the screen or the service, and the other members just
     * store values.
     */
    OrderFlow orderFlow = new OrderFlow() {
        private String orderId;
        private String transactionId;
        private List<UnlimitedChange> paymentOptions;
        private OrderStep orderStep = OrderStep.NONE;
        private boolean confirmed = false;
        private List<ParcelableOrderItem> orderItems = null;
        private ParcelableOffer offer = null;

        public void advance() {

        }

        public void redeemCashCard(final String cashCardToken) {

            // Reusing an existing dialog keeps repeated submits before a response from stacking
            // dialogs; the dialog cannot be dismissed by the user and closes only when
            // redemptionReceiver cancels it.
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(getActivity(),
                        getString(StringRes.redeemProgressTitle), getString(StringRes.redeemProgressMessage), true);
                progressDialog.setIcon(CoreDrawables.progress_icon);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }

            // Recorded so redemptionReceiver can mark this token as processed once a response
            // comes in.
            TopupBillingFragment.this.cashCardToken = cashCardToken;
            // Keep the correlation id only when the last processed token is sent again
            if (TextUtils.isEmpty(correlationId)) {
                correlationId = UUID.randomUUID().toString();
            } else {
                // Example: token A fails, so processedCashCardToken becomes A; resending A keeps
                // the same id, while sending B creates a new one; after a success the id is null
                // and the first branch creates a new one.
                if (!cashCardToken.equals(processedCashCardToken)) {
                    correlationId = UUID.randomUUID().toString();
                }
            }
            ParcelableCashCardRedemptionRequest request = new ParcelableCashCardRedemptionRequest();
            request.setCashCardToken(cashCardToken);
            request.setCorrelationId(correlationId);
            String logMessage = "TOP-PUP RedeemCashcard = " + correlationId;
            serviceConnector.logMessage(logMessage);
            // The result arrives asynchronously as a CASHCARD_REDEMPTION broadcast handled by
            // redemptionReceiver.
            serviceConnector.redeemCashCard(request);
        }

        @Override
        public void setLoading(boolean orderIsLoading) {
            submitButton.setEnabled(orderIsLoading);

        }

        public void setStep(OrderStep step) {
            orderStep = step;
        }


        public OrderStep getStep() {
            return orderStep;
        }

        public void setOrderId(String id) {
            orderId = id;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setTransactionId(String id) {
            transactionId = id;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public void setConfirmed(boolean isConfirmed) {
            confirmed = isConfirmed;
        }

        public ParcelablePaymentMethod getPaymentMethod() {
            return null;
        }

        public void setPaymentMethod(ParcelablePaymentMethod paymentMethod) {

        }

        @Override
        public void resetOrder() {
            // Asks the connector to reload payment methods without requiring a signed-in session.
            serviceConnector.fetchPaymentMethodsWithoutSignedIn();
        }

        @Override
        public void submitOrder() {
            // Disables submit and shows a non-cancelable order dialog once, then asks the
            // connector for account info including the balance.
            submitButton.setEnabled(false);
            if (orderProgressDialog == null) {
                orderProgressDialog = ProgressDialog.show(getActivity(),
                        getString(StringRes.orderProgressTitle), getString(StringRes.orderProgressMessage), true);
                orderProgressDialog.setIcon(CoreDrawables.progress_icon);
                orderProgressDialog.setCancelable(false);
                orderProgressDialog.setCanceledOnTouchOutside(false);
            }
            serviceConnector.fetchAccountInfoWithBalance();
        }

        public void setPaymentOptions(List<UnlimitedChange> options) {
            paymentOptions = options;
        }

        @Override
        public void setOrderItems(List<ParcelableOrderItem> parcelableOrderItems) {
            orderItems = parcelableOrderItems;

        }

        @Override
        public void setOffer(ParcelableOffer parcelableOffer) {
            this.offer = parcelableOffer;
        }

        @Override
        public void setBalanceAmount(BigDecimal balance) {
            // Builds a one-item list tagged with the credit-card top-up tax category, using the
            // category's enum name as both item id and item name, and asks the connector to
            // calculate tax for it.
            List<ParcelableOrderItem> orderItemsList = new ArrayList<ParcelableOrderItem>();
            ParcelableOrderItem item = new ParcelableOrderItem();
            item.setItemId(ParcelableOrderItem.ItsonTaxCategory.C_TOP_UP_CCARD.name());
            item.setItemName(ParcelableOrderItem.ItsonTaxCategory.C_TOP_UP_CCARD.name());
            item.setItemDescription("Credit Card Top Up");
            item.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.C_TOP_UP_CCARD);
            orderItemsList.add(item);
            serviceConnector.calculateTax(orderItemsList);
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // The cast requires the hosting activity to be that activity type, otherwise a
        // ClassCastException is thrown here.
        serviceConnector = ((ItsOnActivity) getActivity()).getPreferences();

        rootView = inflater.inflate(LayoutRes.topupBilling, container, false);

        statusLayout = (LinearLayout) rootView.findViewById(IdRes.statusLayout);
        statusIcon = (ImageView) rootView.findViewById(IdRes.status_icon);
        statusText = (TextView) rootView.findViewById(IdRes.status_text);
        statusSubText = (TextView) rootView.findViewById(IdRes.statusSubText);
        rootView.findViewById(IdRes.closeOverlay).setVisibility(View.GONE);
        // The gradient is chosen by this fragment's tag.
        customUi.applyViewGradient(rootView, getTag());

        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        creditRow = (LinearLayout) view.findViewById(IdRes.creditRow);
        cashRow = (LinearLayout) view.findViewById(IdRes.cashRow);

        creditCardRadio = (RadioButton) view.findViewById(IdRes.creditCardRadio);
        creditCardInput = (EditText) view.findViewById(IdRes.creditCardInput);
        creditCardInputFrame = (FrameLayout) view.findViewById(IdRes.creditCardInputFrame);
        cashCardRadio = (RadioButton) view.findViewById(IdRes.cashCardRadio);
        cashCardInputFrame = (FrameLayout) view.findViewById(IdRes.cashCardInputFrame);
        cashCardInput = (EditText) view.findViewById(IdRes.cashCardInput);
        creditAmountRow = (LinearLayout) view.findViewById(IdRes.creditAmountRow);
        cashAmountRow = (LinearLayout) view.findViewById(IdRes.cashAmountRow);

        // Reused further down to swap in the brand radio drawable.
        final RadioButton[] buttons = {creditCardRadio, cashCardRadio};
        final int[] colors = {ColorRes.topupTextPrimary,
                ColorRes.topupTextPrimary,};
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] != null) {
                buttons[i].setTextColor(getResources().getColor(colors[i]));
            }
        }
        // Each section's row, amount row, radio button and input frame all route clicks to the
        // same select method, so a tap anywhere in a section selects that payment type.
        creditRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCreditCard(view);
            }
        });

        cashRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCashCard(view);
            }
        });
        creditAmountRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCreditCard(view);
            }
        });

        cashAmountRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCashCard(view);
            }
        });
        creditCardRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCreditCard(view);
            }
        });
        cashCardRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCashCard(view);
            }
        });

        creditCardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Only the selected section's input drives the submit state; whitespace-only text
            // counts as empty and keeps submit disabled.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (creditCardRadio.isChecked()) {
                    boolean isEnabled = !TextUtils.isEmpty(s.toString().trim());
                    setSubmitEnabled(isEnabled);
                }
            }
        });


        cashCardInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (cashCardRadio.isChecked()) {
                    boolean isEnabled = !TextUtils.isEmpty(s.toString().trim());
                    setSubmitEnabled(isEnabled);
                }
            }
        });


        creditCardInputFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectCreditCard(view);
            }
        });

        cashCardInputFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectCashCard(view);
            }
        });
        // The select methods use submitButton, so the initial selection further down must run
        // after this assignment.
        submitButton = (Button) view.findViewById(IdRes.submit_button);
        submitButton.setText(StringRes.creditCardSubmitLabel);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Hides the keyboard and clears any earlier status before validating the new
                // submission.
                UiHelper.hideKeyboard(baseContext, submitButton);
                statusLayout.setVisibility(View.GONE);
                if (creditCardRadio.isChecked()) {
                    String creditValue = creditCardInput.getText().toString().trim();

                    // Writes the trimmed value back so the field shows exactly what is validated
                    // and sent.
                    creditCardInput.setText(creditValue);
                    // Empty or non-numeric amounts are ignored silently: no status is shown and no
                    // activity starts.
                    if (!creditValue.equals("") && org.apache.commons.validator.routines.BigDecimalValidator.getInstance().isValid(creditValue)) {
                        BigDecimal amount = new BigDecimal(creditValue);
                        // compareTo returns -1 below 5 and 1 above 200, so both bounds are
                        // accepted; "4.99" shows the range error, while "200.00" passes because
                        // compareTo ignores scale.
                        if ((amount.compareTo(new BigDecimal(5)) == -1) || (amount.compareTo(new BigDecimal(200)) == 1)) {
                            showStatusDetail(getString(StringRes.amountRangeError),
                                    getString(StringRes.amountRangeErrorDetail));
                        } else {
                            // Passes the trimmed string, not the parsed BigDecimal, to the
                            // confirmation activity.
                            Intent i = new Intent(baseContext, ConfirmOrderCreditCardSelectionActivity.class);
                            i.putExtra("ADJUSTMENT_ENTRY_KEY", creditValue);
                            getActivity().startActivity(i);
                        }


                    }
                } else if (cashCardRadio.isChecked()) {

                    FragmentActivity activity = getActivity();
                    getSession();
                    // When the helper reports no network, nothing is sent and the code stays in
                    // the input.
                    if (!DialogHelper.ensureNetworkEnabled(activity)) {
                        return;
                    }
                    String cashCardCode = cashCardInput.getText().toString().trim();
                    // The code is stored as the order id and read back, so redeemCashCard receives
                    // the trimmed code.
                    orderFlow.setOrderId(cashCardCode);

                    orderFlow.redeemCashCard(orderFlow.getOrderId());
                    // Clearing the input and disabling submit stops the same code from being sent
                    // again until the user types another.
                    cashCardInput.setText("");
                    submitButton.setEnabled(false);
                    // redeemCashCard has just set correlationId, so this started notification
                    // shares its id with the later success or failure notification.
                    if (correlationId != null) {
                        BillingNotifier.showTransactionNotification(context, true, true, correlationId, getResources()
                                .getString(StringRes.redemptionStartedNotification), null, false, "",
                                "", "");
                    }
                    UiHelper.hideKeyboard(baseContext, submitButton);
                }
                UiHelper.hideKeyboard(context, submitButton);

            }
        });

        // Initial section: credit card when the session has at least one payment method, otherwise
        // cash card.
        List<ParcelablePaymentMethod> paymentMethods = getSession().getPaymentMethods();
        if (paymentMethods != null && paymentMethods.size() > 0) {
            hasPaymentMethods = true;
            selectCreditCard(null);
        } else {
            hasPaymentMethods = false;
            selectCashCard(null);
        }
        // Installs a shared static handler that calls updateOverlay for the one message code it
        // handles; onDestroy sets it back to null.
        UiHelper.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0x63:
                        updateOverlay();
                        break;
                    default:
                        break;
                }
            }
        };

        // Parallel arrays: labelColors[i] colors labels[i], so both must keep the same length and
        // order; labels missing from the layout are skipped.
        final int[] labels = {IdRes.title_label,
                IdRes.creditCardHintLabel,
                IdRes.description_label,
                IdRes.subtitleLabel,
                IdRes.cashCardHintLabel};
        final int[] labelColors = {ColorRes.topupTextTitle,
                ColorRes.topupTextPrimary,
                ColorRes.topupTextSecondary,
                ColorRes.topupTextTitle,
                ColorRes.topupTextSecondary};
        for (int i = 0; i < labels.length; i++) {
            TextView view2 = (TextView) view.findViewById(labels[i]);
            if (view2 != null) {
                view2.setTextColor(view.getResources().getColor(labelColors[i]));
            }
        }

        // The brand radio drawable is applied only when the configured brand name equals the
        // customBrandName string.
        if (customUi.getBrandName().equals(view.getResources().getString(StringRes.customBrandName))) {
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].setButtonDrawable(CoreDrawables.brand_radio_button);
            }
        }
        // Both actions go to redemptionReceiver, which is registered on baseContext and
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("CASHCARD_REDEMPTION");
        filter.addAction("ADD_MONEY_WITH_CARD");
        baseContext.registerReceiver(redemptionReceiver, filter);

        // Runs after the status views were found in onCreateView, which showBalance, showStatus
        // and showStatusDetail depend on.
        if (hasArguments) {
            if (hasAmount) {
                showBalance(new BigDecimal(amountArg));
            } else if (subtitleArg == null) {
                showStatus(textArg);
            } else {
                showStatusDetail(textArg, subtitleArg);
            }
        }
    }


    /**
     * Called with a null view for programmatic selection, which never opens the keyboard; a view
     * is passed only from click listeners.
     */
    private void selectCreditCard(View view) {

        creditCardInput.bringToFront();

        // Focusable is turned off and then back on, leaving the input enabled and focusable in
        // touch mode.
        creditCardInput.setFocusableInTouchMode(false);
        creditCardInput.setFocusable(false);
        creditCardInput.setEnabled(true);
        creditCardInput.setFocusableInTouchMode(true);
        creditCardInput.setFocusable(true);

        // Only when switching from the cash section: clears the current focus and asks the window
        // to keep the soft keyboard hidden.
        if (!creditCardRadio.isChecked()) {
            if (getActivity().getCurrentFocus() != null) {
                getActivity().getCurrentFocus().clearFocus();
            }
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        creditCardRadio.setChecked(true);

        submitButton.setText(StringRes.creditCardSubmitLabel);
        cashCardRadio.setChecked(false);
        // Clears and disables the cash input and raises its frame, whose click listener selects
        // cash card again.
        cashCardInput.setText("");
        cashCardInput.setEnabled(false);
        cashCardInput.setFocusable(false);
        cashCardInput.setFocusableInTouchMode(false);
        cashCardInputFrame.bringToFront();


        // The credit input was cleared when cash card was last selected, so after switching back
        // submit stays disabled until an amount is typed.
        String accountValue = creditCardInput.getText().toString().trim();
        boolean isEnabled = !TextUtils.isEmpty(accountValue);
        setSubmitEnabled(isEnabled);
        // The keyboard is shown only for taps on the credit input, its frame or its amount row;
        // posting defers requestFocus until the current click has finished.
        if (view != null && (view == creditCardInput || view == creditCardInputFrame || view == creditAmountRow)) {
            final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            creditCardInput.post(new Runnable() {

                @Override
                public void run() {

                    creditCardInput.requestFocus();
                    inputMethodManager.showSoftInput(creditCardInput, 0);
                }

            });
        }
    }

    /**
     * Mirrors selectCreditCard for the cash section: enables the cash input, sets the cash submit
     * label, clears and disables the credit input, and shows the keyboard only for taps on the
     * cash input, its frame or its amount row.
     */
    final void selectCashCard(View view) {
        cashCardInput.bringToFront();
        cashCardInput.setEnabled(true);
        cashCardInput.setFocusableInTouchMode(false);
        cashCardInput.setFocusable(false);
        cashCardInput.setFocusableInTouchMode(true);
        cashCardInput.setFocusable(true);
        if (!cashCardRadio.isChecked()) {
            if (getActivity().getCurrentFocus() != null) {
                getActivity().getCurrentFocus().clearFocus();
            }
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        cashCardRadio.setChecked(true);
        submitButton.setText(StringRes.cashCardSubmitLabel);
        creditCardRadio.setChecked(false);
        creditCardInput.setText("");
        creditCardInput.setEnabled(false);
        creditCardInput.setFocusableInTouchMode(false);
        creditCardInput.setFocusable(false);
        creditCardInputFrame.bringToFront();

        // Reads the cash input, which the credit selection had cleared, so submit starts disabled
        // after a switch.
        String creditCardValue = cashCardInput.getText().toString().trim();
        boolean isEnabled = !TextUtils.isEmpty(creditCardValue);
        setSubmitEnabled(isEnabled);
        if (view != null && (view == cashCardInput || view == cashCardInputFrame || view == cashAmountRow)) {
            final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            cashCardInput.post(new Runnable() {

                @Override
                public void run() {

                    cashCardInput.requestFocus();
                    imm.showSoftInput(cashCardInput, 0);
                }

            });
        }
    }

    /**
     * Keeps the button's enabled state and its background drawable in step.
     */
    public final void setSubmitEnabled(boolean isEnabled) {
        submitButton.setEnabled(isEnabled);
        if (isEnabled) {
            submitButton.setBackgroundDrawable(getResources().getDrawable(CoreDrawables.submitButtonEnabled));
        } else {
            submitButton.setBackgroundDrawable(getResources().getDrawable(CoreDrawables.submitButtonDisabled));
        }
    }

    /**
     * The activity must be that activity type and its application context a CustomUI, otherwise
     * the casts throw ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        final Context context = activity.getBaseContext();
        this.baseContext = context;
        serviceConnector = ((ItsOnActivity) activity).getPreferences();
        CustomUI customUi = (CustomUI) context.getApplicationContext();
        this.customUi = customUi;
        Log.d("DEBUG", "onAttach");

    }

    @Override
    public final synchronized void reloadContent() {
    }

    /**
     * Switches the default section only when payment-method availability changes; for example,
     * going from no methods to one selects credit card, while an unchanged answer keeps the user's
     * current choice.
     */
    public final void updateOverlay() {
        if (getSession() != null) {
            List<ParcelablePaymentMethod> paymentMethods = getSession().getPaymentMethods();
            Boolean hasPaymentMethods = false;
            if (paymentMethods != null && paymentMethods.size() > 0) {
                hasPaymentMethods = true;
            }

            if (this.hasPaymentMethods != hasPaymentMethods) {
                if (hasPaymentMethods) {
                    selectCreditCard(null);
                } else {
                    selectCashCard(null);
                }
                this.hasPaymentMethods = hasPaymentMethods;
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Android throws IllegalArgumentException when unregistering a receiver that is not
            // registered; it is caught so onPause still completes.
            context.unregisterReceiver(this.navigationReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Clearing the static handler stops later messages from reaching this fragment; a
            // failure while unregistering is only logged.
            UiHelper.handler = null;
            this.baseContext.unregisterReceiver(redemptionReceiver);

        } catch (Exception e) {
            Log.d("DEBUG", "Error :" + e.toString() + " Noop");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private BroadcastReceiver redemptionReceiver = new BroadcastReceiver() {

        @Override
        public synchronized void onReceive(Context context, final Intent intent) {

            // A cash-card redemption response. It counts as a success only when both the OK extra
            // and the balance-changed extra are present; an OK response without the
            // balance-changed extra goes through showRedemptionResponse as a failure.
            if (intent.getAction().equals("CASHCARD_REDEMPTION")) {
                ParcelableCashCardRedemptionResponse redeemResponse = null;
                boolean success = false;
                if (intent.hasExtra("CASHCARD_REDEMPTION_OK")) {
                    redeemResponse = intent.getParcelableExtra("CASHCARD_REDEMPTION_OK");
                    if (intent.hasExtra("INTENT_ACCOUNT_BALANCE_CHANGED")) {
                        final ParcelableCashCardRedemptionResponse resp = redeemResponse;
                        // Activity.runOnUiThread runs the block at once when already on the main
                        // thread and posts it otherwise.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showBalance(resp.getCashCardAmountRedeemed());
                                if (correlationId != null) {
                                    BillingNotifier.showTransactionNotification(getActivity(), true, false,
                                            correlationId,
                                            getResources().getString(StringRes.redemptionSuccessTitle),
                                            getResources().getString(StringRes.redemptionSuccessMessage),
                                            true, resp.getCashCardAmountRedeemed().toString(), "", "");
                                }
                                String logMessage = "TOP-UP RedeemCashcard Successfully = " + correlationId;
                                serviceConnector.logMessage(logMessage);
                                // Clearing these makes the next redemption generate a fresh
                                // correlation id.
                                correlationId = null;
                                cashCardToken = null;
                                processedCashCardToken = null;
                            }
                        });
                        success = true;
                    }
                } else {
                    redeemResponse = intent.getParcelableExtra("CASHCARD_REDEMPTION_FAILED");
                }
                // With no response at all, the no-response error is shown and the token is marked
                // processed, so resubmitting the same code reuses the correlation id.
                if (redeemResponse == null) {
                    errorMessage = getString(StringRes.redemptionNoResponseError);
                    showStatus(errorMessage);
                    processedCashCardToken = cashCardToken;
                } else {
                    if (!success) {
                        showRedemptionResponse(redeemResponse);
                    }
                    // Any response marks the token as processed and closes the redemption dialog.
                    processedCashCardToken = cashCardToken;
                    if (progressDialog != null) {
                        progressDialog.cancel();
                        progressDialog = null;
                    }
                    // Shows the generic failed error first; showRedemptionResponse then replaces
                    // it. For example, status 2 without a failure message shows the invalid-card
                    // text, while a status it does not map keeps the generic text.
                    if (!redeemResponse.isSuccess()) {
                        processedCashCardToken = cashCardToken;
                        errorMessage = getString(StringRes.redemptionFailedError);
                        showStatus(errorMessage);
                        showRedemptionResponse(redeemResponse);
                    }

                    // For every unsuccessful response, a failure notification carrying
                    // errorMessage is shown under the same correlation id and the failure is
                    // logged.
                    if (!success) {
                        if (correlationId != null) {
                            BillingNotifier.showTransactionNotification(getActivity(), true, false,
                                    correlationId,
                                    getResources().getString(StringRes.redemptionFailedTitle),
                                    getResources().getString(StringRes.redemptionFailedMessage),
                                    false, "", null, errorMessage);
                        }
                        String logMessage = "TOP-UP RedeemCashcard Failed = " + correlationId;
                        serviceConnector.logMessage(logMessage);
                    }
                }

            } else if (intent.getAction().equals("ADD_MONEY_WITH_CARD")) {
                // Credit-card top-up result: acts only when the OK extra is present, success is
                // set and the response status is 1, then shows the topped-up amount and clears the
                // amount input; other outcomes are ignored and exceptions are logged through the
                // connector.
                try {
                    if (intent.hasExtra("ADD_MONEY_WITH_CARD_OK")) {
                        final ParcelableCreditCardTopUpResponse addResponse = intent
                                .getParcelableExtra("ADD_MONEY_WITH_CARD_OK");
                        if (addResponse != null && addResponse.isSuccess()
                                && addResponse.getResponseStatus() == 1) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    showBalance(addResponse.getToppedUpAmount());
                                    creditCardInput.setText("");
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    String logMessage = "TOP-UP ADD_MONEY_WITH_CARD EXCEPTION TION " + e.toString();
                    serviceConnector.logMessage(logMessage);
                }
            }
        }
    };

    /**
     * Balance style of the status strip: hides the sub text and formats the amount with the
     * connector's currency code.
     */
    public final void showBalance(BigDecimal balance) {
        statusLayout.setVisibility(View.VISIBLE);
        statusLayout.setBackgroundColor(getResources().getColor(ColorRes.balanceBackground));
        statusSubText.setVisibility(View.GONE);
        getActivity();
        statusText
                .setText(getString(StringRes.topupBalanceFormat,
                        UiHelper.formatCurrency(balance, serviceConnector.getCurrencyCode())));
        statusText.setTextColor(getResources().getColor(ColorRes.balanceText));
        statusIcon.setImageResource(CoreDrawables.balanceIcon);
    }

    /**
     * Single-line error style of the status strip with the error icon.
     */
    public final void showStatus(String message) {
        statusLayout.setVisibility(View.VISIBLE);
        statusLayout.setBackgroundColor(getResources().getColor(ColorRes.status_background));
        statusSubText.setVisibility(View.GONE);
        statusText.setText(message);
        statusText.setTextColor(getResources().getColor(ColorRes.statusTextColor));
        statusIcon.setImageResource(CoreDrawables.status_error_icon);
    }

    /**
     * Two-line style of the status strip, with the message above and the detail below.
     */
    public final void showStatusDetail(String message, String detail) {
        statusLayout.setVisibility(View.VISIBLE);
        statusLayout.setBackgroundColor(getResources().getColor(ColorRes.status_background));
        statusSubText.setVisibility(View.VISIBLE);
        statusSubText.setText(detail);
        statusText.setText(message);
        statusSubText.setTextColor(getResources().getColor(ColorRes.statusTextColor));
        statusText.setTextColor(getResources().getColor(ColorRes.statusTextColor));
        statusIcon.setImageResource(CoreDrawables.statusDetailIcon);
    }

    /**
     * Runs on the UI thread. A server failure message takes precedence, then statuses 3, 2 and 4
     * pick their own strings; any other status leaves errorMessage as it was, for example the
     * generic failed text set just before the call.
     */
    private synchronized void showRedemptionResponse(final ParcelableCashCardRedemptionResponse response) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int status = response.getResponseStatus();
                if (response.getFailureMessage() != null) {
                    errorMessage = response.getFailureMessage();
                } else if (status == 3) {
                    errorMessage = getString(StringRes.redemptionMaxBalanceError);
                } else if (status == 2) {
                    errorMessage = getString(StringRes.redemptionInvalidCardError);
                } else if (status == 4) {
                    errorMessage = getString(StringRes.redemptionServerError);
                }
                showStatus(errorMessage);
            }
        });
    }
}
