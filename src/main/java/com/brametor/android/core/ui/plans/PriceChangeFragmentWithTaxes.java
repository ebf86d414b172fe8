/*
 * Shows a price list of four amounts and a total in one currency, optionally with three extra
 * rows, and colors the list from CustomUI when the application supplies those colors. The amounts
 * kept in fields are drawn when the view is created. setFirstAmount and setThirdAmount also update
 * their view at once when it exists, while setAmounts only stores the four amounts and their sum
 * for the next onCreateView. The application object must be a CustomUI, since onCreateView casts
 * it.
 */
package com.brametor.android.core.ui.plans;

import android.os.Bundle;
import android.support.v4.app.FixedFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.util.UiHelper;

import java.math.BigDecimal;

public class PriceChangeFragmentWithTaxes extends FixedFragment {

    View rootView;
    TextView firstAmountView;
    TextView secondAmountView;
    TextView thirdAmountView;
    TextView fourthAmountView;
    TextView totalView;

    /**
     * Set by newInstance and read again from the arguments in onCreateView.
     */
    String currencyCode;

    CustomUI customUi = null;

    /**
     * All start at zero, so the list shows zeros before any amount is set; total changes only in
     * setAmounts.
     */
    BigDecimal firstAmount = new BigDecimal(0);
    BigDecimal total = new BigDecimal(0);
    BigDecimal secondAmount = new BigDecimal(0);
    BigDecimal thirdAmount = new BigDecimal(0);
    BigDecimal fourthAmount = new BigDecimal(0);

    /**
     * Create a new instance of the fragment for the given currency code
     */
    public static PriceChangeFragmentWithTaxes newInstance(String currencyCode, boolean showAll) {
        PriceChangeFragmentWithTaxes f = new PriceChangeFragmentWithTaxes();
        f.currencyCode = currencyCode;
        Bundle args = new Bundle();
        args.putString(PackageSummaryFragment.SUMMARY_CURRENCY_CODE, currencyCode);
        // Read in onCreateView to decide whether the three display_all rows are shown.
        args.putBoolean("DISPLAY_ALL", showAll);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // A cast, so an application object that is not a CustomUI throws here.
        customUi = (CustomUI) this.getActivity().getApplicationContext();

        Bundle args = getArguments();
        currencyCode = args.getString(PackageSummaryFragment.SUMMARY_CURRENCY_CODE);
        boolean displayAll = args.getBoolean("DISPLAY_ALL");

        rootView = inflater.inflate(LayoutRes.price_change_with_taxes, null);

        // GONE rather than INVISIBLE, so the hidden rows take up no space.
        if (displayAll) {
            rootView.findViewById(IdRes.display_all_first_row).setVisibility(View.VISIBLE);
            rootView.findViewById(IdRes.display_all_second_row).setVisibility(View.VISIBLE);
            rootView.findViewById(IdRes.display_all_third_row).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(IdRes.display_all_first_row).setVisibility(View.GONE);
            rootView.findViewById(IdRes.display_all_second_row).setVisibility(View.GONE);
            rootView.findViewById(IdRes.display_all_third_row).setVisibility(View.GONE);
        }

        firstAmountView = (TextView) rootView.findViewById(IdRes.first_amount_value);
        secondAmountView = (TextView) rootView.findViewById(IdRes.second_amount_value);
        thirdAmountView = (TextView) rootView.findViewById(IdRes.third_amount_value);
        fourthAmountView = (TextView) rootView.findViewById(IdRes.fourth_amount_value);
        totalView = (TextView) rootView.findViewById(IdRes.total_amount_value);

        // Draws whatever amounts were stored before the view existed, including the total computed
        // by setAmounts.
        firstAmountView.setText(UiHelper.formatCurrency(firstAmount, currencyCode));
        secondAmountView.setText(UiHelper.formatCurrency(secondAmount, currencyCode));
        thirdAmountView.setText(UiHelper.formatCurrency(thirdAmount, currencyCode));
        fourthAmountView.setText(UiHelper.formatCurrency(fourthAmount, currencyCode));
        totalView.setText(UiHelper.formatCurrency(total, currencyCode));

        View priceListContainer = rootView.findViewById(IdRes.price_list_container);

        if (customUi != null && priceListContainer != null && customUi.hasColor(ColorRes.price_list_background)) {
            // A view searched for its own id returns itself, so this is the same container found
            // above.
            View priceListContainer2 = priceListContainer.findViewById(IdRes.price_list_container);
            if (priceListContainer2 != null) {
                priceListContainer2.setBackgroundColor(customUi.getColorResource(ColorRes.price_list_background));
            }
        }

        View priceList = rootView.findViewById(IdRes.price_list_container);
        if (customUi != null && priceList != null) {

            // Paired by index with resourceIds: color j is applied to view j. The loop is bounded
            // by resourceIds, so both arrays must keep the same length, and each entry is skipped
            // when CustomUI has no such color.
            int[] colorIds = {
                    ColorRes.price_list_text,
                    ColorRes.price_list_text,
                    ColorRes.price_list_text,
                    ColorRes.price_list_text,
                    ColorRes.price_list_text,
                    ColorRes.price_list_text,
                    ColorRes.price_list_text,
                    ColorRes.price_list_text,
                    ColorRes.price_list_text,
                    ColorRes.price_list_text
            };
            int[] resourceIds = {
                    IdRes.first_amount_value,
                    IdRes.first_amount_label,
                    IdRes.second_amount_value,
                    IdRes.second_amount_label,
                    IdRes.third_amount_value,
                    IdRes.third_amount_label,
                    IdRes.fourth_amount_value,
                    IdRes.fourth_amount_label,
                    IdRes.total_amount_value,
                    IdRes.total_amount_label
            };

            for (int j = 0; j < resourceIds.length; j++) {
                if (!customUi.hasColor(colorIds[j])) {
                    continue;
                }

                // Views missing from this layout are skipped.
                final TextView textView = (TextView) priceList.findViewById(resourceIds[j]);
                if (textView != null) {
                    textView.setTextColor(customUi.getColorResource(colorIds[j]));
                }
            }
        }
        return rootView;
    }

    /**
     * Updates the view only once it exists, and keeps the value either way for onCreateView; total
     * is not recalculated.
     */
    public final void setFirstAmount(BigDecimal firstAmount) {
        if (firstAmountView != null) {
            firstAmountView.setText(UiHelper.formatCurrency(firstAmount, currencyCode));
            UiHelper.fadeView(firstAmountView, 500);
        }
        this.firstAmount = firstAmount;
    }

    public final void setThirdAmount(BigDecimal thirdAmount) {
        if (thirdAmountView != null) {
            thirdAmountView.setText(UiHelper.formatCurrency(thirdAmount, currencyCode));
            UiHelper.fadeView(thirdAmountView, 500);
        }
        this.thirdAmount = thirdAmount;
    }

    /**
     * Stores the amounts and their sum without touching the views, so the new values appear only
     * when onCreateView runs again. Example: 10.00 + 2.00 + 1.50 + 0.50 gives a total of 14.00.
     * All four must be non-null, since add is called on each.
     */
    public final void setAmounts(BigDecimal firstAmount, BigDecimal secondAmount,
            BigDecimal thirdAmount, BigDecimal fourthAmount) {
        this.firstAmount = firstAmount;
        this.secondAmount = secondAmount;
        this.thirdAmount = thirdAmount;
        this.fourthAmount = fourthAmount;

        total = this.firstAmount.add(this.secondAmount).add(this.thirdAmount).add(this.fourthAmount);
    }
}
