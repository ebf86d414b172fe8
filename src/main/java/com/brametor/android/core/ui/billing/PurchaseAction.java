/*
 * Package-private set of purchase actions: none, redeem or add money.
 */
package com.brametor.android.core.ui.billing;

enum PurchaseAction {
    NONE,
    REDEEM,
    ADD_MONEY
}
