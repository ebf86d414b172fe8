/*
 * Stages of plan selection, from loading offers through to done.
 */
package com.brametor.android.core.ui.oobe;

public enum PlansSelectState {
  LOADING, PACKAGES, CUSTOMIZE, REVIEW_ORDER, CREATE_ORDER_WITH_PAYMENT_SELECTOR, ADD_NEW_CARD, CONFIRM_FINAL, DONE;
}
