/*
 * Shows the account's plans in one list, grouped into base, unlimited, recurring and one-time
 * sections. onCreateView builds one adapter per group, wraps them in a section adapter, and
 * registers a receiver for two broadcasts. reloadContent runs on each resume and on every
 * plan-info broadcast. It pulls the records from the service session, sorts each visible plan into
 * a group, swaps and sorts each adapter's items, then adds or removes sections so that only
 * non-empty groups appear. The three PlanUsageAdapter2 fields are package-visible so the receiver
 * can redraw them when an icon becomes available, and onDestroyView unregisters that receiver.
 */
package com.brametor.android.core.ui.track;

import org.slf4j.LoggerFactory;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.UsageDisplayRecord;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.DetailSection;
import com.brametor.android.core.ui.DetailsActivity;
import com.brametor.android.core.ui.ItsOnFragment;
import com.brametor.android.core.ui.PlanTypeComparator;
import com.brametor.android.core.ui.PlanUsageAdapter;
import com.brametor.android.core.ui.PlanUsageAdapter2;
import com.brametor.android.core.ui.views.SimpleSectionAdapter;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.PlanRecordComparator;
import com.brametor.android.core.util.PlanSortField;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * The fragment used to track the details of the plans offered to the user and
 * the usage against the plans
 */
public class PlanTrackFragment extends ItsOnFragment {
    static final Logger LOG = LoggerFactory.getLogger(PlanTrackFragment.class);

    /**
     * Stays null until onCreateView runs, yet PlanInfoReceiver reads it directly on an icon
     * broadcast, as it does the recurring and one-time adapters below.
     */
    PlanUsageAdapter2 unlimitedPlanAdapter;

    PlanUsageAdapter2 recurringPlanAdapter;

    PlanUsageAdapter2 onetimePlanAdapter;

    /**
     * Unlike the other three, this adapter is built without a session and is sorted by plan type
     * rather than by sortOrder.
     */
    private PlanUsageAdapter basePlanAdapter;

    /**
     * Created in onCreateView and read by reloadContent, so reloadContent must not run before the
     * view exists.
     */
    SimpleSectionAdapter sectionAdapter = null;

    /**
     * Applies only to the unlimited, recurring and one-time groups; nothing in this class
     * reassigns it.
     */
    private PlanSortField sortOrder = PlanSortField.alpha_starttime;

    // Used to setup the titles for the various plan sections so that localization can work.
    private int[] sectionTitleIds = new int[]{StringRes.base_plans_section, StringRes.recurring_plans_section,
            StringRes.onetime_plans_section, StringRes.unlimited_plans_section};

    /**
     * Handle when the activity comes into focus
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes the list reflect the service's current plans each time
        // the fragment returns to the foreground.
        reloadContent();
    }

    /**
     * Called when the fragment is created. Load the view hierarchy into the fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View fragmentView = inflater.inflate(LayoutRes.plan_track_fragment, container, false);

        TextView prefaceText = (TextView) fragmentView.findViewById(IdRes.preface_text);
        prefaceText.setText(StringRes.track_preface);
        prefaceText.setTextColor(context.getResources().getColor(ColorRes.preface_text_color));

        // Starts with no sections; reloadContent adds them once plan data arrives.
        sectionAdapter = new SimpleSectionAdapter(context);

        ListView planList = (ListView) fragmentView
                .findViewById(IdRes.plan_list);
        planList.setAdapter(sectionAdapter);

        TextView emptyText = (TextView)fragmentView.findViewById(IdRes.plan_list_empty);
        emptyText.setText(StringRes.no_plans);
        // The empty text shows whenever the section adapter reports no items, which happens when
        // every section has been removed.
        planList.setEmptyView(emptyText);

        planList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            /**
             * Handle click events on the list views to launch a activity to display details
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                // The click position counts rows across all sections, so the section adapter, not
                // one plan adapter, resolves it to a record.
                ParcelablePlanInformationRecord planInfo = (ParcelablePlanInformationRecord)sectionAdapter.getItem(position);

                Intent detailIntent = new Intent(context, DetailsActivity.class);
                // The whole record travels to the details screen as a Parcelable extra under this
                // key.
                detailIntent.putExtra("PlanInformationRecord", planInfo);
                startActivity(detailIntent);
            }

        });

        // Plan Adapters
        ItsOnServiceConnector session = getSession();

        this.basePlanAdapter = new PlanUsageAdapter(context,
                    UsageDisplayRecord.PlanUsageDisplayType.SHOW_EFFECTIVE_SUBSCRIBER_USAGE,
                    DetailSection.TRACK);

        // All three session-backed adapters share one display type and detail section and differ
        // only in the records they hold.
        this.unlimitedPlanAdapter = new PlanUsageAdapter2(context, session,
                                                          UsageDisplayRecord.PlanUsageDisplayType.SHOW_EFFECTIVE_SUBSCRIBER_USAGE,
                                                          DetailSection.TRACK);

        this.recurringPlanAdapter = new PlanUsageAdapter2(context, session,
                UsageDisplayRecord.PlanUsageDisplayType.SHOW_EFFECTIVE_SUBSCRIBER_USAGE,
                DetailSection.TRACK);

        this.onetimePlanAdapter = new PlanUsageAdapter2(context, session,
                UsageDisplayRecord.PlanUsageDisplayType.SHOW_EFFECTIVE_SUBSCRIBER_USAGE,
                DetailSection.TRACK);

        // Register the plan receiver
        IntentFilter planInfoIntentFilter = new IntentFilter("com.brametor.android.PLAN_INFO");
        // Passing the permission means only broadcasters holding it reach the receiver. One
        // receiver object is registered for both actions, so the single unregister in
        // onDestroyView removes both registrations.
        context.registerReceiver(this.planReceiver, planInfoIntentFilter, getSettings().getPermission(), null);
        IntentFilter iconIntentFilter = new IntentFilter("com.brametor.android.INTENT_ICON_AVAILABLE");
        context.registerReceiver(this.planReceiver, iconIntentFilter, getSettings().getPermission(), null);

        // Give customUI a chance to handle the rendering of the UI
        ((CustomUI)getActivity().getApplication()).applyViewGradient(fragmentView, getTag());

        return fragmentView;
    }

    /**
     * Only delegates; the receiver stays registered until onDestroyView.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Update the views with the latest data from the ItsOnService.
     */
    @Override
    public final void reloadContent() {

        ItsOnServiceConnector session = getSession();
        // A missing session leaves the adapters and sections exactly as they were.
        if (session == null) {
            LOG.debug("Connector is null");
        } else {
            // Make the list of plans
            ArrayList<ParcelablePlanInformationRecord> basePlans = new ArrayList<ParcelablePlanInformationRecord>();
            ArrayList<ParcelablePlanInformationRecord> unlimitedPlans = new ArrayList<ParcelablePlanInformationRecord>();
            ArrayList<ParcelablePlanInformationRecord> recurringPlans = new ArrayList<ParcelablePlanInformationRecord>();
            ArrayList<ParcelablePlanInformationRecord> onetimePlans = new ArrayList<ParcelablePlanInformationRecord>();

            // A null list skips grouping, so every adapter is cleared and every section is removed
            // below.
            List<ParcelablePlanInformationRecord> plans = session.getAccountPlanInformationRecords();
            // Group plans by type
            if (plans != null) {
                for (ParcelablePlanInformationRecord plan : plans) {
                    // Make sure the plan should be seen by user
                    if (!plan.isHidden()) {
                        // Base is tested first, so a base plan that is also recurring lands in
                        // base. Recurring plans split on isUnlimitedPlan. A visible plan that is
                        // neither base, recurring nor one-time is dropped.
                        if (plan.isBasePlan()) {
                            basePlans.add(plan);
                        } else if (plan.isRecurring()) {
                            if (plan.isUnlimitedPlan()) {
                                unlimitedPlans.add(plan);
                            } else {
                                recurringPlans.add(plan);
                            }
                        } else if (plan.isOnetime()) {
                            onetimePlans.add(plan);
                        }
                    }
                }
            }
            // Added the "available" plan items to the listview's list of
            // data
            replaceAdapterItems(basePlans, this.basePlanAdapter);
            // Sort the plans
            if (this.basePlanAdapter.getCount() > 0) {
                // Sorting an empty adapter is skipped; base plans sort by type, not by sortOrder.
                this.basePlanAdapter.sort(new PlanTypeComparator());
            }
            this.basePlanAdapter.notifyDataSetChanged();

            replaceAdapterItems(unlimitedPlans, this.unlimitedPlanAdapter);
            // Sort the plans
            if (this.unlimitedPlanAdapter.getCount() > 0) {
                // The same comparator order is applied to each non-base group.
                this.unlimitedPlanAdapter.sort(new PlanRecordComparator(this.sortOrder));
            }

            replaceAdapterItems(recurringPlans, this.recurringPlanAdapter);
            // Sort the plans
            if (this.recurringPlanAdapter.getCount() > 0) {
                this.recurringPlanAdapter
                        .sort(new PlanRecordComparator(this.sortOrder));
            }
            this.recurringPlanAdapter.notifyDataSetChanged();

            replaceAdapterItems(onetimePlans, this.onetimePlanAdapter);
            // Sort the plans
            if (this.onetimePlanAdapter.getCount() > 0) {
                this.onetimePlanAdapter
                        .sort(new PlanRecordComparator(this.sortOrder));
            }
            this.onetimePlanAdapter.notifyDataSetChanged();

            // Titles are looked up on every call and double as the section keys for hasSection and
            // removeSection.
            String basePlanTitle = getString(this.sectionTitleIds[0]);
            String recurringPlanTitle = getString(this.sectionTitleIds[1]);
            String onetimePlanTitle = getString(this.sectionTitleIds[2]);
            String unlimitedPlanTitle = getString(this.sectionTitleIds[3]);

            // Adding a section removes any later-ranked sections first. Example: if recurring and
            // one-time are shown and base plans appear, both are removed, base is added, and the
            // blocks at 405 and 411 add recurring and one-time back in the same pass, so they are
            // added after base.
            if ((this.basePlanAdapter.getCount() > 0) && !sectionAdapter.hasSection(basePlanTitle)) {
                if (this.sectionAdapter.hasSection(recurringPlanTitle)) {
                    this.sectionAdapter.removeSection(recurringPlanTitle);
                }
                if (this.sectionAdapter.hasSection(onetimePlanTitle)) {
                    this.sectionAdapter.removeSection(onetimePlanTitle);
                }
                this.sectionAdapter.addSection(basePlanTitle, this.basePlanAdapter);
            }
            // Unlimited ranks before recurring and one-time, so a showing one-time section is
            // pulled and re-added by the block at 411.
            if ((this.unlimitedPlanAdapter.getCount() > 0) && !sectionAdapter.hasSection(unlimitedPlanTitle)) {
                if (this.sectionAdapter.hasSection(onetimePlanTitle)) {
                    this.sectionAdapter.removeSection(onetimePlanTitle);
                }
                this.sectionAdapter.addSection(unlimitedPlanTitle, this.unlimitedPlanAdapter);
            }
            if ((this.recurringPlanAdapter.getCount() > 0) && !sectionAdapter.hasSection(recurringPlanTitle)) {
                if (this.sectionAdapter.hasSection(onetimePlanTitle)) {
                    this.sectionAdapter.removeSection(onetimePlanTitle);
                }
                this.sectionAdapter.addSection(recurringPlanTitle, this.recurringPlanAdapter);
            }
            // One-time is added last, and every earlier block may have removed it, so it is
            // re-added here whenever it has items.
            if ((this.onetimePlanAdapter.getCount() > 0) && !sectionAdapter.hasSection(onetimePlanTitle)) {
                this.sectionAdapter.addSection(onetimePlanTitle, this.onetimePlanAdapter);
            }

            // Removal runs only after all additions, so a group that just became empty loses its
            // section without changing the order of the others.
            if ((this.basePlanAdapter.getCount() == 0) && sectionAdapter.hasSection(basePlanTitle)) {
                this.sectionAdapter.removeSection(basePlanTitle);
            }
            if ((this.unlimitedPlanAdapter.getCount() == 0) && sectionAdapter.hasSection(unlimitedPlanTitle)) {
                this.sectionAdapter.removeSection(unlimitedPlanTitle);
            }
            if ((this.recurringPlanAdapter.getCount() == 0) && sectionAdapter.hasSection(recurringPlanTitle)) {
                this.sectionAdapter.removeSection(recurringPlanTitle);
            }
            if ((this.onetimePlanAdapter.getCount() == 0) && sectionAdapter.hasSection(onetimePlanTitle)) {
                this.sectionAdapter.removeSection(onetimePlanTitle);
            }
            // Tells the list to redraw once the section set and contents are final.
            this.sectionAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Replace the items in the adapter's list with the passed in list
     *
     * @param newItems new plans
     * @param adapter the plan adapter
     */
    private static void replaceAdapterItems(List<ParcelablePlanInformationRecord> newItems,
            ArrayAdapter<ParcelablePlanInformationRecord> adapter) {
        // Null or empty input just empties the adapter.
        if (newItems == null || newItems.size() == 0) {
            adapter.clear();
            return;
        }
        // Add the new items
        int removeIndex = adapter.getCount();
        // New items go in before the old ones come out. removeIndex holds the old count, so
        // removing index 0 that many times drops only the old block. Example: 2 old and 3 new give
        // 5 rows, and two removals from the front leave the 3 new ones.
        for (ParcelablePlanInformationRecord rec : newItems) {
            adapter.add(rec);
        }
        // Remove the old items
        for (int i = 0; i < removeIndex; i++) {
            adapter.remove(adapter.getItem(0));
        }
    }

    /**
     * Listens for intent broadcast messages associated with ItsOnService events
     */
    private PlanInfoReceiver planReceiver = new PlanInfoReceiver(this);

    /**
     * Clean up on teardown
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the two registrations made in onCreateView, so each new view registers the
        // receiver again.
        context.unregisterReceiver(this.planReceiver);
    }

}
