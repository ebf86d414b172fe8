/*
 * Confirms an order paid by credit card: it builds a price summary fragment and a card selection
 * fragment, wires the confirm and cancel buttons, and reads any top-up outcome or adjustment
 * amount from the launching Intent. Confirm checks the network, then asks the card fragment's
 * presenter to advance and posts a drawer-style transaction notification keyed by the fragment's
 * last correlation id. When the account state changes, the presenter submits the order. The action
 * bar's progress bar follows the ToggleCallback handed out through getToggleCallback.
 */
package com.brametor.android.core.ui.billing;

import org.slf4j.LoggerFactory;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ActivityHost;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.ToggleCallback;
import com.brametor.android.core.util.DialogHelper;
import com.markupartist.android.widget.ActionBar;

import java.math.BigDecimal;

import org.slf4j.Logger;

public class ConfirmOrderCreditCardSelectionActivity extends ItsOnActivity implements ActivityHost {

    private static final Logger logger = LoggerFactory.getLogger(ConfirmOrderCreditCardSelectionActivity.class);
    ActionBar actionBar;
    private Button confirmButton;
    private Button cancelButton;
    private TextView headerText;
    private LinearLayout summaryLayout;
    private TextView summaryAmount;
    private TextView summaryTotal;
    private TextView balanceText;
    private ConfirmOrderPriceFragment priceFragment;
    ConfirmOrderCreditCardSelectionFragment creditCardFragment;
    private boolean topUpSucceeded;
    private String topUpErrorTitle;
    private String topUpErrorMessage;
    private String pendingCurrency = null;
    private boolean hasExtras = false;

    /**
     * Hosted fragments reach this callback through getToggleCallback; visible maps to 0 and hidden
     * maps to 4, and the value is passed straight to the action bar.
     */
    ToggleCallback visibilityListener = new ToggleCallback(){
        @Override
        public final void onToggle(boolean visible) {
            int i = visible ? 0 : 4;
            actionBar.setProgressBarVisibility(i);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every fragment is built again below with the objects it is handed (the card selection
        // takes no empty constructor), so none is restored from a saved state.
        super.onCreate(null);
        serviceManager = getPreferences();
        setContentView(LayoutRes.confirm_order_credit_card_selection);
        actionBar = (ActionBar)findViewById(IdRes.action_bar);
        setupActionBar(actionBar);
        actionBar.setTitle(StringRes.confirm_order_title);

        summaryLayout = (LinearLayout)findViewById(IdRes.summary_layout);
        summaryAmount = (TextView)findViewById(IdRes.summary_amount);
        summaryTotal = (TextView)findViewById(IdRes.summary_total);
        balanceText = (TextView)findViewById(IdRes.balance_text);
        balanceText.setVisibility(View.VISIBLE);

        headerText = (TextView)findViewById(IdRes.header_text);
        // The header background is replaced only when the custom UI supplies that drawable;
        // otherwise the layout's own background stays.
        if(customUI.hasDrawable(CoreDrawables.headerBackground)) {
        headerText.setBackgroundDrawable(getResources().getDrawable(CoreDrawables.headerBackground));
        }

        confirmButton = (Button)findViewById(IdRes.confirm_button);
        confirmButton.setText(StringRes.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPreferences();
                // With no network the order is not advanced and no notification is posted.
                if (!DialogHelper.ensureNetworkEnabled(ConfirmOrderCreditCardSelectionActivity.this)) {
                        return;
                }
                creditCardFragment.getPresenter().advance();
                // Because showInDrawer is true, BillingNotifier builds an empty Intent and ignores
                // the null message, the false top-up flag and the empty strings.
                BillingNotifier.showTransactionNotification(getContext(), false, true, creditCardFragment.getLastCorrelationId(), getResources().getString(StringRes.transaction_notification_title), null, false, "", "", "");
            }
        });
        cancelButton = (Button)findViewById(IdRes.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Any extras, even ones without top-up keys, set hasExtras; the error title and message
        // are read only when the status key is present and false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.hasExtras = true;
            if (extras.containsKey("CREDIT_CARD_TOPUP_STATUS")) {
                this.topUpSucceeded = extras.getBoolean("CREDIT_CARD_TOPUP_STATUS");
                if (!this.topUpSucceeded) {
                    this.topUpErrorTitle = extras.getString("CREDIT_CARD_TOPUP_ERROR_TITLE");
                    this.topUpErrorMessage = extras.getString("CREDIT_CARD_TOPUP_ERROR_MESSAGE");
                }
            }
        }

        // The currency comes from serviceManager, so serviceManager must be assigned above before
        // this line runs.
        priceFragment = ConfirmOrderPriceFragment.newInstance(serviceManager.getCurrencyCode());

        creditCardFragment = new ConfirmOrderCreditCardSelectionFragment(priceFragment, confirmButton, cancelButton);
        headerText.setText(StringRes.confirm_order_header);
        applyAdjustmentEntry();

        // The transaction is only scheduled here, so neither fragment is attached yet when
        // applyAdjustmentEntry runs again below; commitAllowingStateLoss avoids an exception if
        // the state was already saved.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(IdRes.price_frame, priceFragment);
        transaction.add(IdRes.credit_card_frame, creditCardFragment);
        transaction.commitAllowingStateLoss();
        applyAdjustmentEntry();
    }

    private void applyAdjustmentEntry() {
        Bundle extras = getIntent().getExtras();
        // Intents from the top-up notification carry extras without an adjustment amount
        if (extras != null && extras.getString("ADJUSTMENT_ENTRY_KEY") != null) {
            // The string must parse as a decimal, for example 12.50; otherwise the BigDecimal
            // constructor throws NumberFormatException out of onCreate.
            BigDecimal d = new BigDecimal(extras.getString("ADJUSTMENT_ENTRY_KEY"));
            creditCardFragment.setOrderAmount(d);
        }
    }

    /** Opened before the service was bound (e.g. from a notification): the order starts once it is. */
    @Override
    protected final void onAccountStateChanged() {
        creditCardFragment.getPresenter().submitOrder();
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final ToggleCallback getToggleCallback() {
        return visibilityListener;
    }

}
