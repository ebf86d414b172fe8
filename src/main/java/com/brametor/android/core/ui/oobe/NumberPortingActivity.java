/*
 * Setup activity for porting a phone number. It fills the handler map with the porting steps and
 * always starts at the account-join transfer step, whatever the activation state. It also hides
 * the soft keyboard whenever it pauses.
 */
package com.brametor.android.core.ui.oobe;

import org.slf4j.LoggerFactory;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brametor.android.core.StringRes;

import java.util.EnumMap;

import org.slf4j.Logger;

public class NumberPortingActivity extends OOBEActivity
{
    private static final Logger log = LoggerFactory.getLogger(NumberPortingActivity.class);

    @Override
    protected final void routeByInitStatus(boolean isActivated)
    {
        navigate(OobeStep.ACCOUNT_JOIN_TRANSFER, null);
    }

    /**
     * Title of the porting screens of this activity.
     */
    static int getPortingTitleResId(NumberPortingActivity activity)
    {
        // Returns the same string resource for any activity argument, including null.
        return StringRes.number_porting_title;
    }

    @Override
    protected final void onRefresh()
    {
        // Create a mapping between each state and its handler
        stateHandlers = new EnumMap<>(OobeStep.class);
        stateHandlers.put(OobeStep.ACCOUNT_JOIN_TRANSFER, new PortingConfirmStep(
                this, this));
        stateHandlers.put(OobeStep.ACCOUNT_JOIN_NEW_NUMBER, new PortingEntryStep(
                this, this));
        stateHandlers.put(OobeStep.NUMBER_PORTING, new PortingPendingStep(
                this, this));
        stateHandlers.put(OobeStep.NUMBER_PORTING_PENDING, new PortingResultStep2(
                this, this));
        stateHandlers.put(OobeStep.NUMBER_PORTING_CONFIRMATION, new PortingProgressStep(
                this, this));
        stateHandlers.put(OobeStep.NUMBER_PORTING_RESULT, new PortingErrorStep(
                this, this));
    }

    @Override
    public void onPause()
    {
        super.onPause();

        View view = NumberPortingActivity.this.getCurrentFocus();
        InputMethodManager im = (InputMethodManager) NumberPortingActivity.this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skipped when nothing has focus, since the window token comes from the focused view.
        if (im != null && view != null)
        {
            im.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
