/*
 * Drives the permissions page. It sets the status text and buttons and builds a NumberChoiceView
 * lazily. On submit it broadcasts the selected role, then waits for a role-result broadcast. While
 * it waits, the next button is disabled, the view's options are shown and the back button is
 * hidden. The receiver then runs on the UI thread. It hides the options and re-enables next, then
 * navigates to ACCOUNT_JOIN_TRANSFER when the result carries no error parcelable, and otherwise
 * shows the hint. Cancel goes back to UPDATE_NICKNAME.
 */
package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.brametor.android.api.ParcelableError;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.util.DialogHelper;

final class UpdateRoleStep implements OobeStepHandler {
  final OOBEActivity activity;
  Context context;
  BroadcastReceiver resultReceiver;
  NumberChoiceView roleView;

  public UpdateRoleStep(OOBEActivity oobeActivity, Context aContext) {
    activity = oobeActivity;
    resultReceiver = new BroadcastReceiver() {
      @Override
      public synchronized void onReceive(Context context, final Intent intent) {
        activity.runOnUiThread(new Runnable() {
          @Override
          public final void run() {
            roleView.setOptionsVisible(false);
            activity.primaryButton.setEnabled(true);
            ParcelableError wrappedError = intent
                .getParcelableExtra("UI_ERROR_PARCELABLE");
            // Success is judged only by the absence of the error extra; its contents are not read.
            if (wrappedError == null) {
              activity.navigate(OobeStep.ACCOUNT_JOIN_TRANSFER, null);
            } else {
              roleView.showHint();
            }
            // Here the receiver is unregistered after navigating, not before as in the nickname
            // step.
            activity.deRegisterReceiver(resultReceiver);
          }
        });
      }
    };
    context = aContext;
  }

  @Override
  public final void showScreen(Object args) {
    activity.contentContainer.setVisibility(View.VISIBLE);

    activity.setPostInitStep(OobeStep.UPDATE_PERMISSIONS);
    activity.statusText.setText(StringRes.permissionsStatus);

    activity.secondaryButton.setVisibility(View.VISIBLE);
    activity.secondaryButton.setText(StringRes.permissionsBackButton);
    // Only a left drawable is set; 0 for the other sides means none.
    activity.secondaryButton.setCompoundDrawablesWithIntrinsicBounds(
        CoreDrawables.permissionsBackIcon, 0, 0, 0);

    activity.primaryButton.setText(StringRes.next_button);
    activity.primaryButton.setVisibility(View.VISIBLE);

    activity.secondaryButton.setEnabled(true);
  }

  @Override
  public final void submit() {
    if (!DialogHelper.ensureNetworkEnabled(context)) {
      return;
    }

    // The selected mode goes out as the integer "role" extra on an UPDATE_SELF_PERMISSION
    // broadcast, sent before the result receiver is registered.
    int which = roleView.getSelectedMode();
    Intent intent = new Intent("UPDATE_SELF_PERMISSION");
    intent.putExtra("role", which);
    activity.sendBroadcast(intent);

    activity.primaryButton.setEnabled(false);
    roleView.setOptionsVisible(true);
    // INVISIBLE keeps the back button's layout space while it is hidden; the receiver does not
    // make it visible again.
    activity.secondaryButton.setVisibility(View.INVISIBLE);

    activity.registerReceiverAndLaunchActivateIntent(resultReceiver,
        new IntentFilter("com.brametor.android.INTENT_UPDATE_SUBSCRIBER_ROLE_RESULT"),
        ItsOnActivity.appType.getPermission(), null);
  }

  @Override
  public final void cancel() {
    activity.navigate(OobeStep.UPDATE_NICKNAME, null);
  }

  @Override
  public final View getView2() {
    // Created on first call; submit and the receiver use roleView, so getView2 must run first.
    if (roleView == null) {
      roleView = new NumberChoiceView(context, activity.serviceManager);
    }
    return roleView;
  }

  @Override
  public final void hideKeyboard() {
  }
}
