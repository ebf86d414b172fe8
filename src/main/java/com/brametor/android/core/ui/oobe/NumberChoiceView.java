/*
 * Inflates a choice between an automatic and a manual option and records the user's pick as an int
 * mode: 3 for auto and 0 for manual. Callers read the pick through getSelectedMode and switch the
 * extra options and hint views on or off. Label colours, the brand-specific radio drawable and the
 * title texts are applied once at construction.
 */
package com.brametor.android.core.ui.oobe;

import org.slf4j.LoggerFactory;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.util.ItsOnServiceConnector;

import org.slf4j.Logger;

/**
 * Custom view for porting choice
 */
public class NumberChoiceView extends FrameLayout {
    private static final Logger log = LoggerFactory.getLogger(NumberChoiceView.class);

    private RadioButton autoRadio;
    private RadioButton manualRadio;
    private ItsOnServiceConnector util;
    private View extraOptions;
    private View hintView;
    // 3 while the auto radio button is selected, 0 for the manual one
    int selectedMode = 3;

    public NumberChoiceView(Context context, ItsOnServiceConnector util) {
        super(context);
        this.util = util;
        LayoutInflater.from(context).inflate(LayoutRes.number_choice_view, this, true);
        extraOptions = findViewById(IdRes.number_choice_options);
        hintView = findViewById(IdRes.number_choice_hint);
        manualRadio = (RadioButton) findViewById(IdRes.manual_radio);
        autoRadio = (RadioButton) findViewById(IdRes.auto_radio);

        // Auto starts checked to match the initial mode of 3.
        autoRadio.setChecked(true);
        // The mode changes only through clicks, so a programmatic setChecked would leave
        // selectedMode stale.
        autoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMode = 3;
            }
        });
        manualRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMode = 0;
            }
        });

        styleLabels();
        setLabels();
    }

    public final int getSelectedMode() {
        return selectedMode;
    }

    /**
     * Any visibility change of the options also hides the hint, so showHint must be called after
     * this to show both.
     */
    public final void setOptionsVisible(boolean b) {
        extraOptions.setVisibility(b ? View.VISIBLE : View.GONE);
        hintView.setVisibility(View.GONE);
    }

    public final void showHint() {
        hintView.setVisibility(View.VISIBLE);
    }

    private void styleLabels() {
        final int [] ids = {IdRes.number_choice_title, IdRes.number_choice_subtitle, IdRes.number_choice_text,
                            IdRes.number_choice_hint};
        for (int i = 0; i < ids.length; ++i) {
            TextView tv = (TextView) findViewById(ids[i]);
            if (tv != null) {
                tv.setTextColor(getResources().getColor(ColorRes.oobe_text_color));
            }
        }

        final int [] ids2 = {IdRes.auto_radio, IdRes.manual_radio};
        for (int i = 0; i < ids2.length; ++i) {
            RadioButton rb = (RadioButton) findViewById(ids2[i]);
            if (rb != null) {
                rb.setTextColor(getResources().getColor(ColorRes.oobe_text_color));
                // The cast requires the application context to be a CustomUI; the brand is looked
                // up again for each radio button.
                String brandName = ((CustomUI) getContext().getApplicationContext()).getBrandName();
                // The custom radio drawable is used only when the brand matches customBrandName;
                // otherwise the layout default stays.
                if (brandName.equals(getResources().getString(StringRes.customBrandName))) {
                    rb.setButtonDrawable(CoreDrawables.custom_radio_button);
                }
            }
        }
    }

    private void setLabels() {
        final int [] ids = {
                StringRes.number_choice_title, StringRes.number_choice_subtitle
        };

        final int [] idViews = {
                IdRes.number_choice_title, IdRes.number_choice_subtitle
        };

        // ids and idViews are parallel: each string resource id is set on the view at the same
        // index.
        for (int i = 0; i < ids.length; i++) {
            TextView tv = (TextView) findViewById(idViews[i]);
            if(tv != null){
                tv.setText(ids[i]);
            }
        }
    }

    @Override
    public int getId() {
        // Always returns the fixed view id, whatever setId was given.
        return IdRes.number_choice_view;
    }
}
