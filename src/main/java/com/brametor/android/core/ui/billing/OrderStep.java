/*
 * Enumerates the order stages an OrderFlow reports through getStep, with NONE for no active stage.
 */
package com.brametor.android.core.ui.billing;

public enum OrderStep {
    REDEEM,
    CONFIRM_ORDER_WITH_ACCOUNT_BALANCE,
    CONFIRM_ORDER_WITH_CREDIT_CARD,
    CONFIRM_ORDER_WITH_NEW_CREDIT_CARD,
    ADD_MONEY_WITH_CREDIT_CARD,
    READY_TO_PURCHASE,
    NONE;
}
