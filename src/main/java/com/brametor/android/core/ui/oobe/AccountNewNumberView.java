/*
 * Inflates the new-number layout, recolors its title and value text views with the onboarding text
 * color, and reports a fixed view id through getId.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * View for the new number step.
 */
public class AccountNewNumberView extends FrameLayout {
    private static final Logger logger = LoggerFactory.getLogger(AccountNewNumberView.class);
    private Context context;


    public AccountNewNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupViews(context);
    }

    public AccountNewNumberView(Context context) {
        super(context);
        setupViews(context);
    }

    private void setupViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutRes.account_new_number, this, true);

        // Any id missing from the inflated layout gives null and is skipped rather than failing.
        int[] textCtrlIds = {IdRes.new_number_title, IdRes.new_number_value};
        for (int i = 0; i < textCtrlIds.length; i++) {
            TextView view = (TextView) findViewById(textCtrlIds[i]);
            if (view != null) {
                view.setTextColor(getResources().getColor(ColorRes.oobe_text));
            }
        }
    }

    /**
     * Always returns account_new_number_view, ignoring any id set from XML or through setId.
     */
    @Override
    public int getId() {
        return IdRes.account_new_number_view;
    }
}
