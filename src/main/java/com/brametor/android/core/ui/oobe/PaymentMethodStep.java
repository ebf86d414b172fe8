/*
 * Payment-method step of setup, built on the credit card view that the activity holds. getView2
 * creates and configures that view once, then fetches payment methods on every call. showScreen
 * sets the button and status labels. submit registers PaymentChangeReceiver, sets the
 * join-from-payment flag and saves the card, and that receiver later either shows an error or
 * navigates on. cancel moves to the BML warning step, and hideKeyboard unregisters the receiver.
 */
package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.view.View;

import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.account.EditCreditCardView;
import com.brametor.android.core.ui.account.EditMode;

final class PaymentMethodStep implements OobeStepHandler {
    final OOBEActivity activity;
    Context context;
    private BroadcastReceiver paymentChangeReceiver;


    public PaymentMethodStep(OOBEActivity activity, Context context) {
        this.activity = activity;
        paymentChangeReceiver = new PaymentChangeReceiver(this);
        this.context = context;
    }

    @Override
    public void submit() {
        // The receiver is registered on submit, before saveCard, and covers both status and
        // method-update broadcasts.
        IntentFilter paymentChangeFilter = new IntentFilter();
        paymentChangeFilter
                .addAction("com.brametor.android.INTENT_PAYMENT_CHANGE_STATUS");
        paymentChangeFilter
                .addAction("com.brametor.android.INTENT_UPDATE_PAYMENT_METHODS");
        activity.safeLocalBroadcastReceiverRegister(paymentChangeReceiver,
                paymentChangeFilter, ItsOnActivity.appType.getPermission(), null);

        // The flag is set before the save; PaymentChangeReceiver clears it on both the error path
        // and the success path.
        activity.setJoingingAccountFromPaymentInfo(true);
        // The future-use choice counts only when the checkbox is both visible and checked, so a
        // hidden but checked box gives false.
        boolean selectedPayment = activity.creditCardView.futureUseCheckBox
                .getVisibility() == View.VISIBLE
                && activity.creditCardView.futureUseCheckBox.isChecked();
        activity.creditCardView.saveCard(selectedPayment);
    }

    @Override
    public void showScreen(Object params) {
        // showScreen leaves the primary button's visibility and enabled state to earlier code;
        // getView2 enables it.
        activity.secondaryButton.setVisibility(View.VISIBLE);
        activity.secondaryButton.setText(StringRes.payment_skip_button);
        activity.primaryButton.setText(StringRes.payment_next_button);
        activity.statusText.setText(StringRes.add_payment_method_status);
    }

    @Override
    public View getView2() {
        // The view is stored on the activity, so it is built and configured only once and then
        // reused.
        if (activity.creditCardView == null) {
            activity.creditCardView = new EditCreditCardView(context);
            activity.creditCardView
                    .setListener(new PaymentMethodListener(this));
            activity.creditCardView
                    .setCallback(activity.serviceManager);
            activity.creditCardView.setMode(EditMode.ADD);
            // The view starts in ADD mode with no existing payment method loaded.
            activity.creditCardView.loadPaymentMethod((ParcelablePaymentMethod) null);
        }
        // Even when the view is reused, each call re-enables the primary button and asks the
        // service manager to fetch payment methods again.
        activity.primaryButton.setEnabled(true);
        activity.serviceManager.fetchPaymentMethods();
        return activity.creditCardView;
    }

    @Override
    public void cancel() {
        // reset post init screen step
        activity.setPostInitStep(null);
        // The post-init step is cleared before moving to the BML warning step.
        activity.navigate(OobeStep.ADD_PAYMENT_METHOD_BML_WARNING, null);
    }

    @Override
    public void hideKeyboard() {
        // Any exception from unregistering is caught and ignored.
        try{
            activity.safeLocalBroadcastReceiverUnregister(paymentChangeReceiver);
        } catch (Exception ex){

        }

    }
}
