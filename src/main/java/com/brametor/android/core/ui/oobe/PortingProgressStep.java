package com.brametor.android.core.ui.oobe;

import android.content.Context;

/**
 * Number porting page that uses the activity's porting title
 */
public final class PortingProgressStep extends NumberPortingStep
{
    final NumberPortingActivity activity;

    public PortingProgressStep(NumberPortingActivity act, Context context) {
        super(act, context);
        activity = act;
    }

    // Override the getter so we use the right string.
    @Override
    protected int getTitleResId() {
        // Uses the activity's porting title, the same one the error and pending steps use.
        return NumberPortingActivity.getPortingTitleResId(activity);
    }
}
