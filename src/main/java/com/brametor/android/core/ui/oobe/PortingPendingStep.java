/*
 * A porting step that shows nothing for the porting step itself. It takes its title from the
 * activity, labels its button with the defer text, and asks for confirmation before cancelling
 * closes the activity. Everything else comes from NumberPortingStep2.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.content.DialogInterface;

import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.DialogHelper;

/**
 * Number porting page with a cancel confirmation dialog
 */
public final class PortingPendingStep
    extends NumberPortingStep2
{
    final NumberPortingActivity activity;

    public PortingPendingStep(NumberPortingActivity act, Context context) {
        super(act, context);
        activity = act;
    }
    
    /**
     * Does nothing in this step.
     */
    @Override
    protected void showPortingStep() 
    {
    }
    
    @Override
    protected int getTitleTextId() 
    {
       // The title is resolved by the activity, so it matches the other porting steps.
       return NumberPortingActivity.getPortingTitleResId(activity);
    }
    
    /**
     * Button text for this step
     */
    @Override
    protected int getButtonTextId() 
    {
        return StringRes.porting_defer_button;
    }

    /**
     * Ask for confirmation before closing the activity
     */
    @Override
    public final void cancel()
    {
        // The activity is finished only from this listener, that is, when the user confirms in the
        // dialog. Cancel alone never closes it.
        DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                activity.finish();
            }
        };   
        
        // Only the confirming button gets a listener; the other is passed as null.
        DialogHelper.showConfirmDialog(activity,
                activity.getString(StringRes.porting_cancel_title),
                activity.getString(StringRes.porting_cancel_message),
                null, cancelButtonListener);
    }
}
