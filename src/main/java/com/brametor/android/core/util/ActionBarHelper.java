/*
 * Static helpers that add actions to an action bar and style it. Each sign-in and sign-out factory
 * adds one action and returns the view the bar creates for it, so the caller can show whichever
 * matches the current state. The sign-out path first shows a confirm dialog and acts through
 * SignOutClickListener. The sign-in path calls the connector at once. The home, progress and style
 * helpers each touch a separate part of the bar.
 */
package com.brametor.android.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.brametor.android.api.ServiceConstants.AuthenticationRequestType;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.MainDashboardActivity;
import com.markupartist.android.widget.ActionBar;

/**
 * Fills a screen's action bar: the home action back to the dashboard, and the sign-out and
 * sign-in actions, of which the screen shows the one matching the sign-in state.
 */
public final class ActionBarHelper {

    private ActionBarHelper() {
    }

    /**
     * The returned view signs out after the user confirms.
     */
    public static View createSignedInView(ActionBar actionBar, final Activity activity, final ItsOnServiceConnector connector) {
        // The action only opens the dialog. Nothing happens to the account until the user confirms
        // it.
        return actionBar.addAction(new ActionBar.AbstractAction(android.R.drawable.ic_lock_power_off) {
            @Override
            public void performAction(View view) {
                // activity hosts the dialog and also supplies its title and message strings. The
                // listener receives connector and runs only on confirmation.
                DialogHelper.showConfirmDialog(activity, activity.getString(StringRes.sign_out_title),
                        activity.getString(StringRes.sign_out_message), null,
                        new SignOutClickListener(null, connector));
            }
        });
    }

    /**
     * The returned view asks the service to sign in; the service then asks for the password.
     */
    public static View createSignedOutView(ActionBar actionBar, final ItsOnServiceConnector connector) {
        return actionBar.addAction(new ActionBar.AbstractAction(android.R.drawable.ic_lock_lock) {
            @Override
            public void performAction(View view) {
                // connector is captured when the action is created and is called with no checks,
                // so it must be usable whenever the user taps.
                connector.requestAuthentication(AuthenticationRequestType.ACCOUNT_ACCESS);
            }
        });
    }

    /**
     * Home returns to the dashboard already in the task rather than stacking a new one.
     */
    public static void setupHomeAction(ActionBar actionBar, Activity activity) {
        Intent intent = new Intent(activity, MainDashboardActivity.class);
        // With CLEAR_TOP, if a dashboard is already in the task, the activities above it are
        // finished and it comes to the front. Otherwise a new dashboard starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        actionBar.setHomeAction(new ActionBar.IntentAction(activity, intent, CoreDrawables.home_icon));
    }

    /**
     * Nothing is loading when a screen sets up its bar, so the progress indicator starts hidden.
     */
    public static void setupActions(ActionBar actionBar, Activity activity) {
        // GONE takes the indicator out of the layout rather than only making it invisible, so it
        // uses no space.
        actionBar.setProgressBarVisibility(View.GONE);
    }

    /**
     * Gives the bar the branded action bar background, when the branding has one.
     */
    public static void applyStyle(ActionBar actionBar, Context context) {
        // The application context must be the CustomUI application, or the cast throws
        // ClassCastException. A null resource leaves the bar's own background in place.
        Drawable background = ((CustomUI) context.getApplicationContext()).getNinePatchResource(CoreDrawables.action_bar_background);
        if (background != null) {
            actionBar.setBackgroundDrawable(background);
        }
    }
}
