/*
 * Step handler for the screen shown after a port has started. It shows a title and a single
 * primary button, and submit continues to TUTORIAL.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.view.View;

import com.brametor.android.core.StringRes;

public class PortingResultStep implements OobeStepHandler {
    final OOBEActivity activity;
    Context context;
    NumberPortingResultView resultView;

    public PortingResultStep(OOBEActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final View getView2() {
        if (resultView == null) {
            resultView = new NumberPortingResultView(context);
        }
        return resultView;
    }

    @Override
    public void submit() {
        activity.navigate(OobeStep.TUTORIAL, null);
    }

    /**
     * The title and button text come from overridable methods, so a subclass can change them while
     * showScreen stays final.
     */
    protected int getTitleResId() {
        return StringRes.number_porting_title;
    }

    protected int getButtonResId() {
        return StringRes.porting_done_button;
    }

    @Override
    public final void showScreen(Object obj) {
        activity.statusText.setText(getTitleResId());
        // Only the secondary button's visibility is changed here; the primary button keeps
        // whatever visibility the previous step left.
        activity.secondaryButton.setVisibility(View.INVISIBLE);
        activity.primaryButton.setText(getButtonResId());
        activity.primaryButton.setEnabled(true);
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final void hideKeyboard() {
    }
}
