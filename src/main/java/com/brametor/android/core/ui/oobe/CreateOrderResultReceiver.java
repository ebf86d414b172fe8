/*
 * Receives the order-creation result broadcast for the plan fragment, but acts only while that
 * fragment is in CREATE_ORDER_WITH_PAYMENT_SELECTOR. It then hides the fragment's loading
 * indicator and either moves the wizard to CONFIRM_FINAL or shows a failure dialog. It reads and
 * changes the fragment's state and its host's buttons directly.
 */
package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brametor.android.api.ServiceConstants.CreateOrderResult;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.util.DialogHelper;

final class CreateOrderResultReceiver extends BroadcastReceiver {
  final PlansSelectFragment fragment;

  private CreateOrderResultReceiver(PlansSelectFragment planFragment) {
    fragment = planFragment;
  }

  /**
   * The byte argument is unused; it only lets package code reach the private constructor.
   */
  CreateOrderResultReceiver(PlansSelectFragment planFragment, byte ignored) {
    this(planFragment);
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    String wrapped = intent
        .getStringExtra("CREATE_ORDER_RESULT");
    // A broadcast without the result extra is ignored.
    if (wrapped != null) {
      // Results that arrive in any other state are dropped, so a late result cannot move a wizard
      // that has already left the payment step.
      if (fragment.currentState.equals(PlansSelectState.CREATE_ORDER_WITH_PAYMENT_SELECTOR)) {
        fragment.setLoadingVisible(false);
        // Both PAYMENT_PAID and PAYMENT_PENDING count as success and move the wizard to its final page; every
        // other result is treated as a failure.
        if (!wrapped
            .equals(CreateOrderResult.PAYMENT_PAID.name())
            && !wrapped
            .equals(CreateOrderResult.PAYMENT_PENDING
                .name())) {
          CustomUI customUI = (CustomUI) context
              .getApplicationContext();
          // The failure message depends on the brand: when the application's brand name equals the
          // alternate brand string, the alternate-brand wording is shown.
          if (customUI
              .getBrandName()
              .equals(
                  context.getResources().getString(
                      StringRes.alternate_brand_name))) {
            DialogHelper.showMessage(context,
                StringRes.orderFailedAlternateBrand);
          } else {
            DialogHelper.showMessage(context,
                StringRes.orderFailed);
          }
          // After a failure the host's buttons are hidden; -1 is passed for both button text
          // resources.
          fragment.oobeHost.setButtonsVisible(false, -1, -1);
        } else {
          fragment.changeState(PlansSelectState.CONFIRM_FINAL);
        }
      }
    }
  }
}
