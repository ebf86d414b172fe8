/*
 * Shows the user which number the device is now active as and offers one button that closes the
 * screen. The number comes from MdnHelper.getPhoneNumber, which gives the last ten digits of the
 * line number or an empty string. That number is formatted with PhoneNumberUtils and inserted into
 * the completion message, which is then rendered as HTML. onCreate builds the views first and then
 * calls onToggleApplied. onToggleApplied recolors the divider and header only when a customUI is
 * present.
 */
package com.brametor.android.core.ui.porting;

import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Show the Porting complete dialog.
 * 
 *  This dialog is show on the transition to show what number the device is active as.
 */
public class PortingCompleteActivity extends ItsOnActivity {
    private static final Logger logger = LoggerFactory.getLogger(PortingCompleteActivity.class);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(LayoutRes.porting_complete);

        // Set the new number
        String newPhoneNumber = MdnHelper.getPhoneNumber(this);
       ((TextView)findViewById(IdRes.title_text)).setText(Html.fromHtml(String.format(getString(StringRes.porting_complete_message),
                PhoneNumberUtils.formatNumber(newPhoneNumber))));

        ((Button) findViewById(IdRes.quit_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Called only after the layout exists, so that the divider and header lookups in
        // onToggleApplied can find their views.
        this.onToggleApplied();
    }

    @Override
    public final void onToggleApplied() {
        // Without a customUI, the layout keeps its default colors.
        if (customUI != null) {
            View divider = findViewById(IdRes.divider);
            int dividerColor = customUI.getColor(ColorRes.divider_color);
            if (divider != null) {
                divider.setBackgroundColor(dividerColor);
            }
            // set the header on after we know if it was a customUI
            View header = findViewById(IdRes.header);
            // The header is recolored only for the brand whose name matches the custom_ui_name
            // string; it takes the same color as the divider.
            if (header != null
                    && customUI.getBrandName().equals(
                            getResources().getString(StringRes.custom_ui_name))) {
                header.setBackgroundColor(dividerColor);
                int headerTextColor = customUI.getColor(ColorRes.header_text_color);
                // The header text gets its own color, and only inside the matching-brand branch.
                TextView headtxt = ((TextView) findViewById(IdRes.header_text));
                if (headtxt != null) {
                    headtxt.setTextColor(headerTextColor);
                }
            }
        }
    }
}
