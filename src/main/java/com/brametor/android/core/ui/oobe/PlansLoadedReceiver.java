package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PlansLoadedReceiver extends BroadcastReceiver {
  final PlansSelectFragment fragment;

  private PlansLoadedReceiver(PlansSelectFragment planFragment) {
    fragment = planFragment;
  }

  /**
   * The byte argument is unused and only selects this constructor.
   */
  PlansLoadedReceiver(PlansSelectFragment planFragment, byte ignored) {
    this(planFragment);
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    // The offers count as loaded on every broadcast, but only an attached fragment that is still
    // LOADING moves to CUSTOMIZE.
    fragment.offersLoaded = true;
    if (fragment.isAdded() && fragment.currentState.equals(PlansSelectState.LOADING)) {
      // The offers are read again from the catalog that has just arrived.
      fragment.reloadContent();
      fragment.changeState(PlansSelectState.CUSTOMIZE);
    }
  }
}
