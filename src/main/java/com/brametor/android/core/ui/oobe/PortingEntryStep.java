package com.brametor.android.core.ui.oobe;

import android.content.Context;

import com.brametor.android.core.StringRes;

/**
 * Number porting page that finishes the activity on submit
 */
public final class PortingEntryStep
    extends ActivateInZipPage
{
    final NumberPortingActivity activity;

    public PortingEntryStep(NumberPortingActivity act, Context context) {
        super(act, context);
        activity = act;
    }

    /**
     * Show the screen
     */
    @Override
    public final void showScreen(Object data)
    {
        super.showScreen(data);
    }

    /**
     * Close the activity
     */
    @Override
    public final void submit()
    {
        // Submitting does not go on to another step. It closes the porting activity.
        activity.finish();
    }

    /** String resource used by the parent page */
    @Override
    protected int getQueuedButtonText()
    {
        // Supplies the porting label for the queued-state button shown by the parent page.
        return StringRes.porting_queued_button;
    }
}
