/*
 * Drives the nickname page of the OOBE activity. It configures the activity's title, status text
 * and buttons, and builds a NicknameView lazily. On submit it saves the nickname through that view
 * and then waits for a result broadcast. Before registering the receiver, submit disables the next
 * button and shows the view's progress. The receiver undoes this on the UI thread, unregisters
 * itself, and either navigates on success or shows the view's hint. getView2 must run before
 * submit, hideKeyboard or any broadcast, since they use nicknameView without creating it.
 */
package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.brametor.android.api.ServiceConstants.RestResult;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.util.DialogHelper;

final class UpdateNicknameStep implements OobeStepHandler {
  final OOBEActivity activity;
  Context context;
  BroadcastReceiver resultReceiver;
  NicknameView nicknameView;

  public UpdateNicknameStep(OOBEActivity oobeActivity, Context aContext) {
    activity = oobeActivity;
    // The receiver unregisters itself before its other UI-thread work, so each registration
    // handles a single result.
    resultReceiver = new BroadcastReceiver() {
      @Override
      public synchronized void onReceive(Context context, final Intent intent) {
        // All view and button changes are posted through runOnUiThread.
        activity.runOnUiThread(new Runnable() {
          @Override
          public final void run() {
            activity.deRegisterReceiver(resultReceiver);
            nicknameView.setLoading(false);
            activity.primaryButton.setEnabled(true);
            String string = intent
                .getStringExtra("com.brametor.android.UPDATE_SUBSCRIBER_NICKNAME_RESULT");
            if (string.equals(RestResult.SUCCESS.name())) {
              // On success, false leads to UPDATE_PERMISSIONS and true to ACCOUNT_JOIN_TRANSFER;
              // in both cases a progress dialog is shown after navigating. Any result other than
              // SUCCESS keeps this page and shows the hint.
              if (!activity.isFinalProceedWithoutShortCode()) {
                activity.navigate(OobeStep.UPDATE_PERMISSIONS, null);
              } else {
                activity.navigate(OobeStep.ACCOUNT_JOIN_TRANSFER, null);
              }
              activity.showProgressDialog();
            } else {
              nicknameView.showHint();
            }
          }
        });
      }
    };
    context = aContext;
  }

  @Override
  public final void showScreen(Object args) {
    activity.contentContainer.setVisibility(View.VISIBLE);

    activity.setPostInitStep(OobeStep.UPDATE_NICKNAME);
    activity.showTitle(StringRes.nicknameTitle);
    activity.statusText.setVisibility(View.VISIBLE);

    activity.secondaryButton.setVisibility(View.VISIBLE);
    activity.secondaryButton.setText(StringRes.nicknameBackButton);
    activity.secondaryButton.setEnabled(true);

    activity.primaryButton.setText(StringRes.next_button);
    activity.primaryButton.setVisibility(View.VISIBLE);
    // The next button starts enabled even with an empty field; the view's listener changes it once
    // the field reports a toggle.
    activity.primaryButton.setEnabled(true);
  }

  @Override
  public final void submit() {
    // The status text is shown before the network check, so it stays visible even when submit
    // returns early.
    activity.statusText.setVisibility(View.VISIBLE);
    activity.applyStatusStyle();

    if (!DialogHelper.ensureNetworkEnabled(context)) {
      return;
    }

    // If saveNickname returns false, no receiver is registered and the next button stays enabled.
    if (nicknameView.saveNickname()) {
      activity.primaryButton.setEnabled(false);
      nicknameView.setLoading(true);
      nicknameView.hideKeyboard();
      // The receiver listens for the nickname-result action, and the app type's permission is
      // passed along with it.
      activity.registerReceiverAndLaunchActivateIntent(resultReceiver,
          new IntentFilter("com.brametor.android.INTENT_UPDATE_SUBSCRIBER_NICKNAME_RESULT"),
          ItsOnActivity.appType.getPermission(), null);
    }
  }

  @Override
  public final void cancel() {
    // Resets the number selection first, then returns the activity to its clean initial state.
    activity.resetNumberSelection();
    activity.initCleanState(context);
  }

  @Override
  public final View getView2() {
    // Created once and reused by later calls; its listener copies "field is non-empty" onto the
    // next button.
    if (nicknameView == null) {
      nicknameView = new NicknameView(context, activity.serviceManager);
      nicknameView.setListener(new ButtonStateListener() {
        @Override
        public final void onEnabledChanged(boolean enabled) {
          activity.primaryButton.setEnabled(enabled);
        }
      });
    }
    return nicknameView;
  }

  @Override
  public final void hideKeyboard() {
    nicknameView.hideKeyboard();
  }
}
