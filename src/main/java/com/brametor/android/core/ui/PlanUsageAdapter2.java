/*
 * Renders plan information records as list rows, each showing the plan name, icon, a prorated tag,
 * a mode-specific price or status label and one or more usage bars built with UsageItemView. The
 * display type chosen at construction decides whether a plan gets a single total-usage bar or one
 * bar per subscriber, sorted by label. When there are no records and a placeholder view is set,
 * getCount reports one row and getView returns that placeholder, while isEmpty still reports the
 * real emptiness. The setters only change fields read on the next getView; none of them calls
 * notifyDataSetChanged.
 */
package com.brametor.android.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.LabelComparator;
import com.brametor.android.core.util.PlanUsageUtils;
import com.brametor.android.core.util.UiHelper;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class PlanUsageAdapter2 extends DividerArrayAdapter<ParcelablePlanInformationRecord> {
    Context context;
    private LayoutInflater inflater;
    /**
     * Supplies the system time used for billing-cycle progress and the raw plan icon images looked
     * up by hash.
     */
    private ItsOnServiceConnector dataStore;
    private View placeholderView;
    /**
     * Null unless set by the second constructor or setHistoryMode; a null value keeps the manage
     * layout and skips the price and status labels.
     */
    private DetailSection viewMode;
    private boolean iconDisabled = false;
    private boolean showDetails = false;
    private UsageDisplayRecord.PlanUsageDisplayType planUsageDisplayType = UsageDisplayRecord.PlanUsageDisplayType.SHOW_TOTAL_PLAN_USAGE;
    private AppConfig settings;

    public PlanUsageAdapter2(Context context, ItsOnServiceConnector dataStore) {
        super(context, 0);
        this.context = context;
        this.dataStore = dataStore;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Re-assigns the field default, so this constructor always shows total plan usage and
        // leaves viewMode null.
        planUsageDisplayType = UsageDisplayRecord.PlanUsageDisplayType.SHOW_TOTAL_PLAN_USAGE;
        settings = AppConfig.getInstance(context);
    }

    public PlanUsageAdapter2(Context context, ItsOnServiceConnector dataStore, UsageDisplayRecord.PlanUsageDisplayType planUsageDisplayType, DetailSection viewMode) {
        super(context, 0);
        this.context = context;
        this.dataStore = dataStore;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.planUsageDisplayType = planUsageDisplayType;
        this.viewMode = viewMode;
        settings = AppConfig.getInstance(context);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Checked before getItem, because on an empty ArrayAdapter position 0, which getCount
        // reports when a placeholder is set, would be out of range.
        if (super.getCount() == 0 && placeholderView != null) {
            return placeholderView;
        } else {
            View view = convertView;

            Date systemTime = dataStore.getSystemTime();
            ParcelablePlanInformationRecord object = getItem(position);

            // A null record with no placeholder gets the empty-plan layout; a recycled view is
            // reused only if it already contains the empty root, and the text colour is applied
            // only on a fresh inflation.
            if (object == null) {
                if (placeholderView != null) {
                    return placeholderView;
                } else {
                    if (view == null || view.findViewById(IdRes.planEmptyRoot) == null) {
                        view = inflater.inflate(LayoutRes.planEmptyItem, parent, false);
                        TextView textView = (TextView) view.findViewById(IdRes.planEmptyText);
                        if (textView != null){
                            textView.setTextColor(view.getResources().getColor(ColorRes.primary_text));
                        }
                    }
                }
            } else {

                int layoutResourceId = LayoutRes.planItemManage;

                // TRACK shares the history layout with HISTORY; any section without a case, and a
                // null viewMode, keep the manage layout.
                if (viewMode != null) switch(viewMode){
                    case MANAGE:
                        layoutResourceId = LayoutRes.planItemManage;
                        break;
                    case HISTORY:
                        layoutResourceId = LayoutRes.planItemHistory;
                        break;
                    case SUBSCRIBER_DETAILS:
                        layoutResourceId = LayoutRes.planItemSubscriber;
                        break;
                    case TRACK:
                        layoutResourceId = LayoutRes.planItemHistory;
                        break;
                    default:
                        break;
                }

                if (view == null || view.findViewById(IdRes.planItemRoot) == null) {

                    view = inflater.inflate(layoutResourceId, parent, false);
                }

                // Current price and status label
                if (viewMode != null) switch(viewMode){
                    case MANAGE:
                        TextView textView = (TextView) view.findViewById(IdRes.planPrice);
                        textView.setText(UiHelper.formatPlanPrice(context, object));
                        TextView renewItem = (TextView) view.findViewById(IdRes.plan_status);
                        renewItem.setText(context.getResources().getString(StringRes.planManageLabel));
                        break;
                    case HISTORY:
                    case TRACK:
                        TextView h1 =  (TextView) view.findViewById(IdRes.plan_status);
                        h1.setText(context.getResources().getString(StringRes.planHistoryLabel));
                        break;
                    default:
                        break;
                }

                /*
                 * Show the suspension icon and highlight the item if the plan is
                 * suspended, unless the icon has been disabled.
                 */
                boolean icon = false;
                // Example: a suspended plan with iconDisabled false gets the suspended icon and
                // the highlighted background; after setIconDisabled(true) it gets neither, even
                // while suspended.
                if (PlanUsageUtils.trackSuspension(object) && !iconDisabled) {
                    icon = true;
                }

                // Plan name and hidden as prorated text
                TextView tv = (TextView) view.findViewById(IdRes.plan_name);

                View proratedTv = view.findViewById(IdRes.planProrated);
                // Visibility is set in both branches so a recycled row from a prorated plan
                // doesn't keep the tag.
                if (proratedTv != null && object.isProrated()){
                    proratedTv.setVisibility(View.VISIBLE);
                    ((TextView) proratedTv).setTextColor(context.getResources().getColor(ColorRes.accentText));
                } else if (proratedTv != null){
                    proratedTv.setVisibility(View.GONE);
                }


                // Plan icon
                ImageView iv = (ImageView) view.findViewById(IdRes.plan_icon);
                if (iv != null) {
                    if (icon) {
                        iv.setImageResource(CoreDrawables.planSuspendedIcon);
                    } else {
                        // Example: if getImage returns no bytes, or bytes that BitmapFactory
                        // cannot decode, the bitmap is null and the default plan icon is shown.
                        byte[] imageRaw = dataStore == null ? null : dataStore.getImage(object.getPlanIconHash());
                        Bitmap bm = imageRaw != null ? BitmapFactory.decodeByteArray(imageRaw, 0, imageRaw.length) : null;
                        if (bm != null) {
                            iv.setImageBitmap(bm);
                        } else {
                            iv.setImageResource(CoreDrawables.planDefaultIcon);
                        }
                    }
                }
                if (tv != null) {
                    tv.setText(object.getPlanName());
                    tv.setTextColor(context.getResources().getColor(ColorRes.planNameText));
                }


                // Usage item layout
                ViewGroup usageLayout = (ViewGroup) view.findViewById(IdRes.planUsageContainer);
                // Clears bars left from the previous use of a recycled row; without it each rebind
                // would append more bars.
                usageLayout.removeAllViews();

                if (planUsageDisplayType == UsageDisplayRecord.PlanUsageDisplayType.SHOW_TOTAL_PLAN_USAGE){
                    // Total usage item
                    UsageItemView usageItemView = new UsageItemView(context, ItemLayoutType.LIST_ITEM);
                    usageItemView.setTitle(object.getPlanName());
                    // Passing showDetails as the hidden flag means that when details are shown,
                    // UsageItemView hides each bar's title.
                    usageItemView.setHidden(showDetails);

                    // With a null display type no progress or detail is set, so the bar shows
                    // progress 0 in the default DATA_USAGE mode. A plan whose name is null gets no
                    // bar at all, because UsageItemView builds no view without a title.
                    UsageDisplayType displayType = object.getUsageDisplayType();
                    if (displayType != null){
                        switch (displayType) {
                            case SHOW_TIME_ONLY:
                                // Progress through the current billing cycle
                                int percentTimeRemaining = PlanUsageUtils.getCycleProgress(object, systemTime);
                                usageItemView.setProgress(percentTimeRemaining);
                                usageItemView.setDetail(PlanUsageUtils.describeBillingCycle(context, systemTime, object));
                                // Display as elapsed time in the billing cycle
                                usageItemView.setUsageType(UsageDisplayMode.ELAPSED_CYCLE_TIME);
                                break;
                            case SHOW_LABEL_ONLY:
                                usageItemView.setDetail(object.getUsageDisplayLabel());
                                usageItemView.setUsageType(UsageDisplayMode.UNLIMITED);
                                break;
                            default:
                                // The record is cast to UsageDisplayRecord here, so plan records
                                // reaching this default case must also be usage display records.
                                int progress = PlanUsageUtils.getUsagePermille((UsageDisplayRecord) object);
                                usageItemView.setProgress(progress);
                                usageItemView.setDetail(PlanUsageUtils.formatUsageSummary(context, (UsageDisplayRecord) object));
                                usageItemView.setUsageType(UsageDisplayMode.DATA_USAGE);
                        }
                    }

                    usageItemView.attachTo(usageLayout);
                } else {
                    // Subscriber usage items
                    List<ParcelableSubscriberUsageRecord> subscriberUsageRecords = object.getSubscriberUsageRecords();
                    // Sorts the list returned by the record in place with LabelComparator, so the
                    // bars appear in that comparator's label order.
                    Collections.sort(subscriberUsageRecords, new LabelComparator());
                    for (ParcelableSubscriberUsageRecord subscriberUsageRecord : subscriberUsageRecords) {
                        UsageItemView usageItemView = new UsageItemView(context, ItemLayoutType.LIST_ITEM);
                        usageItemView.setTitle(subscriberUsageRecord.getLabel());
                        usageItemView.setHidden(showDetails);

                        UsageDisplayType displayType = object.getUsageDisplayType();
                        if (displayType != null){
                            switch (displayType) {
                                // Time-only and label-only bars use plan-level values, so in these
                                // cases every subscriber bar shows the same progress and detail;
                                // only the default case uses per-subscriber usage.
                                case SHOW_TIME_ONLY:
                                    // Progress through the current billing cycle
                                    int percentTimeRemaining = PlanUsageUtils.getCycleProgress(object, systemTime);
                                    usageItemView.setProgress(percentTimeRemaining);
                                    usageItemView.setDetail(PlanUsageUtils.describeBillingCycle(context, systemTime, object));
                                    // Display as elapsed time in the billing cycle
                                    usageItemView.setUsageType(UsageDisplayMode.ELAPSED_CYCLE_TIME);
                                    break;
                                case SHOW_LABEL_ONLY:
                                    usageItemView.setDetail(object.getUsageDisplayLabel());
                                    usageItemView.setUsageType(UsageDisplayMode.UNLIMITED);
                                    break;
                                default:
                                    // Builds a per-subscriber usage record from the plan, the
                                    // subscriber's record and the display type, then derives
                                    // progress and summary from it as the total case does.
                                    UsageDisplayRecord usageDisplayRecord = PlanUsageUtils.createUsageDisplayRecord(object, subscriberUsageRecord, planUsageDisplayType);
                                    int progress = PlanUsageUtils.getUsagePermille(usageDisplayRecord);
                                    usageItemView.setProgress(progress);
                                    usageItemView.setDetail(PlanUsageUtils.formatUsageSummary(context, usageDisplayRecord));
                                    usageItemView.setUsageType(UsageDisplayMode.DATA_USAGE);
                            }
                        }

                        usageItemView.attachTo(usageLayout);
                    }
                }
                // And whether to highlight or not
                ViewGroup layout = (ViewGroup) view.findViewById(IdRes.planItemRoot);

                // Resource 0 clears any highlight a recycled row kept from a suspended plan.
                if (layout != null && icon) {
                    layout.setBackgroundResource(ColorRes.planHighlight);
                } else if (layout != null) {
                    layout.setBackgroundResource(0);
                }

                // Delegates divider handling for this position to the DividerArrayAdapter
                // superclass.
                applyDivider(position, view, parent);
            }

            return view;
        }
    }

    @Override
    public final int getCount() {
        // Example: with no records and a placeholder this returns 1, so the list shows one
        // placeholder row; with three records it returns 3 whether or not a placeholder is set.
        return super.getCount() == 0 && placeholderView != null ? 1
                : super.getCount();
    }

    @Override
    public final boolean isEmpty() {
        // Reports the real record count, not the placeholder-inflated one from getCount, so
        // callers can tell when only a placeholder is showing.
        return super.getCount() == 0;
    }

    public final void setPlaceholderView(View view) {
        placeholderView = view;
    }

    public final void setIconDisabled(boolean iconDisabled) {
        this.iconDisabled = iconDisabled;
    }

    public final void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }

    /**
     * History mode shows the rows as the HISTORY detail section.
     */
    public final void setHistoryMode(boolean historyMode) {
        // Example: setHistoryMode(true) switches rows to the history layout and label, while
        // setHistoryMode(false) leaves the current section unchanged rather than reverting it.
        if (historyMode) {
            this.viewMode = DetailSection.HISTORY;
        }
    }
}
