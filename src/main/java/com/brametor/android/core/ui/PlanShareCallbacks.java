package com.brametor.android.core.ui;

import com.brametor.android.api.subscriptions.ParcelablePlanAllowance;

import java.util.List;

/**
 * Implemented by the host of the plan-share views. AllowanceAdapter calls formatPercentage with
 * output false for the current value and true for picker labels, and skips the picker when it
 * returns null.
 */
public interface PlanShareCallbacks {
    /**
     * Returns the String used to present the specified allowance percentage in the UI.
     */
    public String formatPercentage(final int percentage, boolean output);

    /**
     * Returns the currently selected subscriber tag.
     */
    public String getSelectedTag();

    /**
     * Sets the specified value as the selected subscriber tag.
     */
    public void setSelectedTag(String tag);

    /**
     * Returns the {@link ParcelablePlanAllowance} list associated with this method invocation.
     */
    public List<ParcelablePlanAllowance> getAllowances();

    /**
     * Sets the allowance value applied to the current plan.
     * 
     * @param allowances
     *            the new allowance to be set for the current plan
     */
    public void setAllowances(List<ParcelablePlanAllowance> allowances);
}
