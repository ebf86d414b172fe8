/*
 * Turns the join-account result broadcast into the next step of setup. The string in the
 * INTENT_JOIN_ACCOUNT_RESULT extra picks the branch. Plain failures navigate to
 * ACCOUNT_JOIN_ERROR. Authentication failures branch on the network and timeout flags and on
 * OOBEActivity's static reconnect counter, and the control app shows a dialog where other apps
 * navigate. INIT_CATALOG reveals the result texts and sets ACCOUNT_LINK as the post-init step, and
 * any other value is handled as success. The receiver uses the views bound by
 * AccountJoinStep.showScreen and shares the static reconnectAttempts and reconnectDeadline with
 * OOBEActivity.
 */
package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.FirstUseTip;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.UiHelper;

import java.util.Date;

final class JoinResultReceiver extends BroadcastReceiver {
    final AccountJoinStep owner;

    JoinResultReceiver(AccountJoinStep step) {
        owner = step;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String joinResult = intent
                .getStringExtra("INTENT_JOIN_ACCOUNT_RESULT");
        Log.d("DEBUG", "joinResultReceiver :" + joinResult);
        // A broadcast without the result extra is ignored.
        if (joinResult != null) {
            // FAILURE and FAILURE_RETRY share the generic message and, unlike the other failures,
            // skip routeByInitStatus.
            if ("FAILURE".equals(joinResult) || "FAILURE_RETRY".equals(joinResult)) {
                owner.activity.navigate(OobeStep.ACCOUNT_JOIN_ERROR, StringRes.join_error_message);
            } else if ("FAILURE_ACCOUNT_SUSPENDED".equals(joinResult)) {
                owner.activity.routeByInitStatus(false);
                owner.activity.navigate(OobeStep.ACCOUNT_JOIN_ERROR, StringRes.join_error_account_suspended);
            } else if ("ACCOUNT_BALANCE_NOT_COVER_PRORATED_LINE_FEE".equals(joinResult)) {
                // This error text comes from the intent rather than a string resource, and it is
                // null when that extra is absent.
                String errorMessage = intent.getStringExtra("com.brametor.android.INTENT_JOIN_ACCOUNT_MESSAGE_RESULT");

                owner.activity.routeByInitStatus(false);
                owner.activity.navigate(OobeStep.ACCOUNT_JOIN_ERROR, errorMessage);
            } else if ("FAILURE_MAX_SUBSCRIBERS_PER_ACCOUNT".equals(joinResult)) {
                owner.activity.routeByInitStatus(false);
                owner.activity.navigate(OobeStep.ACCOUNT_JOIN_ERROR,
                        StringRes.join_error_max_subscribers);
            } else if ("AUTH_FAILED".equals(joinResult)) {
                owner.activity.routeByInitStatus(false);
                // Both flags default to false when the extras are missing.
                boolean isDeviceCredentialError = intent.getBooleanExtra(
                        "isTimedOut", false);
                boolean isNetworKError = intent.getBooleanExtra(
                        "isNetworkFailure", false);
               // The network flag is checked first, so when both flags are set the network branch
               // wins.
               if (isNetworKError) {
                    String title = owner.activity
                            .getString(StringRes.connection_error_title);
                    String message = owner.activity.getString(StringRes.join_error_message);
                   if(AppType.CONTROL_APP.equals(ItsOnActivity.appType.getAppType())){
                       // The control app shows a dialog and stays on this screen; other apps
                       // navigate and return, which skips the preventBack reset below.
                       DialogHelper
                               .showErrorDialog(title, message, owner.activity, true);
                   } else {
                       owner.activity.navigate(OobeStep.ACCOUNT_JOIN_ERROR,
                               StringRes.join_error_message);
                       return;
                   }
                } else if (!isDeviceCredentialError) {
                    String title = owner.activity
                            .getString(StringRes.auth_failed_title);
                    String message = "";
                    // The counter is decremented before the test. Starting from 10, the first
                    // failure leaves 9 and uses the attempts-remaining text with 9. Going from 2
                    // to 1 uses the one-attempt text. Going from 1 to 0 falls through to the
                    // lockout branch.
                    if (--OOBEActivity.reconnectAttempts > 0) {
                        if (OOBEActivity.reconnectAttempts > 1) {
                            message = String
                                    .format(owner.activity
                                                    .getString(StringRes.auth_failed_attempts_remaining),
                                            OOBEActivity.reconnectAttempts);
                        } else if (OOBEActivity.reconnectAttempts == 1) {
                            message = String
                                    .format(owner.activity
                                                    .getString(StringRes.auth_failed_one_attempt_remaining),
                                            OOBEActivity.reconnectAttempts);
                        }
                        if(AppType.CONTROL_APP.equals(ItsOnActivity.appType.getAppType())){
                            DialogHelper.showErrorDialog(title, message,
                                    owner.activity, false);
                        }else{
                            owner.activity.navigate(OobeStep.ACCOUNT_JOIN_ERROR,
                                    StringRes.auth_failed_message);
                            return;
                        }
                    } else {
                        // On lockout the primary button stops taking clicks for every app type.
                        owner.activity.primaryButton.setClickable(false);
                        message = owner.activity
                                .getString(StringRes.auth_failed_locked_out);
                        if(AppType.CONTROL_APP.equals(ItsOnActivity.appType.getAppType())){
                            owner.activity.primaryButton.setEnabled(false);
                            // The deadline is 15 × 60 × 1000 = 900000 ms from now, and
                            // reconnectTimer is first posted after one second.
                            OOBEActivity.reconnectDeadline = (new Date()).getTime() + 15 * 60 * 1000;
                            owner.activity.uiHandler.postDelayed(owner.activity.reconnectTimer, 1 * 1000);
                            DialogHelper
                                    .showErrorDialog(title, message, owner.activity, false);
                        }else{
                            owner.activity.navigate(OobeStep.ACCOUNT_JOIN_ERROR, StringRes.auth_failed_locked_out);
                            return;
                        }
                    }
                } else {
                    String title = owner.activity
                            .getString(StringRes.connection_error_title);
                    String message = owner.activity.getString(StringRes.join_error_message);
                    if(AppType.CONTROL_APP.equals(ItsOnActivity.appType.getAppType())){
                        DialogHelper
                                .showErrorDialog(title, message, owner.activity, false);
                    }else{
                        owner.activity.navigate(OobeStep.ACCOUNT_JOIN_ERROR,
                                StringRes.join_error_message);
                        return;
                    }
                }
                // Every non-control-app path above has already returned, so only the control app
                // reaches this line and has Back re-enabled after its dialog.
                owner.activity.preventBack = false;
            } else if ("INIT_CATALOG"
                    .equals(joinResult)) {
                // The wait message is swapped for the two result texts.
                owner.waitMessage.setVisibility(View.GONE);
                owner.primaryText.setVisibility(View.VISIBLE);
                owner.secondaryText.setVisibility(View.VISIBLE);
                owner.activity.preventBack = true;

                // This result resets the shared counter to 10 and clears any lockout deadline.
                OOBEActivity.reconnectAttempts = 10;
                OOBEActivity.reconnectDeadline = 0L;
                // Update post init step to account link
                owner.activity.setPostInitStep(OobeStep.ACCOUNT_LINK);
            } else if (AppType.CONTROL_APP.equals(ItsOnActivity.appType.getAppType())) {
                // For the control app, any result not matched above is treated as success and
                // leaves setup for the dashboard.
                owner.activity.preventBack = false;

                // Remember the flag in FirstUseTip
                boolean firstUseTipDismissed = FirstUseTip
                        .isDismissed(owner.activity);

                // Clear all the shared pref when Control app exit
                SharedPreferences settings = PreferenceManager
                        .getDefaultSharedPreferences(owner.activity);
                // The FirstUseTip flag read above is restored after the clear, so it survives the
                // wipe of the default preferences.
                SharedPreferences.Editor edit = settings.edit();
                edit.clear();
                // commit writes synchronously, so the clear is finished before the flag is written
                // back.
                edit.commit();

                FirstUseTip.setDismissed(owner.activity,
                        firstUseTipDismissed);
                owner.activity.setPostInitStep(null);
                UiHelper.disableOobe(context);
                owner.activity.goToDashboard();
                // The setup activity is finished once the dashboard has been started.
                owner.activity.finish();
            } else {
                // For other apps, any unmatched result reveals the result texts and sets
                // ACCOUNT_JOIN_SUCCESS as the post-init step.
                owner.waitMessage.setVisibility(View.GONE);
                owner.primaryText.setVisibility(View.VISIBLE);
                owner.secondaryText.setVisibility(View.VISIBLE);

                // Update post init step to account join success
                owner.activity.setPostInitStep(OobeStep.ACCOUNT_JOIN_SUCCESS);
                // Notifications are restored according to startNotifications, which showScreen
                // derived from whether the ScreenText body was non-empty.
                owner.activity.serviceManager.setNotificationsEnabled(owner.activity.startNotifications);
            }

        }
    }
}
