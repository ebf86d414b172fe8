/*
 * The last porting page: it reuses the parent's screen, relabels the primary button as done, and
 * closes the activity when submitted.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;

import com.brametor.android.core.StringRes;

/**
 * Number porting page that finishes the activity on submit
 */
public final class PortingResultStep2
    extends PortingInfoStep
{
    final NumberPortingActivity activity;

    public PortingResultStep2(NumberPortingActivity act, Context context) {
        super(act, context);
        activity = act;
    }

    @Override
    public final void showScreen(Object data)
    {
        super.showScreen(data);
        // Set after super.showScreen so this label replaces whatever text the parent set.
        activity.primaryButton.setText(StringRes.porting_done_button);
    }

    @Override
    public final void submit()
	{
         activity.finish();
    }
}
