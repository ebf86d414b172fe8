/*
 * Host contract for a plan list: it supplies the session, Context, all packages and the selected
 * one, accepts a choice through setPlanPackage2, and refreshes on request.
 */
package com.brametor.android.core.ui.plans;

import android.content.Context;

import com.brametor.android.api.ParcelableBasePlanPackage;
import com.brametor.android.core.util.ItsOnServiceConnector;

import java.util.List;

public interface PlanListHost {
    void setPlanPackage2(ParcelableBasePlanPackage planPackage);

    ItsOnServiceConnector getSession();

    Context getContext();

    void refresh();

    List<ParcelableBasePlanPackage> getPlanPackages();

    ParcelableBasePlanPackage getSelectedPlanPackage();
    
}
