/*
 * Shows three amounts for a plan change: a base, the difference between the new and old price, and
 * a total, each formatted in the fragment's currency and faded in. setOldPrice and setNewPrice
 * each redraw their own figure and recompute the difference through updateDiff, which colors it by
 * its sign. setBaseAmount and setOldOfferProvider only store values that the next price call uses.
 * The price setters use the views without null checks, so they need onCreateView to have run.
 */
package com.brametor.android.core.ui.plans;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.util.UiHelper;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PriceChangeFragment extends Fragment {

    private static final Logger log = LoggerFactory.getLogger(PriceChangeFragment.class);

    View rootView;
    TextView totalView;
    TextView baseView;
    TextView diffView;
    public String currencyCode;

    /**
     * Both start at zero, so either setter can subtract before the other price has been set.
     */
    BigDecimal newPrice = BigDecimal.ZERO;
    BigDecimal oldPrice = BigDecimal.ZERO;

    /**
     * Zero means no base was given; setOldPrice then shows the old price in its place.
     */
    private BigDecimal baseAmount = BigDecimal.ZERO;

    private PlanSelectionState oldOfferProvider = null;

    /**
     * Label colors are applied only in onCreateView, while updateDiff reads textColorRes again
     * each time the difference is zero.
     */
    int backgroundColorRes = ColorRes.price_change_background;
    int textColorRes = ColorRes.price_change_text;

    /**
     * Create a new instance of the fragment for the given currency code
     */
    public static PriceChangeFragment newInstance(String currencyCode) {
        PriceChangeFragment f = new PriceChangeFragment();
        f.currencyCode = currencyCode;
        Bundle args = new Bundle();
        args.putString(PackageSummaryFragment.SUMMARY_CURRENCY_CODE, currencyCode);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The currency code is read again from the arguments, which are kept when the fragment is
        // recreated, unlike the field set by newInstance.
        currencyCode = getArguments().getString(PackageSummaryFragment.SUMMARY_CURRENCY_CODE);
        rootView = inflater.inflate(LayoutRes.price_change, null);
        totalView = (TextView) rootView.findViewById(IdRes.change_total_value);
        baseView = (TextView) rootView.findViewById(IdRes.change_base_value);
        diffView = (TextView) rootView.findViewById(IdRes.change_diff_value);
        TextView baseLabel = (TextView) rootView.findViewById(IdRes.change_base_label);
        TextView diffLabel = (TextView) rootView.findViewById(IdRes.change_diff_label);
        TextView totalLabel = (TextView) rootView.findViewById(IdRes.change_total_label);

        rootView.setBackgroundColor(getResources().getColor(backgroundColorRes));
        baseLabel.setTextColor(getResources().getColor(textColorRes));
        baseView.setTextColor(getResources().getColor(textColorRes));
        diffLabel.setTextColor(getResources().getColor(textColorRes));
        diffView.setTextColor(getResources().getColor(textColorRes));
        totalLabel.setTextColor(getResources().getColor(ColorRes.price_change_total_text));
        totalView.setTextColor(getResources().getColor(ColorRes.price_change_total_text));

        return rootView;
    }

    public final void setNewPrice(BigDecimal newPrice) {
        /* With an old offer provider the total is the base amount minus the old package price;
         * without one it starts at zero. The new price is added in both cases.
         */
        BigDecimal totalButtonCost = BigDecimal.ZERO;
        if (oldOfferProvider != null) {
            // A missing package price counts as zero.
            BigDecimal oldPackagePrice =
                    oldOfferProvider.getPlanPackage().getPriceNumeric() != null ? oldOfferProvider
                            .getPlanPackage().getPriceNumeric() : BigDecimal.ZERO;
            // Example: base 50.00, old package 30.00 and new price 40.00 give 50.00 - 30.00 +
            // 40.00 = 60.00; with no provider the total is just 40.00.
            totalButtonCost = baseAmount.subtract(oldPackagePrice);
        }
        totalButtonCost = totalButtonCost.add(newPrice);
        totalView.setText(UiHelper.formatCurrency(totalButtonCost, currencyCode));
        UiHelper.fadeView(totalView, 500);

        this.newPrice = newPrice;
        // The difference is drawn here and then again in updateDiff, which also sets its color.
        diffView.setText(UiHelper.formatCurrency(this.newPrice.subtract(this.oldPrice), currencyCode));
        UiHelper.fadeView(diffView, 500);
        if (this.oldPrice != null) {
            this.updateDiff(this.newPrice.subtract(this.oldPrice));
        }
    }

    public final void setOldPrice(BigDecimal oldPrice) {

        // compareTo treats 0 and 0.00 alike, so any zero base shows the old price: base 0 with old
        // price 25.00 shows 25.00, while base 45.00 shows 45.00.
        BigDecimal basePriceAmount = baseAmount.compareTo(BigDecimal.ZERO) == 0 ? oldPrice : baseAmount;
        baseView.setText(UiHelper.formatCurrency(basePriceAmount, currencyCode));
        UiHelper.fadeView(baseView, 500);

        this.oldPrice = oldPrice;
        if (this.newPrice != null) {
            this.updateDiff(this.newPrice.subtract(this.oldPrice));
        }
    }

    private void updateDiff(BigDecimal newDiff) {
        // BigDecimal.compareTo returns only -1, 0 or 1, so the three branches cover every sign:
        // new 40.00 against old 25.00 gives 15.00 in the increase color, a negative difference
        // uses the decrease color, and zero uses the normal text color.
        int compare = newDiff.compareTo(new BigDecimal(0));

        diffView.setText(UiHelper.formatCurrency(newDiff, currencyCode));

        if (compare == 1) {
            diffView.setTextColor(getResources().getColor(ColorRes.price_increase_text));
        } else if (compare == -1) {
            diffView.setTextColor(getResources().getColor(ColorRes.price_decrease_text));
        } else {
            diffView.setTextColor(getResources().getColor(textColorRes));
        }
        UiHelper.fadeView(diffView, 500);
    }

    /**
     * new BigDecimal(double) keeps the double's exact binary value, so 0.1 becomes slightly more
     * than one tenth, and that exact value is what gets stored and compared.
     */
    public final void setOldPriceValue(final double value) {
        this.setOldPrice(new BigDecimal(value));
    }

    public final void updateDiffValue(final double value) {
        this.updateDiff(new BigDecimal(value));
    }

    public final void setNewPriceValue(final double value) {
        this.setNewPrice(new BigDecimal(value));
    }

    /**
     * Stored only; takes effect on the next setOldPrice or setNewPrice call.
     */
    public final void setBaseAmount(final BigDecimal baseAmount) {
        this.baseAmount = baseAmount;
    }

    public final void setOldOfferProvider(final PlanSelectionState oldOfferProvider) {
        this.oldOfferProvider = oldOfferProvider;
    }
}
