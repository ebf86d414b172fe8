/*
 * Shows a card for each plan record that lists every labelled subscriber's share of the plan's
 * usage, under a header line chosen by ExpirationDisplayMode. The subscriber list is read from the
 * ItsOnServiceConnector once, in the constructor. Subscribers that appear later are therefore
 * filtered out until a new adapter is built. getView rebuilds the table on every call and hands
 * each subscriber row's content to PlanUsageUtils.populateUsageLayout, using the connector's
 * current system time.
 */
package com.brametor.android.core.ui.plans;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.api.ParcelableSubscriberUsageRecord;
import com.brametor.android.api.UsageDisplayRecord;
import com.brametor.android.api.UsageDisplayType;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.util.AppConfig;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.PlanUsageUtils;
import com.brametor.android.core.util.UiHelper;

import java.util.List;

/**
 * Adapter class to represent Subscriber Plan Rows.
 * Used to show each individual users usage
 */
public final class PlanSubscriberUsageAdapter extends ArrayAdapter<ParcelablePlanInformationRecord> {

    private LayoutInflater inflater;
    /**
     * Decides whether the header shows the status text, the billing cycle, or nothing.
     */
    private ExpirationDisplayMode displayMode;
    private ItsOnServiceConnector dataSource;
    /**
     * A snapshot taken at construction and used to filter which usage records get a row.
     */
    private List<ParcelableSubscriber> subscribers;
    private AppConfig subscriberStore;
    private boolean showAll = false;
    Context context;



    /** Creates an adapter listing the plan usage of each subscriber. When the display mode is set to
     * SHOW_EXPIRATION, it shows the expiration, in the case when the display
     * mode is set to SHOW_ELAPSED, it shows a string description representing the billing cycle
     * @param context  Current context activity
     * @param displayMode An enum object representing the mode for the displayed text
     * @param dataSource Client data source for account specific information
     */
    public PlanSubscriberUsageAdapter(Context context, ExpirationDisplayMode displayMode, ItsOnServiceConnector dataSource) {
        // Resource id 0 is passed because getView inflates its own layout.
        super(context, 0);
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        this.displayMode = displayMode;
        this.dataSource = dataSource;
        subscriberStore = AppConfig.getInstance(context);
        this.subscribers = dataSource.getSubscribers();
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
        // A recycled card still holds the rows of its previous record; without clearing, rows
        // would pile up across binds.
        tableLayout.removeAllViews();

        // Figure out the billing cycle description in cases when it is needed
        String billingCycleDescription = null;
        // The description is computed only for SHOW_BOTH records. As a result, SHOW_ELAPSED hides
        // the header for records of any other display type.
        UsageDisplayType displayType = info.getUsageDisplayType();
        if ((displayType != null) &&
                (displayType == UsageDisplayType.SHOW_BOTH)) {
            billingCycleDescription = PlanUsageUtils.describeBillingCycle(this.context, dataSource.getSystemTime(), info);
        }

        // Handle plan status
        TextView statusTextView = (TextView)convertView.findViewById(IdRes.total_plan_usage_billing_cycle_text);
        if (statusTextView != null) {
            statusTextView.setTextColor(convertView.getResources().getColor(ColorRes.plan_status_color));
        }
        TextView billingCycleTextView = (TextView)convertView.findViewById(IdRes.total_plan_usage_billing_cycle_text);
        if (billingCycleTextView != null) {
            String statusText = UiHelper.getPlanStatusText(this.context, info);
            // SHOW_EXPIRATION uses the status text when there is one, and SHOW_ELAPSED uses the
            // description when one was computed. Every other case, including SHOW_NONE, hides the
            // line.
            if (this.displayMode == ExpirationDisplayMode.SHOW_EXPIRATION && statusText != null) {
                billingCycleTextView.setText(statusText);
            } else if (this.displayMode == ExpirationDisplayMode.SHOW_ELAPSED && billingCycleDescription != null) {
                // The plan_row_billing_cycle format string receives the description as its only
                // argument.
                billingCycleTextView.setText(String.format(context.getResources().getString(StringRes.plan_row_billing_cycle),billingCycleDescription));
                billingCycleTextView.setVisibility(View.VISIBLE);
            } else {
                billingCycleTextView.setVisibility(View.GONE);
            }
        }

        // Loop through all subscriber usage records, and only add the labelled ones
        // that belong to a known subscriber
        for (ParcelableSubscriberUsageRecord subscriberUsageRecord : info.getSubscriberUsageRecords()) {
            // Records with a null or empty label are never shown.
            boolean hideSubscriber = subscriberUsageRecord.getLabel() == null
                    || subscriberUsageRecord.getLabel().equals("");
            // A record is also skipped unless containsIdentity finds its subscriber id in the
            // snapshot list.
            if (!hideSubscriber
                    && UiHelper.containsIdentity(subscribers,subscriberUsageRecord.getSubscriberId())) {
                TableRow tableRow = new TableRow(context);
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                tableRow.addView(layout);
                // The subscriber record fills a vertical LinearLayout inside the row, drawn in
                // SHOW_SUBSCRIBER_USAGE_OF_TOTAL mode.
                PlanUsageUtils.populateUsageLayout(this.context, dataSource.getSystemTime(), layout, subscriberUsageRecord, info, false,
                        false, true,UsageDisplayRecord.PlanUsageDisplayType.SHOW_SUBSCRIBER_USAGE_OF_TOTAL);
                TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                // A 10-pixel bottom margin separates consecutive subscriber rows.
                rowParams.setMargins(0, 0, 0, 10);
                tableLayout.addView(tableRow, rowParams);
            }
        }
        return convertView;
    }

}
