/*
 * Handles the prorated-price reply for UnlimitedPlanChangeActivity. A successful, non-empty list
 * is indexed by SKU and summed over the SKUs present in the activity's current changes. The sum
 * goes to the card selection fragment, the index goes to the confirm purchase fragment, and the
 * activity moves to CONFIRMPURCHASE. A failure extra shows dialog 12. Once the action has been
 * read, every path ends by re-enabling the primary button and clearing the purchase progress.
 */
package com.brametor.android.core.ui.plans;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brametor.android.api.unlimited.ParcelableProratedPlanPriceItem;
import com.brametor.android.api.unlimited.ParcelableProratedPlanPriceList;
import com.brametor.android.core.unlimited.UnlimitedChange;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class PriceProrateReceiver extends BroadcastReceiver {
    final UnlimitedPlanChangeActivity activity;

    PriceProrateReceiver(UnlimitedPlanChangeActivity activity) {
        this.activity = activity;
    }

    /* synthetic */ PriceProrateReceiver(UnlimitedPlanChangeActivity unlimitedplanchangeactivity, byte byte0) {
        this(unlimitedplanchangeactivity);
    }

    public final void onReceive(Context context, Intent intent) {
        // getAction() must not be null, or equals throws before the button is re-enabled.
        if (intent.getAction().equals("PRICE_PRORATE_RESULT")) {
            if (intent.hasExtra("PRICE_PRORATE_RESULT_OK")) {
                ParcelableProratedPlanPriceList strings = (ParcelableProratedPlanPriceList)intent.getParcelableExtra("PRICE_PRORATE_RESULT_OK");
                
                // A null or empty list changes no step and shows no dialog; only the button and
                // progress reset below runs.
                if (strings != null && strings.getProratedList().size() > 0) {
                    ArrayList<UnlimitedChange> currentChanges = activity.planChanges.getChanges();
                    Map<String, ParcelableProratedPlanPriceItem> prorateMap = new HashMap<String, ParcelableProratedPlanPriceItem>();

                    double proratedTotal = 0.00;
                    for (ParcelableProratedPlanPriceItem parcelableprorateditem : strings.getProratedList()) {
                        // The first item for each SKU is kept in the map, but every item whose SKU
                        // is in the current changes is summed. Example: items A at 3.00 and A at
                        // 2.00, with A in the changes, give a total of 5.00 and a map holding the
                        // 3.00 item.
                        if (!prorateMap.containsKey(parcelableprorateditem.getPlanSku())) {
                            prorateMap.put(parcelableprorateditem.getPlanSku(), parcelableprorateditem);
                        }

                        if (activity.containsSku(currentChanges,
                                parcelableprorateditem.getPlanSku())) {
                            proratedTotal += parcelableprorateditem.getProratedPrice();
                        }
                    }

                    activity.cardSelectionFragment.setPurchaseAmount(new BigDecimal(proratedTotal));
                    activity.confirmPurchaseFragment.setProratedPrices(prorateMap);

                    // The step switches only after both fragments hold the new values.
                    activity.switchStep(PlanChangeStep.CONFIRMPURCHASE);
                } 
            } else if (intent.hasExtra("PRICE_PRORATE_RESULT_FAILED")) {
                activity.showDialog(12);
            }
        }

        activity.primaryButton.setEnabled(true);
        activity.setPurchaseProgress(false);
    }
}
