/*
 * Listens for the "PRICE_PRORATE_RESULT" broadcast and updates the purchase summary screen with
 * the outcome. On success it adds up the prorated prices in the returned list and shows that total
 * in the summary fragment and as the card-selection purchase amount. On failure it shows a dialog.
 * Either result hides the activity's progress indicator.
 */
package com.brametor.android.core.ui.catalog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brametor.android.api.unlimited.ParcelableProratedPlanPriceItem;
import com.brametor.android.api.unlimited.ParcelableProratedPlanPriceList;

import java.math.BigDecimal;
import java.util.Iterator;

final class PriceProrateReceiver extends BroadcastReceiver {
    final ConfirmPurchaseSumaryActivity activity;

    PriceProrateReceiver(ConfirmPurchaseSumaryActivity activity) {
        this.activity = activity;
    }

    PriceProrateReceiver(ConfirmPurchaseSumaryActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        ConfirmPurchaseSumaryActivity summaryActivity = activity;
        if (intent.getAction().equals("PRICE_PRORATE_RESULT")) {
            ParcelableProratedPlanPriceList priceList;
            // A success extra wins: the method returns here, so a failure extra on the same intent
            // is never checked.
            if (intent.hasExtra("PRICE_PRORATE_RESULT_OK")) {
                priceList = (ParcelableProratedPlanPriceList) intent.getParcelableExtra("PRICE_PRORATE_RESULT_OK");

                // A null or empty list leaves the displayed amounts unchanged, but the progress
                // state still ends below.
                if (priceList != null && priceList.getProratedList().size() > 0) {
                    double d = 0.0D;

                    // Total of all prorated item prices
                    for (Iterator iterator = priceList.getProratedList().iterator(); iterator.hasNext(); ) {
                        ParcelableProratedPlanPriceItem item = (ParcelableProratedPlanPriceItem) iterator.next();
                        // For example, items of 4.50 and 10.00 give a total of 14.50.
                        d += item.getProratedPrice();
                    }

                    summaryActivity.summaryFragment.showAmounts(new BigDecimal(d), null);
                    // The prorated total is the amount the payment step charges.
                    summaryActivity.cardSelectionFragment.setPurchaseAmount(new BigDecimal(d));
                }

                summaryActivity.showProgress(false);
                return;
            }

            if (intent.hasExtra("PRICE_PRORATE_RESULT_FAILED")) {
                summaryActivity.showProgress(false);
                summaryActivity.showDialog(8);
            }
        }
    }
}
