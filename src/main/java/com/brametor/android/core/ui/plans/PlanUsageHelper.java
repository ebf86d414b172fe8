package com.brametor.android.core.ui.plans;

import android.content.Context;
import android.widget.ProgressBar;

import com.brametor.android.api.ParcelableBasePlanPackage;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelablePlan;
import com.brametor.android.core.CoreDrawables;

public final class PlanUsageHelper {
    /**
     * Integer percentage, truncated: 150 of 200 gives 75, 199 of 200 gives 99, and 300 of 200
     * gives 150. Zero capacity gives 100 if anything was used, else 0.
     */
    static int percentUsed(long used, long capacity) {
        int percentage = 0;
        if (capacity != 0) {
            percentage = (int) ((used * 100) / capacity);
        } else if (used != 0) {
            percentage = 100; // If there is usage but the capacity returned is 0, set to 100% so it appears full
        }
        return percentage;
    }

    /**
     * False for a null offer. True when the offer equals the package's current offer of that type,
     * whatever the usage. For the three known types the state must hold a package and the offer at
     * least one plan; only the first plan's allowance counts.
     */
    static boolean isOfferUnderLimit(PlanSelectionState state, ParcelableOffer offer) {
        boolean underlimit = true;

        if (offer == null) {
            underlimit = false;
        } else {
            long capacity = 0;
            long used = 0;
            long overageThreshold = 0;

            ParcelableBasePlanPackage planPackage = state.getPlanPackage();

            // Find Overage Threshold
            switch (offer.getOfferType()) {
                case MESSAGING:
                    if (ParcelableOffer.isOfferEqual(planPackage.getMessagingOffer(), offer)) {
                        // For plan package if they are still on plan then return true
                        return true;
                    }
                    used = state.getMessagingUsage();
                    capacity = ((ParcelablePlan) offer.getPlans().get(0)).getAllowanceInMessages();
                    break;

                case VOICE:
                    if (ParcelableOffer.isOfferEqual(planPackage.getVoiceOffer(), offer)) {
                        // For plan package if they are still on plan then return true
                        return true;
                    }
                    used = state.getVoiceUsage();
                    capacity = ((ParcelablePlan) offer.getPlans().get(0)).getAllowanceInSeconds();
                    break;

                case INTERNET:
                    // 5MB overage threshold
                    overageThreshold = 5 * 1024 * 1024;

                    if (ParcelableOffer.isOfferEqual(planPackage.getInternetOffer(), offer)) {
                        // For plan package if they are still on plan then return true
                        return true;
                    }
                    used = state.getInternetUsage();
                    capacity = ((ParcelablePlan) offer.getPlans().get(0)).getAllowanceInBytes();
                    break;
                // Other offer types keep capacity and usage at 0, which gives 0% and counts as
                // under the limit.
                default:
                    break;
            }

            // Without capacity, usage below the overage threshold is still under the limit
            boolean belowThreshold = capacity == 0 && used < overageThreshold;
            // Reaching exactly the allowance already counts as over: 1000 of 1000 seconds gives
            // 100%. Internet with zero capacity and 3 MB used is under the limit; with 6 MB used
            // it is over.
            if (!belowThreshold && percentUsed(used, capacity) >= 100) {
                // Used is greater than the capacity. It is possible already in overage
                underlimit = false;
            }
        }
        return underlimit;
    }

    /**
     * The drawable is chosen before the progress is set. A percentage above the bar's maximum is
     * clamped by ProgressBar.
     */
    static void setUsageProgress(Context context, ProgressBar progressBar, int percentage, boolean underlimit) {
        if (!underlimit) {
            progressBar.setProgressDrawable(context.getResources().getDrawable(CoreDrawables.progressOverLimit));
        } else {
            progressBar.setProgressDrawable(context.getResources().getDrawable(CoreDrawables.progressUnderLimit));
        }
        progressBar.setProgress(percentage);
    }

}
