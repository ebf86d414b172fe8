package com.brametor.android.core.ui.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles incoming plan info messages from the Its-On Service and forwards them to the
 * plan tab fragment to be displayed
 *
 */
final class PlanInfoReceiver extends BroadcastReceiver {

    final PlanTrackFragment fragment;


    /**
     * Constructor
     *
     * @param planTrackFragment  The parent fragment for this receiver
     */
    PlanInfoReceiver(PlanTrackFragment planTrackFragment) {
        super();
        this.fragment = planTrackFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A plan info broadcast rebuilds every section.
        if (intent.getAction().equals("com.brametor.android.PLAN_INFO")) {
            this.fragment.reloadContent();
        } else if (intent.getAction().equals("com.brametor.android.INTENT_ICON_AVAILABLE")) {
            // An icon broadcast only redraws existing rows; the base adapter shows no icons and is
            // not notified.
            this.fragment.unlimitedPlanAdapter.notifyDataSetChanged();
            this.fragment.recurringPlanAdapter.notifyDataSetChanged();
            this.fragment.onetimePlanAdapter.notifyDataSetChanged();
        }
    }
}
