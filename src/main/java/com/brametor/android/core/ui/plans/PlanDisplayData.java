/*
 * Read access to one plan entry for display: its package, its price as a BigDecimal, and a
 * Context.
 */
package com.brametor.android.core.ui.plans;

import android.content.Context;

import com.brametor.android.api.ParcelableBasePlanPackage;

import java.math.BigDecimal;

public interface PlanDisplayData {
    ParcelableBasePlanPackage getPlanPackage();

    BigDecimal getPlanPrice();

    Context getContext();
}
