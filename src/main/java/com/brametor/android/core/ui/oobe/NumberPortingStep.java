/*
 * Step handler for confirming number porting details. The confirmation view is stored on the
 * activity, so PortingResultReceiver can change its state. showScreen fills the view from
 * activity.portingInformation, sets up the buttons, and registers resultReceiver for the
 * add/update and start-port result actions; hideKeyboard unregisters it. submit shows dialog 1,
 * and cancel navigates to NUMBER_PORTING with true.
 */
package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.view.View;

import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;

public class NumberPortingStep implements OobeStepHandler {

    final OOBEActivity activity;
    Context context;
    BroadcastReceiver resultReceiver;

    public NumberPortingStep(OOBEActivity activity, Context context) {
        this.activity = activity;
        resultReceiver = new PortingResultReceiver(this);
        this.context = context;
    }

    @Override
    public final View getView2() {
        // Created once per activity and reused on later calls.
        if (activity.portingConfirmationView == null) {
            activity.portingConfirmationView = new NumberPortingConfirmationView(context);
        }
        return activity.portingConfirmationView;
    }

    @Override
    public final void submit() {
        activity.showDialog(1);
    }

    @Override
    public final void cancel() {
        activity.navigate(OobeStep.NUMBER_PORTING, new Boolean(true));
    }

    /**
     * Can be overridden. The final showScreen reads the title through this method, so a subclass
     * can change only the title.
     */
    protected int getTitleResId() {
        return StringRes.number_porting_title;
    }

    @Override
    public final void showScreen(Object obj) {
        activity.statusText.setText(getTitleResId());
        activity.secondaryButton.setVisibility(View.VISIBLE);
        activity.secondaryButton.setText(StringRes.porting_secondary_button);
        activity.secondaryButton.setEnabled(true);
        activity.primaryButton.setText(StringRes.porting_primary_button);
        activity.primaryButton.setVisibility(View.VISIBLE);
        activity.primaryButton.setEnabled(true);
        // portingConfirmationView is used without a null check, so getView2 must run before
        // showScreen.
        activity.portingConfirmationView.showInformation(activity.portingInformation);
        // USER_INPUT is also the state that PortingResultReceiver returns to after an error.
        activity.portingConfirmationView.setState(PortingState.USER_INPUT);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brametor.android.INTENT_ADD_UPDATE_PORT_NUMBER_RESULT");
        intentFilter.addAction("com.brametor.android.INTENT_START_PORT_NUMBER_RESULT");
        // Both actions share one receiver, which tells them apart by action name.
        OOBEActivity.registerReceiver(activity, resultReceiver, intentFilter, ItsOnActivity.appType.getPermission(), null);
    }

    @Override
    public final void hideKeyboard() {
        // Pairs with the registration made in showScreen.
        OOBEActivity.unregisterReceiver(activity, resultReceiver);
    }

}
