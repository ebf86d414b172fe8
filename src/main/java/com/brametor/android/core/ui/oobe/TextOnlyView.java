/*
 * A frame holding a primary and a secondary text line from its own layout, both given the OOBE
 * text color when built; the setters fill either line from a string resource or a plain string.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("boxing")
public class TextOnlyView extends FrameLayout {
    private static final Logger log = LoggerFactory.getLogger("TextOnlyView");


    public TextOnlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TextOnlyView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Resolves the resource here, while setSecondaryText(int) lets TextView resolve it; the shown
     * text is the same.
     */
    public final void setPrimaryText(int text) {
        TextView primaryTextView = (TextView) findViewById(IdRes.primary_text);
        primaryTextView.setText(getResources().getString(text));
    }


    public final void setPrimaryText(String text) {
        TextView primaryTextView = (TextView) findViewById(IdRes.primary_text);
        primaryTextView.setText(text);
    }


    public final void setSecondaryText(int text) {
        TextView secondaryTextView = (TextView) findViewById(IdRes.secondary_text);
        secondaryTextView.setText(text);
    }

    public final void setSecondaryText(String text) {
        TextView secondaryTextView = (TextView) findViewById(IdRes.secondary_text);
        secondaryTextView.setText(text);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.text_only_view,
                this, true);
        // Ids not found in the inflated layout are skipped.
        int[] colorizedTextIds = { IdRes.primary_text,
                IdRes.secondary_text };

        for (int lV = 0; lV < colorizedTextIds.length; lV++) {
            View view = findViewById(colorizedTextIds[lV]);
            if (view != null) {
                TextView textView = (TextView) view;
                textView.setTextColor(getResources().getColor(ColorRes.oobe_text));
            }
        }
    }

    @Override
    public int getId() {
        // Always reports this fixed id, whatever setId was given.
        return IdRes.text_only_view;
    }

}
