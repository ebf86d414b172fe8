/*
 * A frame that only inflates the top-up layout into itself; its single constructor takes an
 * AttributeSet, as used when inflated from XML.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.brametor.android.core.LayoutRes;

@SuppressWarnings("boxing")
public class TopUpView extends FrameLayout {

    public TopUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutRes.top_up_view,
                this, true);
    }
}
