/*
 * Inflates the completion screen into this frame, wires its done button to an optional callback,
 * recolours the title and message text, and always reports a fixed id.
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

public class OOBECompleteView extends FrameLayout {

    /**
     * Stays null when the view is built from XML, because only the second constructor sets it; the
     * done button then does nothing.
     */
    SimpleCallback listener;

    public OOBECompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OOBECompleteView(Context context, SimpleCallback listener) {
        super(context);
        this.listener = listener;
        initViews(context);
    }
    
    private void initViews(Context context) {

        LayoutInflater.from(context).inflate(LayoutRes.oobe_complete, this, true);
        
        // The layout must contain this button, because the result is used without a null check.
        findViewById(IdRes.complete_done_button).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onDone();
                }       
            }
            
        });
        
        // Style the content views
        int[] styleText = { IdRes.complete_title, IdRes.complete_message }; 
        // Any listed view that the layout lacks is skipped.
        for (int i = 0; i < styleText.length; i++) {
            TextView tv = ((TextView)findViewById(styleText[i]));
            if (tv != null) {
                tv.setTextColor(getResources().getColor(ColorRes.oobe_more_txt_color));
            }
        }
        
    }
    
    @Override
    public int getId() {
        // Overrides any id set through XML or setId.
        return IdRes.complete_view;
    }
}
