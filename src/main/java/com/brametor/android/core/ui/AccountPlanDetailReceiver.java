/*
 * Forwards every broadcast it receives to the activity fixed at construction, which handles it in
 * onAccountStateChanged.
 */
package com.brametor.android.core.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for account/plan detail.
 */
final class AccountPlanDetailReceiver extends BroadcastReceiver {
  final AccountPlanDetailActivity activity;

  /**
   * Object constructor.
   * @param  activity1 The related activity
   */
  private AccountPlanDetailReceiver(final AccountPlanDetailActivity activity1) {
    super();
    activity = activity1;
  }

  /**
   * Package-visible entry point that delegates to the private constructor to bind the activity.
   */
  AccountPlanDetailReceiver(final AccountPlanDetailActivity activity1, final byte marker) {
    this(activity1);
  }

  /** {@inheritDoc} */
  public void onReceive(final Context context, final Intent intent) {
    // The intent's action and extras are not inspected, so any broadcast this receiver is
    // registered for triggers the activity's refresh.
    activity.onAccountStateChanged();
  }
}
