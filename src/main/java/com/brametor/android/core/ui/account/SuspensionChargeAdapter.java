/*
 * Renders each suspension charge as a row with a title, a formatted amount and a description. The
 * owning confirm-purchase fragment supplies the context, the currency code and the text coloring
 * routine. getView reads those fields from the fragment each time it draws a row.
 */
package com.brametor.android.core.ui.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brametor.android.api.ParcelableSuspensionCharge;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.util.UiHelper;

import java.util.List;

/**
 * Helper class to layout suspension charges in a list.
 */
final class SuspensionChargeAdapter extends ArrayAdapter<ParcelableSuspensionCharge> {

    final ReactivateAccountConfirmPurchaseFragment fragment;
    
    /**
     * The inflater to use when laying out the rows in the table.
     */
    private LayoutInflater inflater;

    public SuspensionChargeAdapter(ReactivateAccountConfirmPurchaseFragment fragment,
            List<ParcelableSuspensionCharge> suspList) {
        // The row layout given to the superclass matches the one inflated in getView, and the list
        // passed in becomes the adapter's backing data.
        super(fragment.context, LayoutRes.suspension_charge_row, suspList);
        this.fragment = fragment;
        inflater = LayoutInflater.from(fragment.context);
    }

    @Override
    public final View getView(int i, View view, ViewGroup v) {
        // A fresh row is inflated on every call and the recycled view argument is overwritten, so
        // rows are never reused.
        view = inflater.inflate(LayoutRes.suspension_charge_row, v, false);

        ParcelableSuspensionCharge sc = getItem(i);

        TextView tv = (TextView) view.findViewById(IdRes.charge_title);
        tv.setText(sc.getTitle());

        tv = (TextView) view.findViewById(IdRes.charge_amount);
        Context context = fragment.context;
        // Every amount is formatted with the fragment's single currency code, not a per-charge
        // currency.
        tv.setText(UiHelper.formatCurrency(sc.getAmount(), fragment.currencyCode));

        tv = (TextView) view.findViewById(IdRes.charge_description);
        tv.setText(sc.getDescription());

        // labelId and bid are index-matched: title and amount get charge_text and the description
        // gets charge_description_text. Note that the fragment takes the colors before the ids.
        int[] labelId = new int[] {
            IdRes.charge_title, IdRes.charge_amount, IdRes.charge_description
        };
        int[] bid = new int[] {
            ColorRes.charge_text, ColorRes.charge_text, ColorRes.charge_description_text
        };
        fragment.applyTextColors(view, bid, labelId);

        return view;
    }
}
