/*
 * Routes fee-update broadcasts to the plan fragment: the activation-fee action reloads the
 * activation fee, the line-fee action reloads the line fee, and any other action is ignored.
 */
package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FeeUpdateReceiver extends BroadcastReceiver {
  final PlansSelectFragment fragment;

  private FeeUpdateReceiver(PlansSelectFragment planFragment) {
    fragment = planFragment;
  }

  /**
   * The unused byte only lets package code reach the private constructor.
   */
  FeeUpdateReceiver(PlansSelectFragment planFragment, byte ignored) {
    this(planFragment);
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    if (intent.getAction()
        .equals("com.brametor.android.INTENT_ACCOUNT_ACTIVATION_FEE_UPDATED")) {
      fragment.loadActivationFee();
    } else if (intent.getAction().equals(
        "com.brametor.android.INTENT_ACCOUNT_LINE_FEE_UPDATED")) {
      fragment.loadLineFee();
    }
  }
}
