/*
 * Shows the user's saved credit cards for a top-up, fetches the balance, card list and tax that
 * the totals need, and sends the top-up charge. The work is chained through broadcasts.
 * onViewCreated calls submitOrder, and the balance reply calls resetOrder to fetch cards. The card
 * reply calls setBalanceAmount to request tax, and the tax reply sets taxAmount and pushes totals
 * into the price fragment. The presenter object holds the step and the chosen card's profile id,
 * which advance reads to build the request, while the two receivers share the dialog fields and
 * amounts with it. Receivers are registered in onCreate, which relies on onAttach having already
 * set context and serviceClient.
 */
package com.brametor.android.core.ui.billing;

import org.slf4j.Logger;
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
import android.os.Bundle;
import android.support.v4.app.FixedFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.api.ParcelableCreditCard;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelableOrderItem;
import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.api.ServiceConstants;
import com.brametor.android.api.cashcard.ParcelableCreditCardTopUpRequest;
import com.brametor.android.api.cashcard.ParcelableCreditCardTopUpResponse;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.account.EditCreditCardActivity;
import com.brametor.android.core.ui.error.ErrorHelper;
import com.brametor.android.core.unlimited.UnlimitedChange;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Depends on its host for the price fragment and both buttons. The hosting activity must be an
 * ItsOnActivity whose own layout holds the header, amount and content views looked up in
 * onCreateView.
 */
public class ConfirmOrderCreditCardSelectionFragment extends FixedFragment {

    static final Logger LOG = LoggerFactory.getLogger(ConfirmOrderCreditCardSelectionFragment.class);

    Context context;
    ItsOnServiceConnector serviceClient;
    CustomUI customUi;
    /**
     * Rebuilt by every buildPaymentMethodList call, and its last item is always the placeholder
     * entry. That is why code throughout the class treats position count - 1 as the add-a-card
     * choice and any lower position as a real card.
     */
    ArrayAdapter<ParcelablePaymentMethod> paymentMethodAdapter;
    /**
     * Shown while a new card is being stored and cancelled from the status broadcast.
     */
    ProgressDialog paymentDataDialog;
    /**
     * Cards in display order followed by the placeholder. It stays null until the first
     * buildPaymentMethodList call, and the receivers read its size to decide whether pay may be
     * enabled.
     */
    List<ParcelablePaymentMethod> availableMethods;
    /**
     * Card details taken from the card-data broadcast. While it is set, advance sends these full
     * details with no profile id instead of the spinner's stored card, and then clears it.
     */
    ParcelablePaymentMethod pendingPaymentMethod;
    /**
     * Each progress dialog field also works as an in-progress flag. A dialog is created only when
     * its field is null and the field is set back to null after cancel, so repeated triggers never
     * stack two dialogs of the same kind.
     */
    ProgressDialog addMoneyDialog;
    ProgressDialog balanceDialog;
    ProgressDialog paymentMethodsDialog;
    ProgressDialog taxDialog;
    /**
     * Card the status broadcast reported as just added. buildPaymentMethodList puts it first and
     * leaves its duplicate out of the fetched list.
     */
    ParcelablePaymentMethod newCard;

    private ConfirmOrderPriceFragment priceFragment;
    // UI
    private TextView summaryText;
    /**
     * Owned by the host. This class enables and disables it and relabels it when there are no
     * cards, and the unstored-card path clicks it to start the payment.
     */
    Button payButton;
    /**
     * Clicked by the OK button of every failure dialog here, so the host's click handler decides
     * what giving up on a step means.
     */
    Button confirmButton;
    private Button addCardButton;
    private Spinner cardSpinner;
    /**
     * Set to the id of the card most recently reported as added.
     */
    String lastCardId;
    // Define layout containers
    private LinearLayout messageLayout;
    private ImageView statusIcon;
    private TextView messageText;
    private TextView titleText;
    // Define layout containers
    private LinearLayout contentLayout;
    private TextView headerText;
    private TextView amountText;
    /**
     * When true, onCreateView shows pendingTitle and pendingMessage through showStatus as soon as
     * the views exist.
     */
    private boolean hasPendingMessage = false;
    /**
     * Top-up bounds applied in advance: an order of 3 is charged as 5, and an order of 250 is
     * charged as 200.
     */
    final BigDecimal minTopUp = new BigDecimal(5);
    final BigDecimal maxTopUp = new BigDecimal(200);
    private String pendingTitle;
    private String pendingMessage;
    /**
     * Tax from the last successful tax reply. updateTotals adds it to orderAmount and also passes
     * it to the price fragment's setTotalAmount.
     */
    private BigDecimal taxAmount = BigDecimal.ZERO;
    BigDecimal orderAmount = BigDecimal.ZERO;
    /**
     * Running sum built on the receiver's thread, then copied into taxAmount inside the UI-thread
     * runnable.
     */
    BigDecimal taxTotal = BigDecimal.ZERO;
    BigDecimal totalAmount = BigDecimal.ZERO;
    /**
     * Replaced by the cached account balance in updateTotals and by the new balance in a
     * successful top-up response.
     */
    BigDecimal accountBalance = BigDecimal.ZERO;
    boolean paymentMethodStored = false;
    boolean futureUseSelected = false;
    final private String futureUseCardIdKey = "FUTURE_USE_CARD_ID";
    /**
     * Copy of correlationId that survives the reset done after a successful top-up, so
     * getLastCorrelationId still returns the most recent attempt.
     */
    String lastCorrelationId;
    /**
     * Ties one top-up attempt together. advance creates it only when it is empty, so after a
     * failure the next attempt reuses the same id, and only the success path sets it back to null.
     */
    String correlationId;
    View rootView;

    /**
     * The pay and confirm buttons belong to the host screen and are shared, not created here.
     */
    public ConfirmOrderCreditCardSelectionFragment(ConfirmOrderPriceFragment fragment, Button pay, Button confirm) {
        this.priceFragment = fragment;
        this.payButton = pay;
        this.confirmButton = confirm;
    }

    public final String getLastCorrelationId() {
        return lastCorrelationId;
    }

    /**
     * Shows the error banner. An empty title hides the title row, and an empty message falls back
     * to the generic unknown-error text, so the banner never shows a blank message.
     */
    public final void showStatus(String title, String message) {

        messageLayout.setVisibility(View.VISIBLE);
        messageLayout.setBackgroundColor(getResources().getColor(ColorRes.status_error_background));

        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
            titleText.setTextColor(getResources().getColor(ColorRes.status_error_text));
        }
        if (TextUtils.isEmpty(message)) {
            messageText.setText(StringRes.top_up_error_unknown);
        } else {
            messageText.setText(message);
        }
        messageText.setTextColor(getResources().getColor(ColorRes.status_error_text));

        statusIcon.setImageResource(CoreDrawables.status_error_icon);
    }

    /**
     * Runs before onCreate, which needs context to register the receivers. The cast fails unless
     * the activity is an ItsOnActivity, and customUi assumes the application object is a CustomUI.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity.getBaseContext();
        serviceClient = ((ItsOnActivity) activity).getPreferences();
        customUi = (CustomUI) context.getApplicationContext();
        Log.d("DEBUG", "onAttach");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("DEBUG", "onCreateView");
        // Inflated without a parent; the framework attaches the returned view itself.
        rootView = inflater
                .inflate(LayoutRes.fragment_credit_card_selection, null);

        // Initialize UI fields
        messageLayout = (LinearLayout) rootView
                .findViewById(IdRes.message_layout);
        statusIcon = (ImageView) rootView
                .findViewById(IdRes.status_icon);
        messageText = (TextView) rootView
                .findViewById(IdRes.message_text);
        titleText = (TextView) rootView
                .findViewById(IdRes.title_text);
        summaryText = (TextView) rootView
                .findViewById(IdRes.summary_text);
        cardSpinner = (Spinner) rootView
                .findViewById(IdRes.card_spinner);
        addCardButton = (Button) rootView
                .findViewById(IdRes.add_card_button);
        // These three views are looked up in the activity's layout, not this fragment's. The
        // activity's content must already contain them, or the color calls below fail on null.
        headerText = (TextView) getActivity().findViewById(
                IdRes.header_text);
        amountText = (TextView) getActivity().findViewById(
                IdRes.amount_text);
        contentLayout = (LinearLayout) getActivity().findViewById(
                IdRes.content_layout);

        // Parallel arrays: each view at index j gets the color at index j, and missing views are
        // skipped.
        TextView[] views = {summaryText};
        int[] textColorIds = {ColorRes.summary_text};

        for (int j = 0; j < views.length; j++) {

            if (views[j] != null) {
                views[j].setTextColor(getResources().getColor(
                        textColorIds[j]));
            }
        }

        // Set the header to the primary color
        headerText.setBackgroundColor(getResources().getColor(
                ColorRes.header_background));
        contentLayout.setBackgroundColor(getResources().getColor(
                ColorRes.header_background));
        addCardButton.setTextColor(getResources().getColor(ColorRes.control_text));
        addCardButton.setBackgroundResource(CoreDrawables.button_background);

        // Same index pairing for layout backgrounds: layoutIds[j] gets colorIds[j], and ids not
        // found in this layout are ignored.
        int[] layoutIds = {IdRes.selection_layout};
        int[] colorIds = {ColorRes.layout_background};

        for (int j = 0; j < layoutIds.length; j++) {

            View myLayout = (View) rootView
                    .findViewById(layoutIds[j]);

            if (myLayout != null) {
                myLayout.setBackgroundColor(getResources().getColor(
                        colorIds[j]));
            }
        }

        // Set spinner background drawable
        if (customUi.getBrandName().equals(
                getResources().getString(
                        StringRes.alternate_brand_name))) {
            // Only the alternate brand gets the custom spinner background. Padding is set again
            // right after, because assigning a background drawable can replace the view's padding.
            cardSpinner
                    .setBackgroundDrawable(getResources().getDrawable(
                            CoreDrawables.spinner_background));
            cardSpinner.setPadding(15, 10, 0, 10);

        }

        // The button is visible only when buildPaymentMethodList finds no cards, and it opens the
        // same card screen as the placeholder entry.
        addCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddCard();
            }
        });

        // On the first creation the adapter is still null and the spinner stays empty until
        // onViewCreated builds the list. On a recreated view, the previous adapter is shown until
        // the next rebuild.
        cardSpinner.setAdapter(paymentMethodAdapter);

        cardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example with two cards plus the placeholder (count 3): choosing position 2 opens
                // the card screen, while positions 0 and 1 set the profile id that advance will
                // charge.
                if (position == paymentMethodAdapter.getCount() - 1 && paymentMethodAdapter.getCount() > 1) {
                    openAddCard();
                } else if (position < paymentMethodAdapter.getCount() - 1) {
                    // The top-up charges the card the spinner shows.
                    presenter.setTransactionId(paymentMethodAdapter.getItem(position).getCreditCard().getId());
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });

        // Deferred until now because showStatus needs the views found above.
        if (hasPendingMessage) {
            showStatus(pendingTitle, pendingMessage);
        }

        return rootView;
    }

    /**
     * The list is built first so that availableMethods exists before any reply broadcast reads its
     * size, and submitOrder then starts the balance, card and tax chain.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshCards();
        // Fetch the latest balance from backend
        presenter.submitOrder();
        Log.d("DEBUG", "onViewCreated");
    }

    // ui synchronized method to build the list of payment methods
    public final synchronized void refreshCards() {
        buildPaymentMethodList();
    }

    /**
     * Re-reads the spinner on return from another screen, such as the card screen, so the charged
     * card and the totals match what is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.setLoading(true);
        // Update payment step
        presenter.setStep(OrderStep.CONFIRM_ORDER_WITH_CREDIT_CARD);
        // getSelectedItem is null when no adapter is set or the list is empty, and then the ids
        // and totals are left as they were.
        ParcelablePaymentMethod paymentMethod = (ParcelablePaymentMethod) cardSpinner
                .getSelectedItem();
        if (paymentMethod != null) {
            // A real card sets the profile id and default flag, while the placeholder clears the
            // id so no stale card is charged.
            if (cardSpinner.getSelectedItemPosition() < paymentMethodAdapter.getCount() - 1) {
                presenter.setTransactionId(paymentMethod.getCreditCard().getId());
                presenter.setConfirmed(paymentMethod.isDefault());
                Log.d("DEBUG", "Card ID = " + presenter.getTransactionId());
                priceFragment.setTotalAmount(taxAmount);

            } else {
                presenter.setTransactionId(null);
            }
            updateTotals();
        }

        // Hides any banner left from before, such as the card-added message, and shows the content
        // area again.
        messageLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    // Build the list of cards - new card first, then default card, then the others
    private synchronized void buildPaymentMethodList() {
        boolean defaultCard = false;
        boolean cardAdded = false;
        int defaultIndex = 0;
        // A null reply is treated as no methods, so the else branch below shows the add-card
        // state.
        List<ParcelablePaymentMethod> paymentMethods = serviceClient.getPaymentMethodsWithoutSignedIn();
        if (paymentMethods == null) {
            paymentMethods = new ArrayList<ParcelablePaymentMethod>();
        }
        availableMethods = new ArrayList<ParcelablePaymentMethod>();

        if (newCard != null) {
            cardAdded = true;
        }
        // Put all methods in right order
        if (paymentMethods != null && paymentMethods.size() > 0) {
            int cardCount = 0;
            for (ParcelablePaymentMethod candidate : paymentMethods) {

                // Only credit cards are listed, but cardCount counts every entry, so defaultIndex
                // indexes paymentMethods itself, which is exactly where get(defaultIndex) reads
                // below.
                if (candidate.getType() == ParcelablePaymentMethod.Type.CREDIT_CARD) {
                    // The default card is held back here to be placed at the top later. If several
                    // entries are marked default, defaultIndex ends on the last one, and the
                    // earlier ones are not listed.
                    if (candidate.isDefault()) {
                        defaultIndex = cardCount;
                        defaultCard = true;
                    } else if (newCard != null) {
                        if (!candidate.getCreditCard().getId()
                                .equals(newCard.getCreditCard().getId())) {
                            availableMethods.add(candidate);
                        }
                    } else {
                        availableMethods.add(candidate);
                    }
                }
                cardCount++;
            }
        }
        // Add new card then default card
        if (cardAdded) {
            // Inserted after the loop so that it always lands ahead of every fetched card.
            availableMethods.add(0, newCard);
        }
        // The default goes to index 1 behind the new card, or to index 0 when there is none. It is
        // skipped when the default is the new card itself, so it is not listed twice.
        if (defaultCard) {
            if (cardAdded) {
                if (!paymentMethods.get(defaultIndex).getCreditCard().getId()
                        .equals(newCard.getCreditCard().getId())) {
                    availableMethods.add(1, paymentMethods.get(defaultIndex));
                }
            } else {
                availableMethods.add(0, paymentMethods.get(defaultIndex));
            }
        }
        // If we have payment methods - offer the select item
        if (availableMethods.size() > 0) {
            // Trailing placeholder whose masked number holds the hint text. The adapter overrides
            // below detect it by its last position, not by its content.
            ParcelablePaymentMethod payNow = new ParcelablePaymentMethod();
            ParcelableCreditCard creditCard = new ParcelableCreditCard();
            creditCard.setNumberMasked(context.getString(StringRes.top_up_select_method_hint));
            payNow.setCreditCard(creditCard);
            availableMethods.add(payNow);

            paymentMethodAdapter = new ArrayAdapter<ParcelablePaymentMethod>(context, LayoutRes.spinner_item,
                    availableMethods) {

                @Override
                public View getDropDownView(int position, View convertView,
                                            ViewGroup parent) {

                    // Drop-down rows show the card type and last digits for real cards, and show
                    // the hint text unchanged for the placeholder.
                    View view = super.getDropDownView(position, convertView, parent);
                    view.setBackgroundColor(getResources().getColor(ColorRes.dropDownBackground));
                    CheckedTextView ctv = (CheckedTextView) view;
                    ParcelablePaymentMethod paymentMethod = getItem(position);
                    String cardNumber = paymentMethod.getCreditCard().getNumberMasked();
                    // Show the card type and the last digits of the masked number
                    if (position < paymentMethodAdapter.getCount() - 1) {
                        ParcelableCreditCard.Type type = UiHelper.getCardType(cardNumber);
                        // Keeps everything after the last '*', so "************4242" becomes
                        // "****4242". With no '*' at all, lastIndexOf gives -1 and the whole
                        // string is kept.
                        String lastFour = cardNumber.substring(cardNumber.lastIndexOf("*") + 1);
                        String displayValue = "****" + lastFour;
                        if (type != null) {
                            // When the type is recognised, its enum name is prefixed, giving text
                            // like "<TYPE> ****4242".
                            displayValue = type.name() + " " + displayValue;
                        }
                        ctv.setText(displayValue);
                    } else {
                        ctv.setText(cardNumber);
                    }
                    ctv.setTextColor(getResources().getColor(ColorRes.control_text));
                    // Brand-specific check mark
                    if (customUi.getBrandName().equals(context.getResources().getString(StringRes.alternate_brand_name))) {
                        ctv.setCheckMarkDrawable(CoreDrawables.check_mark);
                    }
                    return view;
                }

                // The closed spinner shows only the last digits, with a card-type icon placed to
                // the left of the text.
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    ParcelablePaymentMethod paymentMethod = getItem(position);
                    String cardNumber = paymentMethod.getCreditCard().getNumberMasked();
                    // Show the last digits of the masked number
                    if (position < paymentMethodAdapter.getCount() - 1) {
                        String lastFour = cardNumber.substring(cardNumber.lastIndexOf("*") + 1);
                        String displayValue = "****" + lastFour;
                        tv.setText(displayValue);
                    } else {
                        tv.setText(cardNumber);
                    }
                    // The type is looked up for the placeholder as well, using its hint text, so
                    // the icon shows only if that text matches a card type.
                    ParcelableCreditCard.Type type = UiHelper.getCardType(cardNumber);
                    int drawableId = 0;
                    if (type != null) {
                        drawableId = UiHelper.getCardIcon(type, true);
                    }
                    BitmapDrawable drawable = null;
                    if (drawableId != 0) {
                        // The icon bitmap is scaled to 75 by 50 pixels, without filtering, every
                        // time a row is drawn.
                        Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(drawableId)).getBitmap();
                        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 75, 50, false);
                        drawable = new BitmapDrawable(getResources(), scaled);
                    }
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                    tv.setCompoundDrawablePadding(15);
                    tv.setTextColor(getResources().getColor(ColorRes.control_text));
                    return view;
                }

            };
            // Specify the layout to use when the list of choices appears
            paymentMethodAdapter
                    .setDropDownViewResource(LayoutRes.spinnerDropDownItem);
            cardSpinner.setAdapter(paymentMethodAdapter);
            // Selecting position 0 matches the profile id set just below, so the shown card and
            // the charged card agree right after a rebuild.
            cardSpinner.setSelection(0);
            // The card shown first is the one charged until another is picked.
            presenter.setTransactionId(availableMethods.get(0).getCreditCard().getId());
            cardSpinner.setVisibility(View.VISIBLE);
            addCardButton.setVisibility(View.GONE);
            // Enable pay
            payButton.setEnabled(true);

        } else {
            addCardButton.setVisibility(View.VISIBLE);
            cardSpinner.setVisibility(View.GONE);
            // With no cards, pay is relabelled and disabled, leaving the add-card button as the
            // only way forward.
            payButton.setText(StringRes.top_up_add_now);
            payButton.setEnabled(false);
        }
        // Now hide keyboard
        ((ItsOnActivity) getActivity()).hideKeyboard();
    }

    /**
     * Green banner confirming a new card, with its last digits passed in by the status broadcast.
     * The title row is hidden.
     */
    public final void showCardMessage(String last4Digits) {

        messageLayout.setVisibility(View.VISIBLE);
        messageLayout.setBackgroundColor(getResources().getColor(ColorRes.status_success_background));
        titleText.setVisibility(View.GONE);
        messageText.setText(getString(StringRes.top_up_card_added_message, last4Digits));
        titleText.setTextColor(getResources().getColor(ColorRes.status_success_text));
        messageText.setTextColor(getResources().getColor(ColorRes.status_success_text));

        statusIcon.setImageResource(CoreDrawables.status_success_icon);

    }

    /**
     * Red banner used when storing a card fails. The title and message come from fixed resources,
     * not from the error.
     */
    public final void showNoCardState() {

        messageLayout.setVisibility(View.VISIBLE);
        messageLayout.setBackgroundColor(getResources().getColor(ColorRes.status_error_background));
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(StringRes.top_up_no_card_title);
        messageText.setText(StringRes.top_up_no_card_message);
        titleText.setTextColor(getResources().getColor(ColorRes.status_error_text));
        messageText.setTextColor(getResources().getColor(ColorRes.status_error_text));

        statusIcon.setImageResource(CoreDrawables.status_error_icon);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("DEBUG", "onDestroy");
        try {
            // Unregisters through the same context used in onCreate. Both calls share one try
            // block, and any exception is only logged, so onDestroy itself never throws.
            context.unregisterReceiver(paymentReceiver);
            context.unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            Log.d("DEBUG", "Error :" + e.toString() + " Noop");
        }
    }

    /**
     * Handles card-entry results and the outcome of storing a card. It runs on the main thread of
     * the registering context, and views are still updated through runOnUiThread.
     */
    private BroadcastReceiver paymentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context bcontext, Intent intent) {

            // Figure out which receiver this is
            if (intent.getAction().equals("INTENT_SEND_PAYMENT_METHOD_DATA_INFO")) {
                // Get the result
                paymentMethodStored = intent.getBooleanExtra(
                        "INTENT_SEND_PAYMENT_METHOD_STORED", false);
                // The future-use choice becomes both the method's default flag and the card's
                // primary flag before it is stored.
                futureUseSelected = intent.getBooleanExtra("INTENT_SEND_PAYMENT_METHOD_FUTURE_USE", false);
                pendingPaymentMethod = intent.getParcelableExtra("INTENT_SEND_PAYMENT_METHOD_DATA");
                // A broadcast without method data is ignored entirely.
                if (pendingPaymentMethod != null) {
                    if (paymentMethodStored) {
                        // Store the card
                        if (paymentDataDialog == null) {
                            paymentDataDialog = ProgressDialog
                                    .show(getActivity(),
                                            getString(StringRes.top_up_payment_method),
                                            getString(StringRes.airtime_oos_purchase_dialog_wait_message),
                                            true);
                            paymentDataDialog.setIcon(CoreDrawables.dialogIcon);
                            paymentDataDialog.setCancelable(false);
                            paymentDataDialog.setCanceledOnTouchOutside(false);
                        }

                        pendingPaymentMethod.setDefault(futureUseSelected);
                        pendingPaymentMethod.getCreditCard().setPrimary(futureUseSelected);
                        // The progress dialog stays up until the status broadcast handled below
                        // cancels it.
                        serviceClient.addPaymentMethod(pendingPaymentMethod);

                    } else {
                        // Card is not stored - pay with it directly
                        presenter.setStep(OrderStep.CONFIRM_ORDER_WITH_NEW_CREDIT_CARD);
                        // pendingPaymentMethod stays set after this point, and that is what
                        // advance uses to build the charge triggered by the click below.
                        presenter.setPaymentMethod(pendingPaymentMethod);
                        // Trigger the payment
                        payButton.performClick();
                    }
                }
            } else if (intent.getAction()
                    .equals("com.brametor.android.INTENT_PAYMENT_CHANGE_STATUS")) {
                // Failure to store a card: closes the dialog, shows the no-card banner, and
                // rebuilds the list from whatever the service now holds.
                if (intent.hasExtra("UI_ERROR_PARCELABLE")) {
                    if (paymentDataDialog != null) {
                        paymentDataDialog.cancel();
                        paymentDataDialog = null;
                    }

                    showNoCardState();

                    ParcelableError paymentError = ErrorHelper
                            .getErrorFromIntent(intent);
                    if (paymentError != null) {
                        String errorText = "UI error " + paymentError.getType();
                    }
                    // Refresh payment methods
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            refreshCards();
                        }

                    });

                } else {
                    // Refresh payment methods
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshCards();

                        }
                    });
                    if (intent.hasExtra("NEW_CREDIT_CARD_ADDED")) {
                        newCard = intent.getParcelableExtra("NEW_CREDIT_CARD_ADDED");
                        if (newCard != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted to the UI thread because it updates the banner views.
                                    // lastCardId and the digits come from the same newCard read
                                    // just above.
                                    lastCardId = newCard.getCreditCard().getId();
                                    String cardNumber = newCard.getCreditCard()
                                            .getNumberMasked();
                                    String lastFour = cardNumber.substring(cardNumber
                                            .lastIndexOf("*") + 1);
                                    showCardMessage(lastFour);
                                    refreshCards();

                                }
                            });
                        }
                        // The storing dialog is closed only when the added-card extra is present.
                        if (paymentDataDialog != null) {
                            paymentDataDialog.cancel();
                            paymentDataDialog = null;
                        }
                    }
                }

            }
        }
    };
    /**
     * Handles the balance, card-list, tax, card-fetch-failure, cancelled-entry and top-up replies.
     * Each success step starts the next request, so the order of replies follows the order of
     * calls. The method is synchronized on the receiver object, not on the fragment.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public synchronized void onReceive(Context bcontext, final Intent intent) {

            if (intent.getAction()
                    .equals("FETCH_ACCOUNT_WITH_BALANCE")) {
                // Check to see if the fetch account information operation was successful or not

                if (intent.hasExtra("FETCH_ACCOUNT_WITH_BALANCE_OK")) {
                    // The balance is now cached, so updateTotals can read it, and the card fetch
                    // starts next.
                    Log.d("DEBUG", "ServiceConstants.FETCH_ACCOUNT_WITH_BALANCE_OK");
                    // Now refresh prices
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateTotals();
                        }
                    });
                    // Dismiss balance dialog and show payment method dialog
                    if (balanceDialog != null) {
                        balanceDialog.cancel();
                        balanceDialog = null;
                    }
                    if (paymentMethodsDialog == null) {
                        paymentMethodsDialog = ProgressDialog
                                .show(getActivity(),
                                        getString(StringRes.top_up_payment_method),
                                        getString(StringRes.payment_method_dialog_wait_message),
                                        true);
                        paymentMethodsDialog.setIcon(CoreDrawables.dialogIcon);
                        paymentMethodsDialog.setCancelable(false);
                        paymentMethodsDialog.setCanceledOnTouchOutside(false);
                    }
                    // Fetch payment methods
                    presenter.resetOrder();
                } else {

                    // The OK button hands control to the host's confirm button. The retry button
                    // shows the balance dialog again and repeats submitOrder, which restarts the
                    // whole chain.
                    final Dialog dialog = DialogHelper
                            .createDialogFromResources(
                                    getActivity(),
                                    StringRes.top_up_dialog_title,
                                    StringRes.balance_dialog_error_message,
                                    StringRes.common_ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            confirmButton.performClick();
                                        }
                                    }, StringRes.common_retry,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            if (balanceDialog == null) {
                                                balanceDialog = ProgressDialog
                                                        .show(getActivity(),
                                                                getString(StringRes.top_up_payment_method),
                                                                getString(StringRes.balance_dialog_wait_message),
                                                                true);
                                                balanceDialog.setIcon(CoreDrawables.dialogIcon);
                                                balanceDialog.setCancelable(false);
                                                balanceDialog.setCanceledOnTouchOutside(false);
                                            }
                                            // Try again
                                            presenter.submitOrder();
                                        }
                                    });

                    // Not cancellable, so the user has to pick OK or retry.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);

                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            dialog.show();
                        }

                    });
                }
            } else if (intent.getAction()
                    .equals("com.brametor.android.INTENT_UPDATE_PAYMENT_METHODS")) {

                // Dismiss payment method dialog
                if (paymentMethodsDialog != null) {
                    paymentMethodsDialog.cancel();
                    paymentMethodsDialog = null;
                }

                // Get taxes
                if (orderAmount.compareTo(BigDecimal.ZERO) > 0) {
                    // Show tax dialog
                    if (taxDialog == null) {
                        taxDialog = ProgressDialog
                                .show(getActivity(),
                                        getString(StringRes.top_up_payment_method),
                                        getString(StringRes.tax_dialog_message),
                                        true);
                        taxDialog.setIcon(CoreDrawables.dialogIcon);
                        taxDialog.setCancelable(false);
                        taxDialog.setCanceledOnTouchOutside(false);
                    }
                    // Despite its name, this call sends the tax request built from the order
                    // amount.
                    presenter.setBalanceAmount(orderAmount);

                }

                // Refresh payment methods
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            refreshCards();

                    }
                });

            } else if (intent.getAction().equals("com.brametor.android.INTENT_CALCULATE_TAX_RESULT")) {

                // Example: a reply of a top-up item priced 20 and one tax item priced 0.40 with
                // quantity 2 gives taxTotal = 0.80. Replies missing the detail extra change
                // nothing.
                if (intent.hasExtra("CALCULATE_TAX_RESULT")) {
                    String taxResult = intent.getStringExtra("CALCULATE_TAX_RESULT");
                    if (taxResult
                            .equals(ServiceConstants.RestResult.SUCCESS.name())) {
                        if (intent.hasExtra("CALCULATE_TAX_RESULT_DETAIL")) {
                            List<ParcelableOrderItem> orderItems = intent
                                    .getParcelableArrayListExtra("CALCULATE_TAX_RESULT_DETAIL");
                            taxTotal = BigDecimal.ZERO;
                            for (ParcelableOrderItem item : orderItems) {
                                // The answer holds the top-up item too; only the tax items are tax.
                                if (item.getItsonTaxCategory() == ParcelableOrderItem.ItsonTaxCategory.TAX) {
                                    taxTotal = taxTotal.add(item.getItemPrice().multiply(
                                            item.getItemQuantity()));
                                }
                            }

                            // Now refresh prices
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Update total by getting tax
                                    payButton.setEnabled(availableMethods.size() > 0);
                                    if (taxDialog != null) {
                                        taxDialog.cancel();
                                        taxDialog = null;
                                    }
                                    setTaxAmount(taxTotal);
                                    updateTotals();
                                }
                            });
                        }
                    } else if (taxResult
                            .equals(ServiceConstants.RestResult.FAILURE.name())
                            || taxResult
                            .equals(ServiceConstants.RestResult.FAILURE_RETRY.name())) {
                        // Dismiss tax dialog
                        if (taxDialog != null) {
                            taxDialog.cancel();
                            taxDialog = null;
                        }
                        // Same pattern as the balance failure dialog, except that retry resends
                        // the tax request for the current orderAmount.
                        final Dialog dialog = DialogHelper
                                .createDialogFromResources(
                                        getActivity(),
                                        StringRes.top_up_dialog_title,
                                        StringRes.tax_dialog_error_message,
                                        StringRes.common_ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                confirmButton.performClick();
                                            }
                                        }, StringRes.common_retry,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                if (taxDialog == null) {
                                                    taxDialog = ProgressDialog
                                                            .show(getActivity(),
                                                                    getString(StringRes.top_up_payment_method),
                                                                    getString(StringRes.tax_dialog_message),
                                                                    true);
                                                    taxDialog.setIcon(CoreDrawables.dialogIcon);
                                                    taxDialog.setCancelable(false);
                                                    taxDialog.setCanceledOnTouchOutside(false);
                                                }
                                                // Try again
                                                presenter.setBalanceAmount(orderAmount);
                                            }
                                        });

                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);

                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                dialog.show();
                            }

                        });
                        // Enable anyway
                        payButton.setEnabled(availableMethods.size() > 0);
                    }
                }

            } else if (intent.getAction()
                    .equals("INTENT_UPDATE_PAYMENT_METHODS_FAILED")) {
                // Pay follows whatever card list was built earlier, even though the refresh
                // failed.
                payButton.setEnabled(availableMethods.size() > 0);
                final Dialog dialog = DialogHelper
                        .createDialogFromResources(
                                getActivity(),
                                StringRes.top_up_dialog_title,
                                StringRes.payment_method_dialog_error_message,
                                StringRes.common_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        confirmButton.performClick();
                                    }
                                }, StringRes.common_retry,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        if (paymentMethodsDialog == null) {
                                            paymentMethodsDialog = ProgressDialog
                                                    .show(getActivity(),
                                                            getString(StringRes.top_up_payment_method),
                                                            getString(StringRes.payment_method_dialog_wait_message),
                                                            true);
                                            paymentMethodsDialog.setIcon(CoreDrawables.dialogIcon);
                                            paymentMethodsDialog.setCancelable(false);
                                            paymentMethodsDialog.setCanceledOnTouchOutside(false);
                                        }
                                        // Try again - in this order reset fetches payment methods
                                        presenter.resetOrder();

                                    }
                                });

                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dialog.show();
                    }

                });

            } else if (intent.getAction().equals("ADD_NEW_PAYMENT_METHOD_CANCELLED")) {
                // The user left card entry without a card, so the keyboard is closed and the list
                // is rebuilt as it stands.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiHelper.hideKeyboard(context, payButton);
                        refreshCards();
                    }
                });
            } else if (intent.getAction().equals("ADD_MONEY_WITH_CARD")) {

                String errorTitle = getString(StringRes.top_up_error);
                String errorMessage = getString(StringRes.top_up_error_message);
                boolean success = false;
                if (intent.hasExtra("ADD_MONEY_WITH_CARD_OK")) {

                    final ParcelableCreditCardTopUpResponse topUpResponse = intent
                            .getParcelableExtra("ADD_MONEY_WITH_CARD_OK");
                    if (topUpResponse != null) {
                        Log.d("DEBUG", "Old Balance = " + accountBalance.doubleValue());
                        if (topUpResponse.isSuccess()) {
                            // Success requires the OK extra, a non-null response, isSuccess and a
                            // response status of exactly 1. Anything else falls through to the
                            // failure path below.
                            if (topUpResponse.getResponseStatus() == 1) {
                                accountBalance = topUpResponse.getAccountBalance();
                                Log.d("DEBUG", "New Balance = " + accountBalance.doubleValue());
                                success = true;

                            } else {
                                // The backend's failure message replaces the generic one. When it
                                // is non-empty the title is cleared, so showStatus shows the
                                // message alone; when it is empty the generic title stays and
                                // showStatus falls back to the unknown-error text.
                                errorMessage = topUpResponse.getFailureMessage();
                                if (!TextUtils.isEmpty(errorMessage)) {
                                    // Use message from backend, not generic
                                    errorTitle = null;
                                }
                            }

                        }

                        if (success) {
                            // Copied before the runnable clears correlationId, so
                            // getLastCorrelationId still returns this attempt after success.
                            lastCorrelationId = correlationId;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (correlationId != null) {
                                        BillingNotifier.showTransactionNotification(getActivity(), false, false, correlationId, getResources().getString(StringRes.top_up_successful),
                                                getResources().getString(StringRes.top_up_successful_details), true, topUpResponse.getToppedUpAmount().toString(), "", "");
                                    }
                                    String message = "TOP-UP AddMoney " + orderAmount.toString() + " Successfully correlationID = " + correlationId;
                                    serviceClient.logMessage(message);
                                    // The screen closes on success, and correlationId is cleared
                                    // so the next top-up gets a fresh id.
                                    getActivity().finish();
                                    correlationId = null;
                                }
                            });
                        }
                    }
                }
                // correlationId is kept on failure, so a later advance reuses it for the retry.
                if (!success) {
                    lastCorrelationId = correlationId;
                    if (correlationId != null) {
                        BillingNotifier.showTransactionNotification(getActivity(), false, false, correlationId, getResources().getString(StringRes.top_up_failed),
                                getResources().getString(StringRes.top_up_failed_details), false, "", errorTitle, errorMessage);
                    }
                    showStatus(errorTitle, errorMessage);
                    String message = "TOP-UP AddMoney" + orderAmount.toString() + " Failed correlationID = " + correlationId;
                    serviceClient.logMessage(message);
                }
                // Closed on every result, success or failure, including replies that lack the OK
                // extra.
                if (addMoneyDialog != null) {
                    addMoneyDialog.cancel();
                    addMoneyDialog = null;
                }

            }

        }
    };

    /**
     * Both receivers are registered here and only removed in onDestroy, so they stay active while
     * the view is destroyed and recreated. onAttach must already have set context.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DEBUG", "onCreate");
        // Register for data from Service
        final IntentFilter filter = new IntentFilter();
        filter.addAction("INTENT_SEND_PAYMENT_METHOD_DATA_INFO");
        filter.addAction("com.brametor.android.INTENT_PAYMENT_CHANGE_STATUS");
        context.registerReceiver(paymentReceiver, filter);
        final IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction("FETCH_ACCOUNT_WITH_BALANCE");
        updateFilter.addAction("com.brametor.android.INTENT_UPDATE_PAYMENT_METHODS");
        updateFilter.addAction("com.brametor.android.INTENT_CALCULATE_TAX_RESULT");
        updateFilter.addAction("INTENT_UPDATE_PAYMENT_METHODS_FAILED");
        updateFilter.addAction("ADD_NEW_PAYMENT_METHOD_CANCELLED");
        updateFilter.addAction("ADD_MONEY_WITH_CARD");
        context.registerReceiver(updateReceiver, updateFilter);
    }


    /**
     * Gives the host the presenter, for example to call advance when pay is pressed.
     */
    public final OrderFlow getPresenter() {
        return presenter;
    }

    /**
     * startActivity asks for no result, so whatever the card screen produces must reach this
     * fragment some other way, such as the broadcasts handled above. The amount due is passed as
     * text, for example "21.50".
     */
    final void openAddCard() {
        Intent showCardIntent = new Intent(context, EditCreditCardActivity.class);
        showCardIntent.setAction("add");
        showCardIntent.putExtra("PASSWORD_PROTECTED", false);
        showCardIntent.putExtra("SHOW_CHECKBOX_SAVE_CREDITCARD", true);
        showCardIntent.putExtra("AMOUNT_DUE", totalAmount.toString());
        startActivity(showCardIntent);
    }

    /**
     * Refreshes the balance from the service cache and pushes all amounts to the price fragment. A
     * null info resets the balance to zero, a null balance keeps the old value, and an exception
     * is only logged and also keeps the old value.
     */
    final void updateTotals() {
        // Get balance from account
        try {
            ParcelableAccountInformation info = serviceClient.getAccountInformationWithBalanceCache();
            if (info == null) {
                accountBalance = BigDecimal.ZERO;
            } else {
                if (info.getBalance() != null) {
                    accountBalance = info.getBalance();
                }
            }
        } catch (Exception e) {
            Log.d("DEBUG", "Getting Account balance cached failed");
        }
        // Example: an order of 20 with tax 1.50 gives a total of 21.50, which becomes the credit
        // amount, while the redeem amount stays at 20.
        totalAmount = orderAmount.add(taxAmount);
        priceFragment.setBalance(accountBalance);
        priceFragment.setTotalAmount(taxAmount);
        priceFragment.setCreditAmount(totalAmount);
        priceFragment.setRedeemAmount(orderAmount);
        priceFragment.refreshPrices();

        if (amountText != null) {
            // Shows the balance after the top-up without tax: a balance of 10 plus an order of 20
            // reads as 30 in the service's currency.
            amountText.setText(UiHelper.formatCurrency(accountBalance.add(orderAmount),
                    serviceClient.getCurrencyCode()));

        }

    }

    /**
     * Read when the card-list reply decides whether to request tax, and again by advance. A value
     * set after that reply is never sent for tax.
     */
    public final void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("DEBUG", "onDetach");
    }


    /**
     * Takes effect only on the next updateTotals call.
     */
    public final void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    /**
     * Order flow for this screen. It keeps the current step, the charged card's profile id and the
     * default flag, and turns submitOrder, resetOrder, setBalanceAmount and advance into service
     * calls whose replies arrive at updateReceiver.
     */
    OrderFlow presenter = new OrderFlow() {
        private List<UnlimitedChange> availableProducts;
        private OrderStep paymentType = OrderStep.NONE;
        private boolean defaultCard = false;
        private List<ParcelableOrderItem> orderItems = null;
        private ParcelableOffer offer = null;
        private String paymentToken;
        private String paymentProfileId;

        @Override
        public void redeemCashCard(String cashCardToken) {
            //NOP in this implementation
        }

        @Override
        public void setLoading(boolean loading) {
            payButton.setEnabled(loading);
        }

        @Override
        public void setStep(OrderStep paymentType) {
            this.paymentType = paymentType;
        }

        @Override
        public OrderStep getStep() {
            return paymentType;
        }

        @Override
        public void setOrderId(String paymentToken) {
            this.paymentToken = paymentToken;
        }

        @Override
        public String getOrderId() {
            return paymentToken;
        }

        @Override
        public void setTransactionId(String transactionId) {
            this.paymentProfileId = transactionId;
        }

        @Override
        public String getTransactionId() {
            return paymentProfileId;
        }

        @Override
        public void setConfirmed(boolean confirmed) {
            defaultCard = confirmed;
        }

        // Sends one order item of quantity 1 priced at the given amount under the top-up tax
        // category. The tax reply lists this item together with the tax items that the receiver
        // sums.
        @Override
        public void setBalanceAmount(BigDecimal balanceAmount) {
            // Send amount for tax calculation
            List<ParcelableOrderItem> orderItems = new ArrayList<ParcelableOrderItem>();
            ParcelableOrderItem item = new ParcelableOrderItem();
            item.setItemId(ParcelableOrderItem.ItsonTaxCategory.C_TOP_UP_CCARD.name());
            item.setItemName(ParcelableOrderItem.ItsonTaxCategory.C_TOP_UP_CCARD.name());
            item.setItemDescription("Credit Card Top Up");
            item.setItemQuantity(BigDecimal.ONE);
            item.setItemPrice(balanceAmount);
            item.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.C_TOP_UP_CCARD);
            orderItems.add(item);
            serviceClient.calculateTax(orderItems);

        }

        @Override
        public void resetOrder() {
            // Fetch payment methods
            serviceClient.fetchPaymentMethodsWithoutSignedIn();
        }

        @Override
        public void submitOrder() {
            // Get new balance
            payButton.setEnabled(false);
            if (balanceDialog == null) {
                balanceDialog = ProgressDialog
                        .show(getActivity(),
                                getString(StringRes.top_up_payment_method),
                                getString(StringRes.balance_dialog_wait_message),
                                true);
                balanceDialog.setIcon(CoreDrawables.dialogIcon);
                balanceDialog.setCancelable(false);
                balanceDialog.setCanceledOnTouchOutside(false);
            }
            // Start with balance fetch
            serviceClient.fetchAccountInfoWithBalance();
        }


        @Override
        public void setPaymentOptions(List<UnlimitedChange> availableProducts) {
            this.availableProducts = availableProducts;
        }


        @Override
        public void setOrderItems(List<ParcelableOrderItem> orderItems) {
            this.orderItems = orderItems;
        }

        @Override
        public void setOffer(ParcelableOffer offer) {
            this.offer = offer;
        }

        @Override
        public void setPaymentMethod(ParcelablePaymentMethod method) {

        }

        @Override
        public ParcelablePaymentMethod getPaymentMethod() {
            return null;
        }

        @Override
        public void advance() {
            if (addMoneyDialog == null) {
                addMoneyDialog = ProgressDialog
                        .show(getActivity(),
                                getString(StringRes.add_money_top_up),
                                getString(StringRes.add_money_dialog_wait_message),
                                true);
                addMoneyDialog.setIcon(CoreDrawables.dialogIcon);
                addMoneyDialog.setCancelable(false);
                addMoneyDialog.setCanceledOnTouchOutside(false);
            }
            ParcelableCreditCardTopUpRequest request = new ParcelableCreditCardTopUpRequest();
            BigDecimal topUpAmount = BigDecimal.ZERO;
            // If below min or above max - adjust automatically
            if (orderAmount.doubleValue() < minTopUp.doubleValue()) {
                topUpAmount = minTopUp;
            } else if (orderAmount.doubleValue() > maxTopUp.doubleValue()) {
                topUpAmount = maxTopUp;
            } else {
                topUpAmount = orderAmount;
            }
            // Finally add topUp request
            request.setAmount(topUpAmount);
            // A new id is created only when none is pending, so retries after a failure carry the
            // same correlation id.
            if (TextUtils.isEmpty(correlationId)) {
                correlationId = UUID.randomUUID().toString();
            }
            request.setCorrelationId(correlationId);
            lastCorrelationId = correlationId;

            request.setSaveCreditCard(false);
            request.setTopUpInPurchase(false);

            // A card entered without storing is sent as full details with no profile id, while a
            // stored card is sent only by its profile id.
            if (pendingPaymentMethod != null) {
                request.setPaymentMethod(pendingPaymentMethod);
                request.setPaymentProfileId(null);

            } else {
                request.setPaymentProfileId(paymentProfileId);
            }
            request.setSaveCreditCard(false);
            serviceClient.addMoneyWithCreditCard(request);
            String message = "TOP-UP AddMoney " + topUpAmount.toString() + " correlationID = " + lastCorrelationId;
            serviceClient.logMessage(message);
            // Cleared after sending, so the next attempt falls back to the spinner's card unless
            // new card data arrives first.
            pendingPaymentMethod = null;
        }
    };

}
