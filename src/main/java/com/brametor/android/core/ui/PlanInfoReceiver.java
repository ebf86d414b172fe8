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

    private PlanInfoReceiver(DetailsActivity activity) {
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
        // Stores the new list from the "PLAN_INFORMATION" extra before refreshing the activity's
        // current plan record.
        ArrayList<ParcelablePlanInformationRecord> planRecords = intent.getParcelableArrayListExtra("PLAN_INFORMATION");
        activity.setPlanInfo(planRecords);
        activity.refreshPlanRecord(activity.planRecord);
    }
}
