package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.content.DialogInterface;

import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.DialogHelper;

/**
 * Number porting page with a cancel confirmation dialog
 */
public final class PortingConfirmStep
    extends TransferChoicePage
{
    final NumberPortingActivity activity;

    /**
     * Create the view for each page
     *
     * @param act NumberPortingActivity for the page, used as window context for views
     * @param context ApplicationContext for the view
     */
    public PortingConfirmStep(NumberPortingActivity act, Context context) {
        super(act, context);
        activity = act;
    }
    
    @Override
    public final void cancel()
    {
        DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                activity.finish();
            }
        };   
        
        // Cancelling does not close the activity directly. The activity finishes only when the
        // dialog invokes cancelButtonListener.
        DialogHelper.showConfirmDialog(activity,
                activity.getString(StringRes.porting_cancel_title),
                activity.getString(StringRes.porting_cancel_message),
                null, cancelButtonListener);
    }
    
    @Override
    public final void submit()
    {
        // Choosing the tutorial ends the porting flow instead of navigating to it. Any other
        // selected step is opened with no data.
        if(selectedState == OobeStep.TUTORIAL){
            activity.finish();
        } else {
            activity.navigate(selectedState, null);            
        }
    }
}
