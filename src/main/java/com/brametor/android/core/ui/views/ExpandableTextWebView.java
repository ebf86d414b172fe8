package com.brametor.android.core.ui.views;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

/**
 * A simple web view for the text of the expandable text view that shows the owner's arrow once its
 * content is taller than the collapsed height.
 */
public final class ExpandableTextWebView extends WebView{

    final ExpandableTextView owner;

    public ExpandableTextWebView(final ExpandableTextView owner, final Context c) {
        super(c);

        this.owner = owner;
    }

    @Override
    protected final void onSizeChanged(final int w, final int h, final int ow, final int oh) {
        super.onSizeChanged(w, h, ow, oh);
    
        Log.v("ExpandableTextView", "size changed: startHeight is " + owner.collapsedHeight + " text height is " + getHeight());
        // A height of 0 is ignored. The arrow is never hidden here, so it stays visible even if
        // the content later shrinks.
        if (getHeight() > 0 && owner.collapsedHeight < getHeight()) {
            owner.arrowView.setVisibility(View.VISIBLE);
        }
    }
}
