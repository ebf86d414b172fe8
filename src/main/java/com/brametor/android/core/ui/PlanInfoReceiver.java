package com.brametor.android.core.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brametor.android.api.ParcelablePlanInformationRecord;

import java.util.ArrayList;

/**
 * Receives new plan information and refreshes the activity with it.
 */
final class PlanInfoReceiver extends BroadcastReceiver {
    /**
     * The activity that created/registered this receiver. Method calls will be
     * delegated to this.
     */
    final DetailsActivity activity;

    PlanInfoReceiver(DetailsActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The byte argument only marks this package-visible constructor and is never read.
     */
    PlanInfoReceiver(DetailsActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Refreshes the activity's current plan record from the "PLAN_INFORMATION" list, then
        // shows it again.
        ArrayList<ParcelablePlanInformationRecord> planRecords = intent.getParcelableArrayListExtra("PLAN_INFORMATION");
        activity.refreshPlanRecord(planRecords);
        activity.showPlan(activity.planRecord);
    }
}
