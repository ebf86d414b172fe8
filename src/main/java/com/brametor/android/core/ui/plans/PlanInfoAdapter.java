/*
 * Renders each ParcelablePlanInformationRecord as a detail row with a price-formatted name, the
 * long description as styled HTML in a WebView, a renewal line for recurring plans and a prorated
 * notice. The constructor passes no list, so rows appear only after items are added through
 * ArrayAdapter's own methods. getView reuses a recycled row only when it carries the expected root
 * id, then sets every child from the record. Because of that, visibility and colors left from a
 * previous item are always overwritten.
 */
package com.brametor.android.core.ui.plans;

import android.content.Context;
import android.graphics.Color;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.util.PlanUsageUtils;
import com.brametor.android.core.util.UiHelper;

/**
 * An adapter used to display plan information
 */
public final class PlanInfoAdapter extends ArrayAdapter<ParcelablePlanInformationRecord> {

    /**
     * Obtained once from the context's system service and reused for every row.
     */
    private LayoutInflater inflater;
    Context context;

    /**
     * Creates the adapter
     * @param context Context this adapter was created in
     */
    public PlanInfoAdapter(Context context) {
        // Resource id 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default view creation.
        super(context, 0);
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // get the current information and find the views from the layout
        final ParcelablePlanInformationRecord info = getItem(position);
        // A recycled view without this root id came from a different layout, so a fresh row is
        // inflated instead of writing into unrelated children.
        if (convertView == null || convertView
                .findViewById(IdRes.plans_offers_detail_item_root) == null) {
            convertView = inflater.inflate(LayoutRes.plans_offers_detail_item, parent, false);
        }

        // set the plan name in the current view
        ((TextView) convertView.findViewById(IdRes.plans_offers_detail_item_name)).setText(UiHelper.formatPlanPrice(context, info));

        // set the plan html content in the current view
        WebView contentView = (WebView) convertView
                .findViewById(IdRes.plans_offers_detail_item_web_view);
        // The WebView may be absent from the layout; then the description is skipped and the rest
        // of the row is still filled.
        if (contentView != null) {
            WebSettings webSettings = contentView.getSettings();
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setPluginsEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setJavaScriptEnabled(true);
            contentView.setBackgroundColor(Color.TRANSPARENT);

            // The color is turned into a CSS hex string with its alpha byte dropped. For example,
            // 0xFF666666 gives red, green and blue of 0x66 each, so the result is "#666666".
            int color = convertView.getResources().getColor(ColorRes.Grey_6);
            String colorHex = String.format("#%02x%02x%02x",
                    new Object[] { Integer.valueOf(Color.red(color)),
                            Integer.valueOf(Color.green(color)),
                            Integer.valueOf(Color.blue(color)) });
            // The long description is inserted as markup inside a div that fixes its text color
            // and a 14px size.
            String styledHtml = String.format("<div style=\"color:%s;font-size:14px\">%s</div>",
                    new Object[] { colorHex, info.getLongDescription() });

            try {
                // The UTF-8 bytes are sent as base64 (flag 0 is Base64.DEFAULT) so loadData does
                // not reinterpret non-ASCII or special characters in the data URL.
                contentView.loadData(Base64.encodeToString(styledHtml.getBytes("utf-8"), 0),
                        "text/html; charset=utf-8", "base64");
            } catch (Exception e) { // unsupported encoding exception
                // Reached if getBytes("utf-8") throws; the raw HTML string is loaded instead.
                contentView.loadData(styledHtml, "text/html; charset=utf-8", "utf-8");
            }
        }

        // get the views for the renewal date and prorated payment
        TextView renewalDateView = (TextView) convertView
                .findViewById(IdRes.plans_offers_detail_item_renewal_date);
        TextView proratedPaymentView = (TextView) convertView
                .findViewById(IdRes.plans_offers_detail_item_prorated);

        // show plan renewal date if is recurring
        if (info.isRecurring()) {
            // A null result means there is no length to show, and the line is hidden below.
            String billingLength = PlanUsageUtils.formatBillingLength(context, info);

            // if renewal date is provided, show it
            if (billingLength != null) {
                renewalDateView.setText(billingLength);
                renewalDateView.setVisibility(View.VISIBLE);
            } else {
                renewalDateView.setVisibility(View.GONE);
            }
        } else {
            // Non-recurring plans always hide the line. It must be set explicitly because a
            // recycled row may still show it from an earlier item.
            renewalDateView.setVisibility(View.GONE);
        }

        // show prorated payment if is prorated
        proratedPaymentView.setVisibility(info.isProrated() ? View.VISIBLE : View.GONE);

        // set the text color of the current view
        int[] itemTextViewIds = { IdRes.plans_offers_detail_item_label,
                IdRes.plans_offers_detail_item_name, IdRes.plans_offers_detail_item_renewal_date };
        // Label, name and renewal date get the cycle text color; any id missing from the layout is
        // skipped.
        for (int i = 0; i < itemTextViewIds.length; i++) {
            TextView itemTextView = (TextView) convertView.findViewById(itemTextViewIds[i]);
            if (itemTextView != null) {
                itemTextView.setTextColor(convertView.getResources().getColor(ColorRes.cycle_text_color));
            }
        }
        // This looks up the same prorated view as proratedPaymentView and gives it its own
        // purchase-copy color.
        TextView purchaseCopy = (TextView) convertView
                .findViewById(IdRes.plans_offers_detail_item_prorated);
        if (purchaseCopy != null) {
            purchaseCopy.setTextColor(convertView.getResources().getColor(
                    ColorRes.plan_purchase_copy_text_color));
        }

        return convertView;
    }
}
