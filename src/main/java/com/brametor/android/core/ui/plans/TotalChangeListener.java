/*
 * Two callbacks PriceChangeAdapter fires after each click: onTotalPositive when changes remain,
 * otherwise onTotalEmpty.
 */
package com.brametor.android.core.ui.plans;

public interface TotalChangeListener {
    void onTotalEmpty();

    void onTotalPositive();
}
