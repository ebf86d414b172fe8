package com.brametor.android.core.ui.account;

/**
 * Indicates whether the payment method list uses a default card selection.
 */
public enum CardDefaultMode {

    /**
     * for credit card with default card selection
     */
    
    DEFAUIL_CARD,

    /**
     * for credit card without default card selection
     */
    ADVIABLE_CARD
}
