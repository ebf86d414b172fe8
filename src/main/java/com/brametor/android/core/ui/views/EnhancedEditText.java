/*
 * An EditText that calls its registered ToggleListener's onToggle on every text change, so other
 * code can react to edits.
 */
package com.brametor.android.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EnhancedEditText extends EditText {

    private ToggleListener listener;

    public EnhancedEditText(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setListener(ToggleListener l) {
        listener = l;
    }

    @Override
    protected void onTextChanged(CharSequence s,
            int start,
            int before,
            int count) {
        // With no listener set, edits notify nothing.
        if (listener != null) {
            listener.onToggle();
        }
    } 
}
