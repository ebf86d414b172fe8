/*
 * Shows a dialog with a logo, a title and an HTML message, plus two buttons. The busy button only
 * closes the dialog. The OK button opens the phone dialer with no number filled in and leaves the
 * dialog open. UpdatePhoneReceiver starts this activity when it gets the INTENT_DIAL_SCRTN_DIALOG
 * broadcast.
 */
package com.brametor.android.core.ui.porting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;

/**
 * Show a dialog with a message and a button that opens the dialer.
 */
public class SCRTNDialog extends ItsOnActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.scrtn_dialog);
        // set the logo
        ((ImageView) findViewById(IdRes.dialog_logo)).setImageResource(CoreDrawables.dialog_logo);
        ((TextView)findViewById(IdRes.dialogTitle)).setText(StringRes.scrtn_dialog_title);
        
        TextView msgView = (TextView) findViewById(IdRes.dialogMessage);
        // Html.fromHtml lets markup in the string resource show as styled text rather than raw
        // tags.
        msgView.setText(Html.fromHtml(getString(StringRes.scrtn_dialog_message)));
        // The message color is set from a resource, separate from the layout's default text color.
        msgView.setTextColor(getResources().getColor(ColorRes.dialog_message_text_color));

        Button busy = (Button) findViewById(IdRes.dialog_busy_button);
        busy.setText(StringRes.busy);
        busy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        Button ok = (Button) findViewById(IdRes.dialog_ok_button);
        ok.setText(StringRes.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ACTION_DIAL without data opens an empty dialer. Because finish is not called
                // here, the dialog is still there when the user comes back.
                Intent dialer = new Intent(android.content.Intent.ACTION_DIAL);
                startActivity(dialer);
            }
        });
        replaceDarkSubheader(findViewById(IdRes.dialog_subheader));
    }
}
