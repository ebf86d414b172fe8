/*
 * Onboarding step that shows a credit-card form, built as an EditCreditCardView bound to the host
 * activity's primary button. onCreateView requires the activity to be both an OobeHost and an
 * ItsOnActivity; it sets the button labels and builds the card view. onResume registers a UI-error
 * receiver and prefills the address and name from the session's account information, and onPause
 * unregisters that receiver. submit asks the card view to save and shows progress. cancel
 * navigates to the order-plan step with the argument last passed to showScreen.
 */
package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.ItsOnFragment;
import com.brametor.android.core.ui.account.EditCreditCardView;
import com.brametor.android.core.ui.billing.OrderCallbacks;
import com.brametor.android.core.ui.error.ErrorHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Displays the "add credit card" form.
 */
public class AddCreditCardFragment
        extends ItsOnFragment
        implements OobeStepHandler
{
    /**
     * The hosting activity, set in onCreateView; the receivers and step methods call it, so they
     * rely on onCreateView having run first.
     */
    OobeHost handler;

    private EditCreditCardView cardView;

    private OrderCallbacks billingListener;
    static final Logger logger = LoggerFactory.getLogger(AddCreditCardFragment.class);

    private ItsOnActivity activity;

    /**
     * Kept from showScreen and passed on unchanged when cancel navigates to CREATE_ORDER_PLAN; it
     * is null if showScreen was never called.
     */
    private Object pendingArgument;

    /**
     * When the intent carries a parcelable error, opens the error screen for it; otherwise tells
     * the billing listener, if one is set, to cancel. In both cases the host then gets
     * setButtonsVisible(false, -1, -1).
     */
    private BroadcastReceiver errorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra("UI_ERROR_PARCELABLE")) {
                ParcelableError error = ErrorHelper.getErrorFromIntent(intent);
                ErrorHelper.startErrorActivity(context, error);
                String message = "UI error " + error.getType();

            } else if (getBillingListener() != null) {
                getBillingListener().onCancel();
            }
            handler.setButtonsVisible(false, -1, -1);
        }
    };

    /**
     * Calls setButtonsVisible(false, -1, -1) on the host for any received UI_ERROR broadcast,
     * without reading its extras.
     */
    private BroadcastReceiver uiErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handler.setButtonsVisible(false, -1, -1);
        }
    };

    private ParcelableAccountInformation accountInfo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        try {
            // Rethrows with a message naming the activity, so a host that is not an OobeHost fails
            // at view creation.
            handler = (OobeHost)getActivity();
        } catch (ClassCastException cce) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OOBEFragmentHandler");
        }

        // The activity must also be an ItsOnActivity, or this cast throws ClassCastException.
        activity = (ItsOnActivity)getActivity();

        handler.getPrimaryButton().setText(StringRes.add_card_button);
        handler.getSecondaryButton().setVisibility(View.VISIBLE);

        // The card view is given the host's primary button, and the session becomes its callback.
        cardView = new EditCreditCardView(
                activity,
                handler.getPrimaryButton());

        cardView.setCallback(getSession());

        return cardView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered only while the fragment is resumed and restricted to senders holding the
        // permission from getSettings; the matching unregister is in onPause.
        context.registerReceiver(uiErrorReceiver,
                new IntentFilter("com.brametor.android.UI_ERROR"),
                getSettings().getPermission(),
                null);

        // Prefills again on every resume. The name on the card is first and last name joined by
        // one space, so "A" and "B" give "A B", and a null part appears as the text null.
        accountInfo = getSession().getAccountInformation();
        if (accountInfo != null) {
            cardView.setAddressFields(accountInfo.getContactAddress());
            cardView.setNameOnCard(String.format(
                    "%s %s",
                    accountInfo.getFirstName(),
                    accountInfo.getLastName()));
        }

        handler.showTitle(StringRes.add_card_title);
        handler.getPrimaryButton().setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        context.unregisterReceiver(uiErrorReceiver);
    }

    @Override
    public final void reloadContent() {
    }

    @Override
    public final void showScreen(Object arg) {
        pendingArgument = arg;
    }

    @Override
    public final void hideKeyboard() {
        // Uses the card view's focused direct child. When nothing inside the card view has focus,
        // or no input service is returned, the keyboard is left as it is.
        View v = cardView.getFocusedChild();
        InputMethodManager imm = (InputMethodManager)activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public final void submit() {
        // The save choice counts only while the checkbox is visible, so a hidden checked box is
        // ignored. Progress is shown only when saveCard returns true.
        boolean checked = (cardView.storedCheckBox.getVisibility() == View.VISIBLE
                && cardView.storedCheckBox.isChecked());
        if (cardView.saveCard(checked)) {
            handler.setButtonsVisible(true, StringRes.add_card_progress, -1);
        }
    }

    @Override
    public final void cancel() {
        // Navigates back to the order-plan step, handing over whatever showScreen last stored.
        handler.navigate(OobeStep.CREATE_ORDER_PLAN, pendingArgument);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Focus goes to the card view once its view exists, so hideKeyboard usually finds a
        // focused child.
        cardView.requestFocus();
    }

    @Override
    public final View getView2() {
        return null;
    }

    public final EditCreditCardView getCardView() {
        return cardView;
    }

    public final OrderCallbacks getBillingListener() {
        return billingListener;
    }

    public final void setBillingListener(OrderCallbacks listener) {
        this.billingListener = listener;
    }


}
