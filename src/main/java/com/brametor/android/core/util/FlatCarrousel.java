/*
 * A Gallery with no behaviour of its own. The three constructors pass straight to Gallery's, so
 * the view can be made in code, from XML attributes, or with a default style attribute. The
 * deprecation warnings raised by using Gallery are suppressed for the whole class.
 */
package com.brametor.android.core.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A horizontal, flat carousel of adapter items: one item is centred and selected at a time, and
 * the selection is reported to the item-selected listener.
 */
@SuppressWarnings("deprecation")
public class FlatCarrousel extends Gallery {

    public FlatCarrousel(Context context) {
        super(context);
    }

    public FlatCarrousel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlatCarrousel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
