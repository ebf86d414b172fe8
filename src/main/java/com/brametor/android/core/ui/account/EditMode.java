package com.brametor.android.core.ui.account;

/**
 * Indicates the mode of operation of the {@link EditCreditCardActivity} with
 * respect to adding or editing a credit card.
 */
public enum EditMode {

    /**
     * Indicate the activity is adding a credit card.
     */
    ADD,

    /**
     * Indicate the activity is editing a credit card.
     */
    EDIT
}
