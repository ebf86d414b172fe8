/*
 * Screen that shows the account balance, lets the user pick a payment method and starts a top-up.
 * onCreate builds the action bar and a PaymentMethodView panel and wires three buttons.
 * onAccountStateChanged requests a balance update and fills the balance and payment methods from
 * the service manager. While the screen is resumed, a broadcast receiver handles balance updates,
 * top-up results and payment method changes. It re-enables the top-up button and hides progress
 * when a result arrives, and shows an error when the result has no balance.
 */
package com.brametor.android.core.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brametor.android.api.ParcelableAccountBalance;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ConfirmationReceiver;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.util.UiHelper;
import com.markupartist.android.widget.ActionBar;

/**
 * This dialog presents the users account balance, allows payment method
 * selection, and initiates a TopupNow request.
 */
public class TopUpNowActivity extends ItsOnActivity {

    PaymentMethodView topUpPanel;

    Button closeButton;

    Button topUpButton;

    Button confirmButton;

    private ViewGroup panelContainer;

    TextView balanceText;

    ActionBar actionBar;

    /**
     * Increases by one for each successful top-up result and is passed to showNotification as a
     * string, so successive successes get different values: "0", "1", "2" and so on.
     */
    int resultCount = 0;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_top_up_now);

        actionBar = (ActionBar) findViewById(IdRes.action_bar);
        String titleText = getString(StringRes.top_up_now_title);
        actionBar.setTitle(titleText);

        setupActionBar(actionBar);

        panelContainer = (ViewGroup) findViewById(IdRes.payment_method_container);
        // The panel needs serviceManager, so it is created after super.onCreate, which presumably
        // sets up the base activity's fields.
        topUpPanel = new PaymentMethodView(this, serviceManager);
        topUpPanel.setContainerVisible(true);
        panelContainer.addView(topUpPanel);

        topUpButton = (Button) findViewById(IdRes.top_up_button);

        closeButton = (Button) findViewById(IdRes.close_button);
        confirmButton = (Button) findViewById(IdRes.confirm_button);

        balanceText = (TextView) findViewById(IdRes.account_balance);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        // The button stays disabled and progress stays visible until a top-up result broadcast
        // arrives, which blocks a second submit meanwhile.
        topUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                topUpPanel.submit();
                topUpButton.setEnabled(false);
                actionBar.setProgressBarVisibility(View.VISIBLE);
            }

        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the top-up straight to the service with the panel's current selection,
                // without going through the panel's submit.
                serviceManager.topUpNow(serviceManager.getSubscriberIdentity(), topUpPanel.getSelectedPaymentMethod());
            }

        });

        // topUpPanel must exist before this call, because onAccountStateChanged passes payment
        // methods into it.
        onAccountStateChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter inf = new IntentFilter();
        inf.addAction("com.brametor.android.ACCOUNT_BALANCE");
        inf.addAction("com.brametor.android.INTENT_TOPUP_NOW_RESULT");
        inf.addAction("com.brametor.android.INTENT_UPDATE_PAYMENT_METHODS");
        // Broadcasts are accepted only from senders holding the app type's permission. The
        // receiver is unregistered in onPause, so this registration and that call must stay
        // paired.
        registerReceiver(balanceReceiver, inf, appType.getPermission(), null);
        // Broadcasts are missed while paused, so the state is refreshed again on each resume.
        onAccountStateChanged();
    }

    BroadcastReceiver balanceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.brametor.android.INTENT_TOPUP_NOW_RESULT")) {
                ParcelableAccountBalance balance = (ParcelableAccountBalance) intent
                        .getParcelableExtra("ACCOUNT_BALANCE_VALUE");
                showBalance(balance);

                // The button and progress bar are restored before the null check, so a failed
                // top-up also unlocks the screen.
                topUpButton.setEnabled(true);
                actionBar.setProgressBarVisibility(View.GONE);
                // A null balance means the top-up failed, and the error extra from the same intent
                // is shown instead of a notification.
                if (balance == null) {
                    showError((ParcelableError) intent.getParcelableExtra("UI_ERROR_PARCELABLE"));
                    return;
                }
                ConfirmationReceiver.showNotification(TopUpNowActivity.this, true, getString(StringRes.top_up_success)
                        + " " + balance.getBalanceNumber().toPlainString(), "", Integer.toString(resultCount++), null);
            } else if (intent.getAction().equals("com.brametor.android.ACCOUNT_BALANCE")) {
                ParcelableAccountBalance balance = (ParcelableAccountBalance) intent
                        .getParcelableExtra("ACCOUNT_BALANCE_VALUE");
                showBalance(balance);
            } else if (intent.getAction().equals("com.brametor.android.INTENT_UPDATE_PAYMENT_METHODS")) {
                // The list is reloaded from the service manager, not from the intent.
                topUpPanel.setPaymentMethods(serviceManager.getPaymentMethods());
            }
        }

    };

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(balanceReceiver);
    }

    /**
     * A null balance is ignored, so the last shown value stays on screen.
     */
    public final void showBalance(ParcelableAccountBalance balance) {
        if (balance != null) {
            balanceText.setText(UiHelper.formatCurrency(balance.getBalanceNumber(), balance.getCurrencyCode()));
        }
    }

    @Override
    public final void onAccountStateChanged() {
        // Asks for a fresh balance, then shows the one the service manager already holds; later
        // ACCOUNT_BALANCE broadcasts replace it while the screen is resumed.
        serviceManager.updateAccountBalance();

        showBalance(serviceManager.fetchAccountBalance());

        topUpPanel.setPaymentMethods(serviceManager.getPaymentMethods());
    }

}
