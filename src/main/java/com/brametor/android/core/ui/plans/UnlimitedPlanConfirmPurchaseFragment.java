/*
 * Purchase confirmation screen for the unlimited plan changes. setProratedPrices can supply a
 * price item per SKU. onViewCreated then copies each matching item's full price, prorated dates
 * and prorated price onto the changes from UnlimitedPlanManager. It sums the previous prices of
 * the UNLIMITED_ADDING changes into the total and adds one PlanListAdapter row per change.
 * setProratedPrices therefore has to be called before onViewCreated to affect the rows and the
 * total. updateOverlay returns the total computed there.
 */
package com.brametor.android.core.ui.plans;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.api.unlimited.ParcelableProratedPlanPriceItem;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.ui.ItsOnFragment;
import com.brametor.android.core.unlimited.UnlimitedChange;
import com.brametor.android.core.unlimited.UnlimitedChangeType;
import com.brametor.android.core.unlimited.UnlimitedPlanManager;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UnlimitedPlanConfirmPurchaseFragment extends ItsOnFragment {
    PlanListAdapter adapter;
    String currencyCode;
    private Context appContext;
    private TextView totalView;
    private LinearLayout planContainer;
    private ItsOnServiceConnector session;
    private UnlimitedPlanManager planRepository;
    private ArrayList<UnlimitedChange> planItems;
    /**
     * Starts empty, so without setProratedPrices each change keeps the prices it already had.
     */
    private Map<String, ParcelableProratedPlanPriceItem> proratedPrices = new HashMap<String, ParcelableProratedPlanPriceItem>();
    private BigDecimal totalPrice = BigDecimal.ZERO;

    @Override
    public final void reloadContent() {


    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup c, Bundle bs) {
        View v = i.inflate(LayoutRes.unlimitedConfirmPurchase, c, false);
        int[] ids = new int[] {IdRes.total_label, IdRes.totalPrice};
        int[] colorIds = new int[] {ColorRes.confirmPurchaseText, ColorRes.confirmPurchaseText};
        int count = ids.length;
        // ids and colorIds are paired by index. A colour that CustomUI lacks leaves the layout's
        // own text colour.
        for (int n = 0; n < count; n++) {
            if (customUi.hasColor(colorIds[n])) {
                TextView view = (TextView) v.findViewById(ids[n]);
                if (view != null) {
                    view.setTextColor(customUi.getColorResource(colorIds[n]));
                }
            }
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appContext = getActivity().getApplicationContext();
        totalView = (TextView) view.findViewById(IdRes.totalPrice);
        planContainer = (LinearLayout) view.findViewById(IdRes.purchaseContainer);
        session = getSession();
        planRepository = UnlimitedPlanManager.getInstance(session);
        currencyCode = session.getCurrencyCode();
        planItems = planRepository.getChanges();

        for (UnlimitedChange line : planItems) {
            String key = line.getSku();
            // Skipped for a null or empty map. A change whose SKU has no entry keeps its current
            // values.
            if (proratedPrices != null && proratedPrices.size() > 0) {
                ParcelableProratedPlanPriceItem item = proratedPrices.get(key);
                if (item != null) {
                    line.setNewPrice(item.getFullPrice());
                    line.setNextPeriodStart(item.getProratedStartDate());
                    line.setNextPeriodEnd(item.getProratedEndDate());
                    // The prorated price is stored as previousPrice, which is the value
                    // sumUnlimitedAdding adds up for the total.
                    line.setPreviousPrice(item.getProratedPrice());
                }
            }
        }

        // new BigDecimal(double) keeps the exact binary value of the double. For example, 0.1 +
        // 0.2 becomes 0.3000000000000000444…, and that is what formatCurrency receives below.
        totalPrice = new BigDecimal(sumUnlimitedAdding(planItems));
        totalView.setText(UiHelper.formatCurrency(new BigDecimal(sumUnlimitedAdding(planItems)), currencyCode));

        // Rows are built without convertView and appended to the container of the layout just
        // inflated, so they are never doubled.
        adapter = new PlanListAdapter(context, session, planItems);
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, planContainer);
            planContainer.addView(v);
        }

    }

    /**
     * Replaces the map outright. A null map is accepted, and onViewCreated then skips the copy
     * step.
     */
    public final void setProratedPrices(Map<String, ParcelableProratedPlanPriceItem> items) {
        proratedPrices = items;
    }

    /**
     * Adds getPreviousPrice only for UNLIMITED_ADDING changes, and an empty list gives 0.0.
     * Example: adding changes at 10.50 and 4.25 plus one change of another type give 14.75.
     */
    private static double sumUnlimitedAdding(ArrayList<UnlimitedChange> items) {
        double sum = 0.0;
        for (UnlimitedChange item : items) {
            if (item.getChangeType() == UnlimitedChangeType.UNLIMITED_ADDING) {
                sum += item.getPreviousPrice();
            }
        }
        return sum;
    }

    /**
     * Returns the total from the last onViewCreated, or BigDecimal.ZERO before that, without
     * recomputing it.
     */
    public final BigDecimal updateOverlay() {
        return totalPrice;
    }
}
