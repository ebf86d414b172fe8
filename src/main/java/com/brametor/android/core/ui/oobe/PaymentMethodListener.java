/*
 * Selection callback that PaymentMethodStep.getView2 attaches to the credit card view; both
 * callbacks are empty, so no action follows from them.
 */
package com.brametor.android.core.ui.oobe;

import com.brametor.android.core.ui.account.SelectionCallback;

final class PaymentMethodListener implements SelectionCallback {
    final PaymentMethodStep owner;

    PaymentMethodListener(PaymentMethodStep step) {
        owner = step;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
    }

}
