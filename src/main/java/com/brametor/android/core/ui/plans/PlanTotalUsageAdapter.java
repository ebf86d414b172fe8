/*
 * Shows one card per plan record, holding a single row of combined plan usage and a header line
 * with either the plan status or the billing cycle description. It uses the same
 * subscriber_total_usage_list_item layout as PlanSubscriberUsageAdapter. Here, though, it passes
 * no subscriber record to PlanUsageUtils.populateUsageLayout and uses SHOW_TOTAL_PLAN_USAGE, so
 * the row covers the whole plan. Each getView clears and refills the table, so a recycled card
 * keeps nothing from an earlier record.
 */
package com.brametor.android.core.ui.plans;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.UsageDisplayRecord;
import com.brametor.android.api.UsageDisplayType;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.AppConfig;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.PlanUsageUtils;
import com.brametor.android.core.util.UiHelper;

/**
 * Adapter class to create a combined, total of all plan usage, for a given plan.
 */
public final class PlanTotalUsageAdapter extends ArrayAdapter<ParcelablePlanInformationRecord> {

    private LayoutInflater inflater;
    private ItsOnServiceConnector dataSource;
    /**
     * When true, the status text takes priority over the billing cycle whenever a status exists.
     */
    private boolean showExpiration;
    private AppConfig accountStore;
    Context context;

    /**
     * @param context Context object this adapter is created in
     * @param showExpiration Whether the plan status text is shown instead of the billing cycle
     * @param dataSource Client data source for account specific information
     */
    public PlanTotalUsageAdapter(Context context, boolean showExpiration, ItsOnServiceConnector dataSource) {
        super(context, 0);
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.showExpiration = showExpiration;
        this.dataSource = dataSource;
        this.accountStore = AppConfig.getInstance(this.context.getApplicationContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParcelablePlanInformationRecord info = getItem(position);
        // A recycled view without this root id belongs to another layout, so a fresh one is
        // inflated.
        if (convertView == null || convertView.findViewById(IdRes.subscriber_total_usage_list_item_root) == null) {
            convertView = inflater.inflate(LayoutRes.subscriber_total_usage_list_item, parent, false);
        }

        TableLayout tableLayout = (TableLayout)convertView.findViewById(IdRes.subscriber_total_usage_list_item_table);
        // Clearing first keeps rows from a previous record out of a recycled card.
        tableLayout.removeAllViews();

        // A new row is built on each call, filled by populateUsageLayout, and then attached to the
        // table.
        TableRow tableRow = new TableRow(context);

        // Figure out the billing cycle description in cases when it is needed
        String billingCycleDescription = null;
        UsageDisplayType displayType = info.getUsageDisplayType();
        if ((displayType != null) &&
                (displayType == UsageDisplayType.SHOW_BOTH)) {
            // A description exists only for SHOW_BOTH records, so the header may end up hidden for
            // other types.
            billingCycleDescription = PlanUsageUtils.describeBillingCycle(this.context, dataSource.getSystemTime(), info);
        }

        // The null subscriber record makes the row show the plan's total usage rather than one
        // subscriber's.
        PlanUsageUtils.populateUsageLayout(this.context, dataSource.getSystemTime(), tableRow, null, info, false, true, false,UsageDisplayRecord.PlanUsageDisplayType.SHOW_TOTAL_PLAN_USAGE);


        TextView billingCycleTextView = (TextView)convertView.findViewById(IdRes.total_plan_usage_billing_cycle_text);
        if (billingCycleTextView != null) {
            String statusText = UiHelper.getPlanStatusText(this.context, info);
            // Example: if showExpiration is true but the status text is null, a SHOW_BOTH record
            // still shows its billing cycle. If there is neither a status nor a description, the
            // line is hidden.
            if (this.showExpiration && statusText != null) {
                billingCycleTextView.setText(statusText);
            } else if (billingCycleDescription != null) {
                billingCycleTextView.setText(String.format(context.getResources().getString(StringRes.plan_row_billing_cycle),billingCycleDescription));
                billingCycleTextView.setVisibility(View.VISIBLE);
            } else {
                billingCycleTextView.setVisibility(View.GONE);
            }
        }

        TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        // A 10-pixel bottom margin follows the usage row.
        rowParams.setMargins(0, 0, 0, 10);
        tableLayout.addView(tableRow, rowParams);

        // This is the same view as billingCycleTextView; it is colored after its text has been
        // decided.
        TextView textView = (TextView)convertView.findViewById(IdRes.total_plan_usage_billing_cycle_text);
        if (textView != null) {
            textView.setTextColor(convertView.getResources().getColor(ColorRes.plan_status_color));
        }

        return convertView;
    }
}
