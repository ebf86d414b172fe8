/*
 * Inflates the account-link layout with two radio options. It switches both radios to the branded
 * drawable when the application's brand name matches customBrandName and adds extra left padding
 * to each. It then replaces three text labels with strings supplied by the application's CustomUI.
 * All setup happens in the single attrs constructor.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;

/**
 * View for the account link step.
 */
public class AccountLinkView extends FrameLayout {
    private RadioButton firstRadio;
    private RadioButton secondRadio;
    /**
     * The application context cast to CustomUI; applyLabels uses it to fetch brand-specific label
     * strings.
     */
    protected CustomUI customUi;

    public AccountLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutRes.account_link, this, true);

        firstRadio = (RadioButton) findViewById(IdRes.link_first_radio);
        secondRadio = (RadioButton) findViewById(IdRes.link_second_radio);

        // Casts the application context to CustomUI, so an application that does not implement it
        // throws ClassCastException here.
        if (((CustomUI) getContext().getApplicationContext()).getBrandName().equals(getResources
                ().getString(StringRes.customBrandName))) {
            firstRadio.setButtonDrawable(CoreDrawables.branded_radio_button);
            secondRadio.setButtonDrawable(CoreDrawables.branded_radio_button);
        }

        final Context appContext = context.getApplicationContext();
        final Resources resources = getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();

        // Pixels per dp. The padding below converts 10dp to pixels with rounding: density 1.5
        // gives (int)(15 + 0.5) = 15, and 2.625 gives (int)(26.25 + 0.5) = 26.
        float density = metrics.density;

        // Extra 10dp between the radio button and its text
        firstRadio.setPadding(
                firstRadio.getPaddingLeft() + (int) (10.0f * density + 0.5f),
                firstRadio.getPaddingTop(),
                firstRadio.getPaddingRight(),
                firstRadio.getPaddingBottom());

        secondRadio.setPadding(
                secondRadio.getPaddingLeft() + (int) (10.0f * density + 0.5f),
                secondRadio.getPaddingTop(),
                secondRadio.getPaddingRight(),
                secondRadio.getPaddingBottom());

        // Must be assigned before applyLabels, which does nothing while customUi is null.
        customUi = (CustomUI) appContext;
        applyLabels();
    }

    /**
     * Walks textIds and labelKeys by the same index, so both arrays must keep the same length and
     * order. A null string from CustomUI keeps the layout's own text, and a missing view is
     * skipped.
     */
    private void applyLabels() {
        if (customUi != null) {
            int[] textIds = {
                    IdRes.link_title,
                    IdRes.link_description,
                    IdRes.link_note};
            int[] labelKeys = {
                    StringRes.link_title_text,
                    StringRes.link_description_text,
                    StringRes.link_note_text};
            for (int i = 0; i < labelKeys.length; i++) {
                String value = customUi.getStringResource(labelKeys[i]);
                if (value != null) {
                    TextView view = findViewById(textIds[i]);
                    if (view != null) {
                        view.setText(value);
                    }
                }
            }
        }
    }
}
