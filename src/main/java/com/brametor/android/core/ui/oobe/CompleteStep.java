/*
 * Final step, which leaves onboarding for the dashboard. submit and the complete view's done
 * callback both clear the post-init step. Both also show the dashboard and finish the activity,
 * but the order and timing depend on the API level.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.brametor.android.core.util.UiHelper;

final class CompleteStep implements OobeStepHandler {

    final OOBEActivity oobeActivity;
    Context context;
    OOBECompleteView completeView;

    public CompleteStep(OOBEActivity oobeActivity, Context context) {
        this.oobeActivity = oobeActivity;
        this.context = context;
    }

    @Override
    public void submit() {
        // Final button - clear the post-init step and go back to main screen
        oobeActivity.setPostInitStep(null);
        // Above API level 10, onboarding is disabled, the dashboard is opened and the activity
        // finishes at once. On older levels only startMainDashboard is called.
        if (android.os.Build.VERSION.SDK_INT > 10) {
            UiHelper.disableOobe(context);
            oobeActivity.goToDashboard();
            oobeActivity.finish();
        }
        else {
        	oobeActivity.startMainDashboard();
        }
    }

    @Override
    public void cancel() {
        // No-op
    }

    @Override
    public void showScreen(Object params) {
        oobeActivity.showCompleteScreen(context);
    }

    @Override
    public View getView2() {
        if (completeView == null) {
            // The callback is built once along with the view, and onDone runs whenever the
            // complete view reports done.
            SimpleCallback oobeDialogListener = new SimpleCallback() {

                @Override
                public void onDone() {
                	
                	oobeActivity.setPostInitStep(null);
                    // Above API level 10, onboarding is disabled and the activity finishes now,
                    // and the dashboard is shown 3000 ms later. Otherwise the dashboard is shown
                    // now, and the finish and disable happen 3000 ms later.
                    if (Build.VERSION.SDK_INT > 10) {
                        UiHelper.disableOobe(context);
                        oobeActivity.finish();
                    }
                    else {
                        oobeActivity.showDashboard();
                    }
                
                    // The Handler posts to the looper of the thread that calls onDone, so the
                    // delayed part runs on that thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT > 10) {
                                oobeActivity.showDashboard();
                            }
                            else {
                                oobeActivity.finish();
                                UiHelper.disableOobe(context);
            					}
                        }}, 3000);
                 
                }
            };
            completeView = new OOBECompleteView(context, oobeDialogListener);
        }
        return completeView;
    }

    @Override
    public void hideKeyboard() {
    	
    }

}
