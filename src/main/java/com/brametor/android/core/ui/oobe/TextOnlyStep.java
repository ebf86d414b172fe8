/*
 * Shows one message page in the OOBE with only a back button. getView2 lazily creates the text
 * view with a default message. showScreen replaces that message when it is given a string resource
 * id or a string, and picks the status text by app type. submit and hideKeyboard do nothing, and
 * cancel returns to the account-join step.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.util.AppType;

/**
 * Page handler that shows a text message in the OOBE
 */
final class TextOnlyStep
	implements OobeStepHandler
{
    final OOBEActivity activity;
    TextOnlyView textView;
    Context context;

    /**
     * Create the view for each page
     *
     * @param act OOBEActivity for the page, used as window context for views
     * @param context ApplicationContext for the view
     */
    public TextOnlyStep(OOBEActivity act, Context context) {
        activity = act;
        this.context = context;
    }

    @Override
    public void submit()
    {
    }

	@Override
	public void showScreen(Object arg)
	{
        String secondaryText = null;

        // An Integer is taken as a string resource id. Other types, or null, leave the current
        // text, which is the default or whatever an earlier showing set, since the view is reused.
        if (arg instanceof Integer)
        {
            secondaryText = activity.getString((int)arg);
        }
        else if (arg instanceof String)
        {
            secondaryText = (String) arg;
        }

        if (secondaryText != null)
        {
            textView.setPrimaryText(secondaryText);
        }

        // Control apps get their own status line; every other app type gets the generic text-only
        // status.
        if (ItsOnActivity.appType.getAppType() == AppType.CONTROL_APP)
        {
            activity.statusText.setText(StringRes.control_app_status);
        }
        else
        {
            activity.statusText.setText(StringRes.text_only_status);
        }

        // Applied after the status text is set, so the style covers the new text.
        activity.applyStatusStyle();

        // The primary button is hidden, which leaves back as the only action on this page.
        activity.primaryButton.setVisibility(View.GONE);
        activity.secondaryButton.setVisibility(View.VISIBLE);
        activity.secondaryButton.setEnabled(true);
        activity.secondaryButton.setText(StringRes.back_button);
        activity.secondaryButton.setCompoundDrawablesWithIntrinsicBounds(CoreDrawables.back_arrow, 0, 0, 0);

    }

    @Override
    public void cancel() 
    {
        activity.navigate(OobeStep.ACCOUNT_JOIN, null); 
    }
    
    @Override
    public void hideKeyboard()
    {
    }

    @Override
    public View getView2()
    {
        // Created once and reused. It must exist before showScreen, which uses textView without a
        // null check.
        if (textView == null)
        {
            textView = new TextOnlyView(context);
            textView.setPrimaryText(StringRes.text_only_default);
        }
        ((TextView)textView.findViewById(IdRes.primary_text)).setGravity(Gravity.LEFT);
        return textView;
    }
}
