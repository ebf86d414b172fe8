/*
 * Drives the account-join screen of the setup flow. showScreen first checks connectivity for the
 * control app, then turns off notifications, hides both activity buttons and binds the wait-layout
 * text views. It then registers two local receivers and, when given a ScreenText, asks the service
 * manager to join the account. JoinResultReceiver reads waitMessage, primaryText and secondaryText
 * from this object, and those fields are bound in showScreen before the receivers are registered.
 * hideKeyboard unregisters both receivers, which balances the registrations made in showScreen.
 */
package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametor.android.core.IdRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.UiHelper;

final class AccountJoinStep implements OobeStepHandler {
    final OOBEActivity activity;
    Context context;
    private AccountJoinWaitView waitView;
    TextView waitMessage;
    private ProgressBar progressBar;
    TextView primaryText;
    TextView secondaryText;
    private ScreenText joinResult;
    private BroadcastReceiver initStatusReceiver;
    BroadcastReceiver joinResultReceiver;

    public AccountJoinStep(OOBEActivity activity, Context context) {
        this.activity = activity;
        initStatusReceiver = new InitStatusReceiver(this);
        joinResultReceiver = new JoinResultReceiver(this);
        this.context = context;
    }

    @Override
    public void cancel() {
        // Navigates to this same step with null params, and in showScreen a null param skips the
        // joinAccount request.
        activity.navigate(OobeStep.ACCOUNT_JOIN, null);
    }

    @Override
    public void submit() {
    }

    @Override
    public void showScreen(Object params) {
        if (AppType.CONTROL_APP.equals(ItsOnActivity.appType.getAppType())) {
            // Without a network the settings dialog is shown and the method returns before any
            // view change or receiver registration.
            if (!UiHelper.isNetworkAvailable(activity)) {
                DialogHelper.createSettingsPromptDialog(activity).show();
                return;
            }else{
                // Back is blocked only for the control app, and only once a network is present.
                activity.preventBack = true;

            }
        }
        OOBEActivity.log.debug("Turn off notifications");
        // Notifications stay off during the join; JoinResultReceiver's success branch turns them
        // back on according to startNotifications.
        activity.serviceManager.setNotificationsEnabled(false);
        if (!AppType.CONTROL_APP.equals(ItsOnActivity.appType.getAppType())) {
            activity.statusText.setText(StringRes.joining_account_status);
        } else {
            activity.statusText.setText(StringRes.joining_account_status_control);
        }
        activity.contentContainer.setVisibility(View.VISIBLE);
        activity.secondaryButton.setVisibility(View.GONE);
        activity.secondaryButton.setEnabled(false);
        activity.primaryButton.setVisibility(View.GONE);
        activity.primaryButton.setEnabled(false);
        waitMessage = (TextView) activity.findViewById(IdRes.join_wait_message);
        progressBar = (ProgressBar) activity.findViewById(IdRes.join_progress_bar);
        primaryText = (TextView) activity.findViewById(IdRes.join_primary_text);
        secondaryText = (TextView) activity.findViewById(IdRes.join_secondary_text);

        // Both receivers are registered before joinAccount is called below, so they are in place
        // when its result broadcast arrives.
        activity.safeLocalBroadcastReceiverRegister(joinResultReceiver, new IntentFilter("com.brametor.android.INTENT_JOIN_ACCOUNT_RESULT"),
                ItsOnActivity.appType.getPermission(), null);

        activity.safeLocalBroadcastReceiverRegister(initStatusReceiver, new IntentFilter("com.brametor.android.INIT_STATUS"),
                ItsOnActivity.appType.getPermission(), null);

        if (params != null) {
            // params must be a ScreenText here, because any other non-null type fails the cast.
            joinResult = (ScreenText) params;
            // Notifications are started only when a body is present
            activity.setStartNotifications(!TextUtils
                    .isEmpty(joinResult.body));
            // The creating, joining and joined flags are reset before each join request is sent.
            activity.setCreatingAccount(true);
            activity.setJoingingAccount(false);
            activity.accountJoined = false;
            activity.serviceManager.joinAccount(joinResult.title, joinResult.subtitle,
                    joinResult.body);
        }
    }

    @Override
    public View getView2() {
        // The wait view is built on the first call and reused afterwards.
        if (waitView == null) {
            waitView = new AccountJoinWaitView(context);
        }
        return waitView;
    }

    @Override
    public void hideKeyboard() {
        // Any exception from either unregister call is caught and ignored.
        try{
            activity.safeLocalBroadcastReceiverUnregister(joinResultReceiver);
            activity.safeLocalBroadcastReceiverUnregister(initStatusReceiver);
        } catch (Exception ex){

        }

    }

}
