/*
 * Callbacks for a step: entry, exit, refresh and reset.
 */
package com.brametor.android.core.ui.catalog;

interface StepHandler
{
    public void onStepEntered();
    public void onStepExited();
    public void refresh();
    public void reset();
}
