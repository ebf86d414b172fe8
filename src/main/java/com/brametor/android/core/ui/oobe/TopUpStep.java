/*
 * Runs the top-up step: a vertical layout with a stored payment methods view above a balance
 * configuration view. Both views get the service's payment methods on each showing. showScreen
 * registers TopUpReceiver for config and result broadcasts. submit disables the primary button,
 * marks the account as being created and submits the card list; TopUpReceiver then either moves on
 * to plan selection or re-enables the button and shows the error. hideKeyboard clears the creating
 * flag and unregisters the receiver. getView2 must run before showScreen and submit, which both
 * use the child views.
 */
package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.account.PaymentMethodView;
import com.brametor.android.core.ui.account.TopUpView;

import java.util.List;

final class TopUpStep implements OobeStepHandler {
    final OOBEActivity activity;
    /**
     * Null until getView2 runs; that null check makes the views get built only once.
     */
    private LinearLayout container;
    /**
     * View to display the list of stored payment methods.
     */
    private PaymentMethodView cardListView;

    /**
     * View to display the set balance configuration.
     */
    private TopUpView balanceView;
    Context context;

    public TopUpStep(OOBEActivity activity, Context context) {
        this.activity = activity;
        container = null;
        // TopUpReceiver uses this counter as the notification id and increments it per successful
        // result.
        topUpCount = 0;
        // A single receiver instance is kept so hideKeyboard can unregister the one that
        // showScreen registered.
        topUpReceiver = new TopUpReceiver(this);
        this.context = context;
    }

    @Override
    public final void submit() {
        // With a balance selected, the configuration must be saved first. If saveConfiguration
        // returns false, nothing is submitted and the button stays enabled.
        if (balanceView.hasSelection()) {
            if (balanceView.saveConfiguration()) {
                // Moving to the next screen is handled by a successful response from the service
                activity.primaryButton.setEnabled(false);
                OOBEActivity.setCreatingAccount(activity, true);
                cardListView.submit();
            }
        }
        else {
            // Moving to the next screen is handled by a successful response from the service
            activity.primaryButton.setEnabled(false);
            // The creating flag stays set until TopUpReceiver reports a failure or hideKeyboard
            // clears it.
            OOBEActivity.setCreatingAccount(activity, true);
            cardListView.submit();            
        }
    }

    @Override
    public final void showScreen(Object data) {
        activity.setPostInitStep(OobeStep.TOP_UP);

        activity.secondaryButton.setText(StringRes.skip);
        activity.secondaryButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        activity.primaryButton.setText(activity.getString(StringRes.topUpNow));
        activity.primaryButton.setEnabled(true);
        activity.statusText.setText(StringRes.topUpTitle);

        // One filter carries both actions, so a single receiver handles config updates and top-up
        // results.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brametor.android.INTENT_TOPUP_CONFIG");
        filter.addAction("com.brametor.android.INTENT_TOPUP_NOW_RESULT");

        // Registered on every showing and removed in hideKeyboard; a second showing without
        // hideKeyboard in between registers it again.
        OOBEActivity.registerReceiver(activity,
                                       topUpReceiver,
                                       filter,
                                       ItsOnActivity.appType.getPermission(),
                                       null);

        // The same list is given to both views, so they show the same payment methods.
        List<ParcelablePaymentMethod> methods = activity.serviceManager.getPaymentMethods();
        cardListView.setPaymentMethods(methods);
        balanceView.setPaymentMethods(methods);
    }

    @Override
    public final View getView2() {
        if (container == null) {
            container = new LinearLayout(context);
            cardListView = new PaymentMethodView(context, activity.serviceManager);
            balanceView = new TopUpView(context, activity.serviceManager);
            cardListView.setContainerVisible(false);
            balanceView.setContainerVisible(false);
            container.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.setOrientation(LinearLayout.VERTICAL);
            container.addView(cardListView);
            // A weight of 1 lets the balance view fill the vertical space left below the card
            // list.
            balanceView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            container.addView(balanceView);
        }

        return container;
    }

    /**
     * BroadcastReceiver for top-up configuration and top-up results.
     */
    BroadcastReceiver topUpReceiver;
    int topUpCount;

    @Override
    public final void cancel() {
        // Cancel, the Skip button here, ends the flow the same way as plan selection: it clears
        // the post-init step and finishes the activity.
        activity.setPostInitStep((OobeStep) null);
        activity.finish();
    }
    
    @Override
    public final void hideKeyboard() {
    	OOBEActivity.setCreatingAccount(activity, false);
        // Any exception is swallowed, so leaving the step also works when the receiver was never
        // registered or is already gone.
        try {
        	OOBEActivity.unregisterReceiver(activity, topUpReceiver);
        } catch (Exception e) {
        }  
    }
}
