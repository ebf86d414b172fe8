/*
 * Shows the suspension charges to be paid, one row per charge from a SuspensionChargeAdapter, with
 * their total formatted in the given currency. The constructor only stores the context, currency
 * and charge list. onCreateView inflates the layout and applies custom colors to the total label
 * and value. onViewCreated then does the summing and builds the rows from the stored fields.
 */
package com.brametor.android.core.ui.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.api.ParcelableSuspensionCharge;
import com.brametor.android.core.CoreColors;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.ui.ItsOnFragment;
import com.brametor.android.core.util.UiHelper;

import java.math.BigDecimal;
import java.util.List;

public class ReactivateAccountConfirmPurchaseFragment extends ItsOnFragment {
    private TextView totalText;
    Context context;
    String currencyCode;

    private SuspensionChargeAdapter adapter;
    private LinearLayout itemsContainer;
    private List<ParcelableSuspensionCharge> charges;

    /**
     * Only stores the arguments; the view is built from them later, in onViewCreated.
     */
    public ReactivateAccountConfirmPurchaseFragment(Context context,
            String currencyCode,
            List<ParcelableSuspensionCharge> charges) {
        this.context = context;
        this.currencyCode = currencyCode;
        this.charges = charges;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.reactivate_account_confirm_purchase_fragment, container, false);
        int[] attributes = {
                CoreColors.total_text_color,
                CoreColors.total_text_color
        };
        int[] ids = {
                IdRes.total_label,
                IdRes.total_text
        };
        applyTextColors(view, attributes, ids);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.totalText = (TextView) view.findViewById(IdRes.total_text);

        this.itemsContainer = (LinearLayout) view.findViewById(IdRes.charges_container);

        // The same sum the activity gives the card selection, e.g. 2.50 plus 1.25 shows as 3.75 in
        // the currency format; an empty list shows zero and no rows.
        BigDecimal total = new BigDecimal(0);
        for (ParcelableSuspensionCharge c : this.charges) {
            total = total.add(c.getAmount());
        }
        this.totalText.setText(UiHelper.formatCurrency(total, this.currencyCode));
        this.adapter = new SuspensionChargeAdapter(this, this.charges);

        // Adds one row for each charge.
        for (int i = 0, count = this.adapter.getCount(); i < count; i++) {
            // Rows go straight into a LinearLayout, each built fresh because no view is passed in
            // for reuse.
            itemsContainer.addView(this.adapter.getView(i, null, this.itemsContainer));
        }

    }

    @Override
    public final void reloadContent() {

    }

    /*
     * Applies the custom text colors to the given views.
     */
    final void applyTextColors (View view, int[] attributes, int[] ids) {
        // attributes and ids are paired by index; a color is applied only when customUi defines it
        // and the view is found in the given root.
        int color = 0;
        TextView t = null;
        for (int i = 0; i < ids.length; i++) {
            if (this.customUi.hasColor(attributes[i])) {
                color = this.customUi.getColor(attributes[i]);
                t = (TextView) view.findViewById(ids[i]);
                if (t != null) {
                    t.setTextColor(color);
                }
            }
        }
    }
}
