/*
 * Inflates the activation layout and recolors its title, when present, with the onboarding text
 * color.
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
 * View for the activation step.
 */
public class ActivationView extends FrameLayout {
    private static final Logger logger = LoggerFactory.getLogger("ActivationView");

    public ActivationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public ActivationView(Context context) {
        super(context);
        setupViews(context);
    }

    private void setupViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutRes.activation, this, true);

        // The title is optional in the layout; without it, nothing is recolored.
        TextView title = (TextView) findViewById(IdRes.activation_title);
        if (title != null) {
            title.setTextColor(getResources().getColor(ColorRes.oobe_text));
        }
    }

    /**
     * Always reports activation_view as its id, regardless of any id set from XML or with setId.
     */
    @Override
    public int getId() {
        return IdRes.activation_view;
    }
}
