/*
 * Binds plan records to list rows. getView recycles or inflates a row per item, then fills icon,
 * price, prorated marker, background and action text from the record and the adapter's
 * DetailSection, and fills the usage container through buildUsageItem. A null item becomes an
 * empty placeholder row instead. The PlanUsageDisplayType fixed at construction decides between
 * total plan usage and one subscriber's usage, and is also handed to PlanUsageUtils when the
 * summary is computed. Because rows are recycled, each per-item view property is set again on
 * every bind.
 */
package com.brametor.android.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ParcelableSubscriberUsageRecord;
import com.brametor.android.api.UsageDisplayRecord;
import com.brametor.android.api.UsageDisplayType;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.views.UsageDisplayMode;
import com.brametor.android.core.util.AppConfig;
import com.brametor.android.core.util.PlanUsageUtils;
import com.brametor.android.core.util.UiHelper;

import java.util.List;

public class PlanUsageAdapter extends DividerArrayAdapter<ParcelablePlanInformationRecord> {
    private UsageDisplayRecord.PlanUsageDisplayType usageDisplayType = UsageDisplayRecord.PlanUsageDisplayType.SHOW_TOTAL_PLAN_USAGE;
    private DetailSection displayMode;
    Context context;
    private LayoutInflater inflater;
    private AppConfig usageHelper;

    /**
     * Passes 0 as the layout to the superclass because getView inflates its own layouts; the
     * inflater and the AppConfig instance are fetched once here and reused for every row.
     */
    public PlanUsageAdapter(Context context, UsageDisplayRecord.PlanUsageDisplayType usageDisplayType, DetailSection displayMode) {
        super(context, 0);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.usageDisplayType = usageDisplayType;
        this.displayMode = displayMode;
        this.usageHelper = AppConfig.getInstance(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;
        ParcelablePlanInformationRecord planInformationRecord = getItem(position);
        // A null item yields a placeholder row: a recycled view is kept only if it has
        // emptyPlanRow, the text color is set only on fresh inflation, and no divider is applied.
        if(planInformationRecord == null) {
            if (convertView != null && convertView.findViewById(IdRes.emptyPlanRow) != null) {
                row = convertView;
            } else {
                row = inflater.inflate(LayoutRes.emptyPlanItem, parent, false);

                TextView emptyResult = (TextView) row.findViewById(IdRes.emptyPlanText);
                if (emptyResult != null) {
                    emptyResult.setTextColor(row.getResources().getColor(ColorRes.empty_text_color));
                }
            }
        } else {
            // MANAGE and TRACK get their own layouts; any other mode keeps the generic planItem
            // layout.
            int rowLayout = LayoutRes.planItem;
            switch (displayMode) {
                case MANAGE:
                    rowLayout = LayoutRes.managePlanItem;
                    break;
                case TRACK:
                    rowLayout = LayoutRes.trackPlanItem;
                    break;
            }
            // Recycling tests only for planRow, so a recycled placeholder row is never reused for
            // a plan.
            if(convertView != null && convertView.findViewById(IdRes.planRow) != null) {
                row = convertView;
            } else {
                row = inflater.inflate(rowLayout, parent, false);
            }

            // Only MANAGE rows show a price; the lookup is not null-checked, so the manage layout
            // must provide planPrice.
            if(displayMode == DetailSection.MANAGE) {
                TextView price = (TextView) row.findViewById(IdRes.planPrice);
                price.setText(UiHelper.formatPlanPrice(context, planInformationRecord));
            }
            boolean suspended = PlanUsageUtils.trackSuspension(planInformationRecord);

            ImageView icon = (ImageView) row.findViewById(IdRes.plan_icon);
            // A suspended plan gets the suspended icon whatever its type; a type other than VOICE,
            // MESSAGING or DATA leaves the icon untouched, which on a recycled row is the previous
            // item's.
            if(suspended) {
                icon.setImageResource(CoreDrawables.suspendedPlanIcon);
            } else {
                switch (planInformationRecord.getPlanType()) {
                    case VOICE:
                        icon.setImageResource(CoreDrawables.voicePlanIcon);
                        break;
                    case MESSAGING:
                        icon.setImageResource(CoreDrawables.messagingPlanIcon);
                        break;
                    case DATA:
                        icon.setImageResource(CoreDrawables.dataPlanIcon);
                        break;
                }
            }

            // Both branches set visibility so a recycled row does not keep the previous item's
            // prorated marker; a layout without the indicator is skipped.
            View prorated = row.findViewById(IdRes.proratedIndicator);
            if (prorated != null && planInformationRecord.isProrated()) {
                prorated.setVisibility(View.VISIBLE);
            } else if (prorated != null) {
                prorated.setVisibility(View.GONE);
            }

            ViewGroup usageGroup = (ViewGroup) row.findViewById(IdRes.usageContainer);
            // Cleared first because a recycled row still holds the usage item it showed before.
            usageGroup.removeAllViews();
            if(usageDisplayType == UsageDisplayRecord.PlanUsageDisplayType.SHOW_TOTAL_PLAN_USAGE) {
                UsageItemView uiv = buildUsageItem(planInformationRecord, null);
                uiv.attachTo(usageGroup);
            } else if(usageDisplayType == UsageDisplayRecord.PlanUsageDisplayType.SHOW_EFFECTIVE_SUBSCRIBER_USAGE) {
                List<ParcelableSubscriberUsageRecord> subscriberUsageRecords = planInformationRecord.getSubscriberUsageRecords();
                // Subscriber usage is shown only when the plan has exactly one subscriber record;
                // with zero or several the container stays empty.
                if(subscriberUsageRecords.size() == 1) {
                    ParcelableSubscriberUsageRecord usageRecord = subscriberUsageRecords.get(0);
                    UsageItemView uiv = buildUsageItem(planInformationRecord, usageRecord);
                    uiv.attachTo(usageGroup);
                }
            }

            // The background is set in both cases for the same recycling reason.
            if(suspended) {
                row.setBackgroundResource(ColorRes.suspended_plan_background);
            } else {
                row.setBackgroundResource(CoreDrawables.listItemBackground);
            }

            TextView action = (TextView) row.findViewById(IdRes.planActionText);

            // Only MANAGE and TRACK set the action text; other modes leave whatever text the
            // layout or the recycled row already had.
            switch(displayMode) {
                case MANAGE:
                    action.setText(context.getResources().getString(StringRes.manageAction));
                    break;
                case TRACK:
                    action.setText(context.getResources().getString(StringRes.trackAction));
                    break;
            }

            // Applied only to plan rows, after all content is bound.
            applyDivider(position, row, parent);
        }

        return row;
    }

    /**
     * Builds one hidden list item titled with the plan name; usageRecord is null for total plan
     * usage and holds the single subscriber's record otherwise. The plan's UsageDisplayType picks
     * the content: label only shows the label in UNLIMITED mode, time only adds nothing, and any
     * other type computes progress and a summary; a null type leaves just the title.
     */
    private UsageItemView buildUsageItem(ParcelablePlanInformationRecord planInformationRecord, ParcelableSubscriberUsageRecord usageRecord) {
        UsageItemView uiv = new UsageItemView(context, ItemLayoutType.LIST_ITEM);
        uiv.setTitle(planInformationRecord.getPlanName());
        uiv.setHidden(true);

        UsageDisplayType usageType = planInformationRecord.getUsageDisplayType();
        if(usageType != null) {
            switch (usageType) {
                case SHOW_LABEL_ONLY:
                    uiv.setDetail(planInformationRecord.getUsageDisplayLabel());
                    uiv.setUsageType(UsageDisplayMode.UNLIMITED);
                    break;

                case SHOW_TIME_ONLY:
                    // Time-only usage shows no usage details
                    break;

                default:
                    // The display record combines the plan, the optional subscriber record and the
                    // adapter-wide display type, then is reduced to a progress value and a
                    // formatted detail string.
                    UsageDisplayRecord usageDisplayRecord = PlanUsageUtils.createUsageDisplayRecord(planInformationRecord, usageRecord, usageDisplayType);
                    uiv.setProgress(PlanUsageUtils.getUsagePermille(usageDisplayRecord));
                    uiv.setDetail(PlanUsageUtils.formatUsageSummary(context, usageDisplayRecord));
                    uiv.setUsageType(UsageDisplayMode.DATA_USAGE);
                    break;
            }
        }

        return uiv;
    }
}
