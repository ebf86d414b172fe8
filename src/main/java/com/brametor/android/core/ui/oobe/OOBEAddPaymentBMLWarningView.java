/*
 * Inflates a warning layout into this frame when it is constructed, recolours its instruction text
 * when that view is present, and always reports a fixed resource id.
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

public class OOBEAddPaymentBMLWarningView extends FrameLayout {

    public OOBEAddPaymentBMLWarningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Attaching to this view makes the inflated views its children, so the findViewById lookup
        // below can find them.
        LayoutInflater.from(context).inflate(LayoutRes.oobe_add_payment_bml_warning, this, true);
        
        TextView bml_instructions = (TextView)findViewById(IdRes.bml_instructions);
        if (bml_instructions != null) {
           bml_instructions.setTextColor(getResources().getColor(ColorRes.oobe_more_txt_color));
        }
    }
    
    @Override
    public int getId() {
        // Overrides any id set through XML or setId.
        return IdRes.add_payment_bml_warning_view;
    }
}
