package com.brametor.android.core.ui.account;

/**
 * Indicates how the CONFIRM button is used.
 */
public enum ConfirmType {

    /**
     * Indicate CONFIRM button is used as a purchase operation.
     */
    CONFIRMPURCHASE,

    /**
     * Indicate CONFIRM button is used to place an order.
     */
    CONFIRMORDER

}
