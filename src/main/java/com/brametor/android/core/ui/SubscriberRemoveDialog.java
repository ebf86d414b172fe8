/*
 * Shows a dialog with a text field and passes the entered text to a NicknameCallback when the user
 * submits. Construction colours the container and text labels, and replaces the message with a
 * CustomUI string when one is defined. With a network, submit calls the callback, hides the
 * keyboard and cancels. Without one, submit opens a settings prompt and dismisses without calling
 * back. Cancel only hides the keyboard and cancels. clear() empties the field so the dialog can be
 * reused.
 */
package com.brametor.android.core.ui;

import org.slf4j.LoggerFactory;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.DrawableIds;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.views.EnhancedEditText;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.UiHelper;

import org.slf4j.Logger;

/**
 * A {@link Dialog} to be displayed for user to enter text
 */
public final class SubscriberRemoveDialog extends Dialog {

    private static final Logger log = LoggerFactory.getLogger("SubscriberRemoveDialog");

    EnhancedEditText nicknameInput;

    /**
     * Constructor
     * @param context the context for this dialog
     * @param callback the callback that receives the entered text
     */
    public SubscriberRemoveDialog(final Context context, final NicknameCallback callback) {
        super(context, DrawableIds.drawableTwo);
        setContentView(LayoutRes.subscriber_remove_dialog);
        setTitle(StringRes.subscriber_remove_title);
        // The container is cast to LinearLayout, so the layout must declare it with that type.
        LinearLayout l = (LinearLayout) findViewById(IdRes.subscriber_remove_container);
        l.setBackgroundColor(context.getResources().getColor(ColorRes.subscriber_remove_background));
        // Colours and custom text are applied right after the content view is set, before the
        // listeners are attached.
        this.applyDialogColors();
        this.applyCustomText();
        this.nicknameInput = (EnhancedEditText) findViewById(IdRes.subscriber_remove_input);
        final Button button = (Button) findViewById(IdRes.subscriber_remove_cancel);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UiHelper.hideKeyboard(context, button);
                cancel();
            }
        });
        final Button submitButton = (Button) findViewById(IdRes.subscriber_remove_submit);
        // This uses the resource-id overload of setText, so the label is resolved from string
        // resources.
        submitButton.setText(StringRes.subscriber_remove_submit_label);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!UiHelper.isNetworkAvailable(context)){
                    UiHelper.hideKeyboard(context, submitButton);
                    Dialog dialog = DialogHelper.createSettingsPromptDialog(context);
                    dialog.show();
                    dismiss();
                }else{
                    // A null callback still lets the dialog close, but the text goes nowhere.
                    if (callback != null) {
                        callback.onTextSubmitted(nicknameInput.getText().toString());
                    }
                    UiHelper.hideKeyboard(context, submitButton);
                    // Both submit and the cancel button close with cancel(), so any cancel
                    // listener also runs after a successful submit.
                    cancel();
                }
            }
        });
    }

    /**
     * Clear the input
     */
    public final void clear() {
        nicknameInput.setText("");
    }

    /**
     * Gives each listed text view the same colour; views missing from the layout are skipped.
     */
    private void applyDialogColors() {
        int[] textIds = new int[] { IdRes.subscriber_remove_message, IdRes.subscriber_remove_label };

        for (int i = 0; i < textIds.length; i++) {
            TextView tv = (TextView) findViewById(textIds[i]);
            if (tv != null) {
                tv.setTextColor(getContext().getResources().getColor(ColorRes.subscriber_remove_text));
            }
        }
    }

    /**
     * srcId and dstId are parallel arrays. A layout text is replaced only when CustomUI reports an
     * override for the matching string, otherwise the layout's text stays.
     */
    private void applyCustomText() {
        // The cast throws if the application does not implement CustomUI, so the null check below
        // only guards a null application context.
        CustomUI customUi = (CustomUI) getContext().getApplicationContext();

        if (customUi != null) {
            int[] srcId = new int[] { StringRes.subscriber_remove_message };

            int[] dstId = new int[] { IdRes.subscriber_remove_message };

            for (int i = 0; i < srcId.length; i++) {
                if (customUi.hasString(srcId[i])) {
                    TextView tv = (TextView) findViewById(dstId[i]);
                    if (tv != null) {
                        tv.setText(customUi.getStringResource(srcId[i]));
                    }
                }
            }
        }
    }

}
