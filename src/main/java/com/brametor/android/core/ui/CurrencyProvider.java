package com.brametor.android.core.ui;

/**
 * Currency provider interface used by the transaction adapter.
 */
public interface CurrencyProvider {

    /**
     * Provides a currency code for transactions.
     *
     * @return the currency code.
     */
    String getCurrencyCode();
}
