/*
 * Renders a list of unlimited plan changes, one row per change, each with a voice or messaging
 * icon, a description, an amount and a date. The constructor derives one billing period end date
 * from the account's plan records. getView reuses that string for every row. When the constructor
 * found none, getView fills it once from the first row it draws, so every later row shows that
 * same date.
 */
package com.brametor.android.core.ui.plans;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.UnlimitedPlanType;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.unlimited.AmountFormatter;
import com.brametor.android.core.unlimited.UnlimitedChange;
import com.brametor.android.core.unlimited.UnlimitedChangeType;
import com.brametor.android.core.unlimited.UnlimitedPlanManager;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * Array adapter for displaying unlimited plan changes
 */
public final class PlanListAdapter extends ArrayAdapter<UnlimitedChange> {
    private Context context;
    private UnlimitedPlanManager priceChangeData;
    private ItsOnServiceConnector accountInfo;

    private String currencyCode;
    /**
     * Formatted billing period end shared by all rows; the empty string means not yet found, which
     * getView checks by length before falling back to a change's next period end.
     */
    private String billingPeriodEnd = "";

    private LayoutInflater inflater;

    public PlanListAdapter(Context context,
                           ItsOnServiceConnector accountInfo,
                           ArrayList<UnlimitedChange> changes) {
        super(context, LayoutRes.unlimited_change_row, changes);
        this.context = context;
        this.accountInfo = accountInfo;

        currencyCode = accountInfo.getCurrencyCode();
        priceChangeData = UnlimitedPlanManager.getInstance(accountInfo);
        inflater = LayoutInflater.from(context);

        // loop through plans in order to find the billing cycle end date
        for (ParcelablePlanInformationRecord plan : accountInfo.getAccountPlanInformationRecords()) {
            // Null, pending and hidden records never supply the date; of the rest, only base plans
            // and recurring plans that are not unlimited plans are considered, and the first with
            // a non-null end time wins through the break, while one with a null end time lets the
            // search go on.
            if (plan == null || plan.isPending() || plan.isHidden()) {
                continue; // ignore
            } else if (plan.isBasePlan() || (plan.isRecurring() && !plan.isUnlimitedPlan())) {
                // find the date based on plans that are recurring or base plans only
                Long endTime = plan.getBillingPeriodEnd();
                if (endTime != null) {
                    // The epoch-millisecond Long is wrapped in a Date, then converted and
                    // formatted by AmountFormatter.
                    billingPeriodEnd = AmountFormatter.formatDate(AmountFormatter.convertDate(new Date(endTime)));
                    break;
                }
            }
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on each call and convertView is not reused, so nothing set on an
        // earlier row carries into this one.
        View row = inflater.inflate(LayoutRes.unlimited_change_row, parent, false);
        UnlimitedChange record = getItem(position);
        ImageView icon = (ImageView) row.findViewById(IdRes.plan_icon);
        TextView descValue = (TextView) row.findViewById(IdRes.desc_value);
        TextView planDate = (TextView) row.findViewById(IdRes.plan_date);
        TextView planAmount = (TextView) row.findViewById(IdRes.plan_amount);
        View leftIcon = row.findViewById(IdRes.left_icon);

        // Only VOICE plans get the voice icon; every other plan type falls to the messaging icon.
        if (record.getPlanType() == UnlimitedPlanType.VOICE) {
            icon.setImageDrawable(context.getResources().getDrawable(CoreDrawables.voice_icon));
        } else {
            icon.setImageDrawable(context.getResources().getDrawable(CoreDrawables.messaging_icon));
        }

        // Stays empty when the change type matches none of the three branches; String.format on an
        // empty pattern returns an empty string, so such a row shows no date.
        String unlimitedDateString = "";
        if (record.getChangeType() == UnlimitedChangeType.UNLIMITED_ADDING) {
            descValue.setText(String.format(context.getResources().getString(StringRes.unlimited_adding_description), record.getPlanName()));
            // Only an adding change shows a price, the previous price formatted in the account's
            // currency; canceling and renew show a dashed placeholder.
            planAmount.setText(UiHelper.formatCurrency(
                    new BigDecimal(record.getPreviousPrice()), currencyCode));
            unlimitedDateString = context.getResources().getString(StringRes.unlimited_adding_date);

        } else if (record.getChangeType() == UnlimitedChangeType.UNLIMITED_CANCELING) {
            descValue.setText(String.format(context.getResources().getString(StringRes.unlimited_canceling_description), record.getPlanName()));
            planAmount.setText("---");
            unlimitedDateString = context.getResources().getString(StringRes.unlimited_canceling_date);

        } else if (record.getChangeType() == UnlimitedChangeType.UNILIMITED_RENEW) {
            descValue.setText(String.format(context.getResources().getString(StringRes.unlimited_renew_description), record.getPlanName()));
            planAmount.setText("---");
            unlimitedDateString = context.getResources().getString(StringRes.unlimited_renew_date);
        }

        // if the next period billing has not been found; find it based off the unlimited change
        if (billingPeriodEnd.length() == 0) {
            // Runs at most once per adapter: after the first drawn row sets it, the length is
            // non-zero and later rows keep that value even if their own next period end differs.
            billingPeriodEnd = AmountFormatter.formatDate(AmountFormatter.convertDate(record.getNextPeriodEnd()));
        }

        planDate.setText(String.format(unlimitedDateString, billingPeriodEnd));

        applyTextColors(row);
        applyIconBackground(row);

        return row;
    }

    /**
     * The ids and colors arrays are index-aligned, so description and amount get the default color
     * and the date the secondary one; views missing from the row are skipped.
     */
    private static void applyTextColors(View row) {
        int[] ids = new int[] {IdRes.desc_value, IdRes.plan_date, IdRes.plan_amount};
        int[] colors = new int[] {ColorRes.text_default, ColorRes.text_secondary, ColorRes.text_default};

        for (int x = 0; x < ids.length; x++) {
            TextView txtView = (TextView) row.findViewById(ids[x]);
            if (txtView != null) {
                txtView.setTextColor(row.getResources().getColor(colors[x]));
            }
        }
    }

    private void applyIconBackground(View row) {
        // Same index-aligned pattern with one entry, but colors are read through the adapter's
        // context, so this method needs the instance.
        int[] set = new int[] {IdRes.left_icon};
        int[] colors = new int[] {ColorRes.icon_background};
        for (int x = 0; x < set.length; x++) {
            ImageView iconView = (ImageView) row.findViewById(set[x]);
            if (iconView != null) {
                iconView.setBackgroundColor(context.getResources().getColor(colors[x]));
            }
        }
    }

}
