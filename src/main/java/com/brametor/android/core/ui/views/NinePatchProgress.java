package com.brametor.android.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * ProgressBar subclass with no added behaviour and no constructor taking only a Context.
 */
public class NinePatchProgress extends ProgressBar {

    /**
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle Style resource id
     */
    public NinePatchProgress(final Context context, AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param context Context
     * @param attrs AttributeSet
     */
    public NinePatchProgress(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
