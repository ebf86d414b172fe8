/*
 * Inflates the porting result layout into this frame and colors its result text with the porting
 * text color. Both constructors run this same setup, and the view adds no further behavior.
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

public class NumberPortingResultView extends FrameLayout  {
    
    private static final Logger log = LoggerFactory.getLogger("NumberPortingResultView");

    public NumberPortingResultView(Context context, AttributeSet attrs) {
	super(context, attrs);
	initViews(context);
    }

    public NumberPortingResultView(Context context) {
	super(context);
	initViews(context);
    }

    private void initViews(Context context) {
	LayoutInflater inflater = LayoutInflater.from(context);
	inflater.inflate(LayoutRes.numberPortingResult, this, true);
	
	TextView text = (TextView)this.findViewById(IdRes.portingResultText);
	// The text is tinted only when the layout provides portingResultText, so a layout without that
	// view still inflates and displays.
	if (text != null) {
	    text.setTextColor(this.getResources().getColor(ColorRes.portingText));
	}
    }

    /**
     * Always returns IdRes.numberPortingResultView, whatever id was assigned through setId.
     */
    @Override
    public int getId() {
        return IdRes.numberPortingResultView;
    }
}
