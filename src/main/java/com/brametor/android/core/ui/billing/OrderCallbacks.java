/*
 * Declares four argument-free void callbacks that an order listener implements.
 */
package com.brametor.android.core.ui.billing;

public interface OrderCallbacks {
    void onPaymentSuccess();

    void isPostInitRequired();

    void onCancel();

    void onRetry();
}
