/*
 * Walks the user through paying suspension charges to reactivate the account in two steps, kept in
 * an EnumMap keyed by ConfirmType: a purchase confirmation that lists the charges, then an order
 * step with price and card selection fragments. onCreate points both buttons at whichever step is
 * current, builds both steps, and builds the fragments from the charges in the launching intent.
 * onResumeFragments then enters the first step, once. Each step's onStart adds its fragments and
 * sets the title and button labels, and its onStop removes them. A ready purchase on the order
 * step ends in onRefresh, which asks the service to resume the account.
 */
package com.brametor.android.core.ui.account;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.api.ParcelableSuspensionCharge;
import com.brametor.android.core.CoreColors;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ActivityHost;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.ToggleCallback;
import com.brametor.android.core.ui.billing.ConfirmOrderCardSelectionFragment;
import com.brametor.android.core.ui.billing.ConfirmOrderPriceFragment;
import com.brametor.android.core.ui.billing.OrderFlow;
import com.brametor.android.core.ui.billing.Refreshable;
import com.brametor.android.core.ui.catalog.PurchaseDialogs;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;
import com.markupartist.android.widget.ActionBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EnumMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Two-step flow for paying the suspension charges that reactivate the account:
 * the charges are confirmed first, then the order and payment card.
 */
public class ReactivateAccountActivity extends ItsOnActivity implements
        ActivityHost, Refreshable {

    private static final Logger LOG = LoggerFactory.getLogger(ReactivateAccountActivity.class);
    Button primaryButton;
    Button secondaryButton;
    TextView titleText;
    LinearLayout summaryLayout;
    TextView summaryLabel;
    ReactivateAccountConfirmPurchaseFragment purchaseFragment;
    ConfirmOrderPriceFragment priceFragment;
    ConfirmOrderCardSelectionFragment cardSelectionFragment;
    /**
     * Behaviour for each step type, filled once in onCreate with both steps; goToStep ignores any
     * type that has no entry here.
     */
    private EnumMap<ConfirmType, ReactivationCallbacks> steps;

    /**
     * The step whose callbacks the buttons use; null until onResumeFragments enters the first
     * step, and that null is how onResumeFragments tells the flow has not started.
     */
    ReactivationCallbacks currentStep = null;
    ActionBar actionBar;

    /**
     * Handed out through getToggleCallback so hosted fragments can show or hide the action bar
     * progress indicator; when hidden it uses INVISIBLE, which keeps the space it takes in the
     * layout.
     */
    ToggleCallback actionBarListener = new ToggleCallback() {
        @Override
        public void onToggle(boolean visible) {
            actionBar.setProgressBarVisibility((visible) ? View.VISIBLE : View.INVISIBLE);
        }
    };

    @Override
    public Context getContext () {
        return this;
    }

    @Override
    public ItsOnServiceConnector getPreferences () {
        return this.serviceManager;
    };

    @Override
    public ToggleCallback getToggleCallback () {
        return this.actionBarListener;
    };

    @Override
    public void onToggleApplied () {
        // Paints the fragment container with the content background color; the colors and ids
        // arrays are paired by index.
        int[] colors = { CoreColors.content_background_color };
        int[] ids = { IdRes.fragment_container };
        applyBackgroundColors(colors, ids);
    }

    protected void goToStep(ConfirmType stepType) {
        // Stops the current step and starts the requested one
        if (steps.containsKey(stepType)) {
            ReactivationCallbacks newStep = steps.get(stepType);

            // The old step's removal transaction is committed before the new step's add, so the
            // two steps never put fragments into the shared container together.
            if (currentStep != null) {
                currentStep.onStop();
            }
            currentStep = newStep;

            LOG.debug("Entering:" + stepType.name());
            currentStep.onStart();
        }
    }

    /*
     * Applies the custom text colors of the summary area.
     */
    private void applyTexts () {
        // Paired by index with ids: both labels take the summary text color and the value takes
        // the value color; a color is set only when the custom UI defines it and the view exists
        // in this layout.
        int[] attributes = { CoreColors.summary_text_color, CoreColors.summary_text_color,
                CoreColors.summary_value_text_color, };
        int[] ids = {
                IdRes.summary_label,
                IdRes.summary_item_label,
                IdRes.summary_item_value
        };

        for (int i = 0; i < ids.length; i++) {
            if (customUI.hasColor(attributes[i])) {
                TextView t = (TextView) findViewById(ids[i]);
                if (t != null) {
                    t.setTextColor(getResources().getColor(attributes[i]));
                }
            }
        }
    }

    /**
     * Builds all three fragments in the account currency and gives the card selection the sum of
     * the charge amounts, e.g. charges of 2.50 and 1.25 give 3.75. With no service connection or
     * no account information, no fragment is built.
     */
    private void setupPurchaseFragments(ArrayList<ParcelableSuspensionCharge> charges) {
        ParcelableAccountInformation ai = (this.serviceManager == null) ? null : this.serviceManager.getAccountInformation();
        if (ai != null) {
            BigDecimal total = new BigDecimal(0);
            for (ParcelableSuspensionCharge c : charges) {
                total = total.add(c.getAmount());
            }
            this.purchaseFragment = new ReactivateAccountConfirmPurchaseFragment(this, ai.getCurrencyCode(), charges);
            this.priceFragment = ConfirmOrderPriceFragment.newInstance(ai.getCurrencyCode());
            // The card selection drives the price fragment and this activity's own two buttons,
            // and reports navigation back to this activity.
            this.cardSelectionFragment = new ConfirmOrderCardSelectionFragment(this.priceFragment, this.primaryButton, secondaryButton);
            this.cardSelectionFragment.setNavigationListener(this);
            this.cardSelectionFragment.setPurchaseAmount(total);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every fragment is built again below with the objects it is handed (the card selection
        // takes no empty constructor), so none is restored from a saved state.
        super.onCreate(null);
        setContentView(LayoutRes.reactivate_account_activity);
        setPaymentRequired(true);

        this.actionBar = (ActionBar) findViewById(IdRes.action_bar);
        setupActionBar(this.actionBar);

        this.actionBar.setTitle(StringRes.reactivate_account_title);
        // Starts hidden; afterwards actionBarListener shows or hides it.
        this.actionBar.setProgressBarVisibility(View.GONE);

        this.titleText = (TextView) findViewById(IdRes.title_text);
        // The title background is replaced only when the custom UI supplies one.
        if (customUI.hasDrawable(CoreDrawables.title_background)) {
            this.titleText.setBackgroundDrawable(getResources().getDrawable(CoreDrawables.title_background));
        }

        this.summaryLabel = (TextView) findViewById(IdRes.summary_label);
        this.summaryLayout = (LinearLayout) findViewById(IdRes.summary_layout);

        this.primaryButton = (Button) findViewById(IdRes.primary_button);
        // Both buttons delegate to the current step, so their meaning changes with it: Continue
        // and Cancel on the purchase step, Purchase and Back on the order step.
        this.primaryButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        currentStep.onSave();
                    }
                });

        this.secondaryButton = (Button) findViewById(IdRes.secondary_button);
        this.secondaryButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        currentStep.onClear();
                    }
                });

        this.steps = new EnumMap<ConfirmType, ReactivationCallbacks>(ConfirmType.class);

        this.steps.put(ConfirmType.CONFIRMPURCHASE, new ReactivationCallbacks() {

            @Override
            public void onSave() {
                // Moving on to the order step needs the network; without it the user is offered a
                // dialog that prompts for settings and stays on this step.
                if (UiHelper.isNetworkAvailable(getContext())) {
                    goToStep(ConfirmType.CONFIRMORDER);
                } else {
                    DialogHelper.createSettingsPromptDialog(ReactivateAccountActivity.this).show();
                }
            }

            @Override
            public void onClear() {
                // Cancel on the first step leaves the whole flow.
                finish();
            }

            @Override
            public void onStart() {
                titleText.setText(StringRes.reactivate_account_confirm_purchase_title);

                primaryButton.setEnabled(true);
                primaryButton.setText(StringRes.button_continue);
                
                secondaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setEnabled(true);
                secondaryButton.setText(StringRes.button_cancel);

                // commitAllowingStateLoss lets the change run even after the state has been saved;
                // the fragment then is not in the saved state, which fits onCreate never restoring
                // one.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(IdRes.fragment_container, purchaseFragment);
                ft.commitAllowingStateLoss();
            }

            @Override
            public void onStop() {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(purchaseFragment);
                ft.commitAllowingStateLoss();
            }
        });

        this.steps.put(ConfirmType.CONFIRMORDER, new ReactivationCallbacks() {

            @Override
            public void onSave() {
                // Without network a click does nothing on this step. Otherwise the card
                // selection's order flow picks the action: ready to purchase sends the resume
                // request through onRefresh, a card top-up step advances the flow, a redeem step
                // redeems against the current order id, and any other step is ignored.
                if (UiHelper.isNetworkAvailable(getContext())) {
                    OrderFlow controller = cardSelectionFragment.getPurchaseController();

                    switch (controller.getStep()) {
                        case READY_TO_PURCHASE:

                            // Signal to resume.
                            onRefresh();
                            break;

                        case ADD_MONEY_WITH_CREDIT_CARD:
                            controller.advance();
                            break;

                        case REDEEM:
                            controller.redeemCashCard(controller.getOrderId());
                            break;

                        default:
                            break;
                    }
                }
            }

            @Override
            public void onClear() {
                // Back returns to the purchase step, after hiding any soft keyboard still open
                // from this step.
                hideKeyboard();
                goToStep(ConfirmType.CONFIRMPURCHASE);
            }

            @Override
            public void onStart() {
                titleText.setText(StringRes.confirm_order_title);
                
                // The summary area is visible only during this step; onStop hides it again.
                summaryLabel.setVisibility(View.VISIBLE);
                summaryLayout.setVisibility(View.VISIBLE);

                primaryButton.setEnabled(true);
                primaryButton.setText(StringRes.button_purchase);

                secondaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setEnabled(true);
                secondaryButton.setText(StringRes.button_back);

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Price and card selection go into two different containers but are added in one
                // transaction, so both appear together.
                ft.add(IdRes.price_container, priceFragment);
                ft.add(IdRes.fragment_container, cardSelectionFragment);
                ft.commitAllowingStateLoss();
            }

            @Override
            public void onStop() {
                summaryLabel.setVisibility(View.GONE);
                summaryLayout.setVisibility(View.GONE);

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(priceFragment);
                ft.remove(cardSelectionFragment);
                ft.commitAllowingStateLoss();
            }

        });
        // The charges come from the launching intent's extras under this key. The fragments are
        // built after both steps exist and before onResumeFragments starts the first step.
        setupPurchaseFragments(this.getIntent().getExtras().<ParcelableSuspensionCharge>getParcelableArrayList("com.brametor.android.SUSPENSION_ACCOUNT_CHARGES"));

        applyTexts();
        // Applies the content background once the layout is in place.
        onToggleApplied();
    }

    /*
     * This will launch the purchase process
     */
    @Override
    protected void onResumeFragments () {
        // Runs after the fragments have resumed and enters the purchase step only the first time;
        // later resumes find currentStep set and keep the user on their current step.
        super.onResumeFragments();

        if (this.currentStep == null) {
            goToStep(ConfirmType.CONFIRMPURCHASE);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Each of the three ids builds its own purchase dialog; any other id returns null.
        Dialog dialog = null;

        switch (id) {
            case 1:
                dialog = PurchaseDialogs.createAuthDialog(this, 5);
                break;

            case 2:
                dialog = PurchaseDialogs.createConfirmDialog(this, 5);
                break;

            case 3:
                dialog = PurchaseDialogs.createNoticeDialog(this);
                break;
        }
        return dialog;
    }

    /*
     * Listens for the account resume broadcast and asks the service to resume
     * the suspended account.
     */
    @Override
    public void onRefresh() {
        // Without a service connection there is nothing to ask, so the call returns early.
        if (this.serviceManager == null) {
            return;
        }

        if (this.suspensionPreviewReceiver != null) {
            registerReceiver(this.suspensionResumeReceiver, new IntentFilter(
                    "com.brametor.android.INTENT_SUSPENSION_ACCOUNT_RESUME"),
                    this.appType.getPermission(),
                    null);
        }

        // Asks the service to resume the suspended account, passing no payment method.
        this.serviceManager.resumeAccountSuspension((ParcelablePaymentMethod) null);
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Wrapped so that an exception from unregisterReceiver, such as for a receiver that was
        // never registered, does not escape onDestroy.
        try {
            if (this.suspensionPreviewReceiver != null) {
                unregisterReceiver(this.suspensionResumeReceiver);
            }
        } catch (Exception ignore) {
        }

    }
}
