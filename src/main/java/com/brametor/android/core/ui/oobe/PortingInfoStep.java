/*
 * Step handler for an informational porting screen. It shows a message formatted with the stored
 * phone number and offers only the primary button, which leads to TUTORIAL on submit. cancel and
 * hideKeyboard do nothing.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.view.View;

import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.porting.MdnHelper;

public class PortingInfoStep implements OobeStepHandler {

    final OOBEActivity activity;
    TextOnlyView textView;
    Context context;

    public PortingInfoStep(OOBEActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final View getView2() {
        // The text is built only once, when the view is first created, so a stored number that
        // changes later is not reflected.
        if (textView == null) {
            textView = new TextOnlyView(context);
            String message = activity.getString(StringRes.porting_info_message);
            String phoneNumber = PhoneNumberUtils.formatNumber(MdnHelper.getStoredMdn(context));
            // The message resource is used as a format string, and its format specifier is filled
            // with the stored number formatted for display.
            textView.setSecondaryText(String.format(message, phoneNumber));
        }
        return textView;
    }
    
    @Override
    public void showScreen(Object obj) {
        activity.statusText.setText(StringRes.porting_info_title);
        activity.secondaryButton.setVisibility(View.INVISIBLE);
        activity.primaryButton.setVisibility(View.VISIBLE);
        activity.primaryButton.setText(StringRes.porting_done_button);
        activity.primaryButton.setEnabled(true);
    }

    @Override
    public void submit() {
        activity.navigate(OobeStep.TUTORIAL, null);
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final void hideKeyboard() {
    }
}
