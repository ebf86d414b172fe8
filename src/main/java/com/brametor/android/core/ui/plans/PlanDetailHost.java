/*
 * Host contract for a plan detail view, supplying a Context, a currency string, the service
 * session and the selected plan package.
 */
package com.brametor.android.core.ui.plans;

import android.content.Context;

import com.brametor.android.api.ParcelableBasePlanPackage;
import com.brametor.android.core.util.ItsOnServiceConnector;

public interface PlanDetailHost {
    Context getContext();
    String getCurrency();
    ItsOnServiceConnector getSession();
    ParcelableBasePlanPackage getSelectedPlanPackage();
}
