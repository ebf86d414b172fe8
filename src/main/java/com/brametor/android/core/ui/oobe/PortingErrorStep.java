package com.brametor.android.core.ui.oobe;

import android.content.Context;

import com.brametor.android.core.StringRes;

/**
 * Number porting page that closes the activity on submit.
 */
public final class PortingErrorStep extends PortingResultStep
{
	final NumberPortingActivity activity;
	
    public PortingErrorStep(NumberPortingActivity act, Context context) {
        super(act, context);
        activity = act;
    }

    /**
     * Returns the ID for the string to use for the button.
     */
    @Override
    protected int getButtonResId()
    {
        return StringRes.porting_error_button;
    }
    
    /**
     * When the button is pushed, just close the activity - don't do anything else.
     */
    @Override
    public final void submit() {
        // Closes the activity without navigating anywhere, so the porting flow ends on this error
        // page.
        activity.finish();
    }
    
    /**
     * Returns the ID for the string to use for the title
     */
    @Override
    protected int getTitleResId()
    {
        // Shares the activity's porting title with the progress and pending steps.
        return NumberPortingActivity.getPortingTitleResId(activity);
    }
}
