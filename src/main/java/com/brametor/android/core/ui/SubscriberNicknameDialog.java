/*
 * Shows a dialog where the user types a nickname for one msisdn and sends it through
 * ItsOnServiceConnector.updateSubscriberNickname. The submit button stays disabled until the input
 * holds non-blank text. With a network, submitting shows a progress view, disables submit and
 * registers resultReceiver for the nickname-result broadcast under the permission from AppConfig.
 * When that broadcast arrives, the receiver unregisters itself, hides the keyboard and dismisses
 * the dialog. Without a network, submitting opens a settings prompt and dismisses. Each time the
 * dialog is attached it resets the progress view and the input; each time it is detached it tries
 * to unregister the receiver.
 */
package com.brametor.android.core.ui;

import org.slf4j.LoggerFactory;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.DrawableIds;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.views.EnhancedEditText;
import com.brametor.android.core.ui.views.ToggleListener;
import com.brametor.android.core.util.AppConfig;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;

import org.slf4j.Logger;

/**
 * A {@link Dialog} to be displayed for user to enter a nickname for the subscriber
 */
public class SubscriberNicknameDialog extends Dialog {

    private static final Logger log = LoggerFactory.getLogger(SubscriberNicknameDialog.class);

    View progressView;

    EnhancedEditText nicknameInput;

    ItsOnServiceConnector listener;

    private String initialText;

    /**
     * Constructor
     *
     * @param context  the context for this dialog
     * @param listener The listener for callbacks
     * @param msisdn (msisdn) for which nickname will be changed */
    public SubscriberNicknameDialog(Context context, final ItsOnServiceConnector listener,
            final String msisdn) {
        // The second argument is passed to Dialog as its theme resource.
        super(context, DrawableIds.drawableTwo);
        this.listener = listener;
        setContentView(LayoutRes.subscriber_nickname_dialog);
        setTitle(StringRes.subscriber_nickname_title);
        this.progressView = findViewById(IdRes.subscriber_nickname_progress);
        // The keyboard is hidden before cancel() because the input still has a window token at
        // that point.
        Button button = (Button) findViewById(IdRes.subscriber_nickname_cancel);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                cancel();
            }
        });
        final View view = findViewById(IdRes.subscriber_nickname_submit);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                // With no network, the update is never requested and no receiver is registered, so
                // the dialog closes right after showing the settings prompt.
                if (!UiHelper.isNetworkAvailable(v.getContext())){
                    Dialog dialog = DialogHelper.createSettingsPromptDialog(v.getContext());
                    dialog.show();
                    dismiss();
                }else{
                    // If the listener is null, nothing is sent and the dialog stays open with
                    // submit still enabled.
                    if (SubscriberNicknameDialog.this.listener != null) {
                        SubscriberNicknameDialog.this.listener.updateSubscriberNickname(msisdn,   nicknameInput.getText().toString());
                        progressView.setVisibility(View.VISIBLE);
                        view.setEnabled(false);
                        // The receiver is registered only here, and only after the update is
                        // requested. The null scheduler means onReceive runs on the main thread.
                        getContext().registerReceiver(
                                resultReceiver,
                                new IntentFilter(
                                        "com.brametor.android.INTENT_UPDATE_SUBSCRIBER_NICKNAME_RESULT"),
                                AppConfig.getInstance(getContext()).getPermission(), null);
                    }
                }
            }
        });
        // Submit starts disabled; only the toggle listener below turns it on.
        view.setEnabled(false);
        TextView tv = (TextView) view;
        tv.setText(context.getResources().getString(StringRes.subscriber_nickname_submit_label));
        nicknameInput = (EnhancedEditText) findViewById(IdRes.subscriber_nickname_input);
        nicknameInput.setListener(new ToggleListener() {

            @Override
            public void onToggle() {
                // Trimming means input made only of spaces keeps submit disabled, for example "
                // " has length 0 after trim.
                view.setEnabled(nicknameInput.getText().toString().trim().length() > 0);
            }
        });

        // Set background color.
        View grad = findViewById(IdRes.subscriber_nickname_background);
        // The background view is optional in the layout, so a missing view just skips the colour.
        if (grad != null) {
            grad.setBackgroundColor(context.getResources().getColor(ColorRes.subscriber_nickname_background));
        }
    }

    /**
     * Set the initial text to be displayed in the dialog
     *
     * @param text the initial text
     */
    public final void setInitialText(final String text) {
        // This only takes effect if called before the dialog is attached, because
        // onAttachedToWindow is where initialText is read.
        this.initialText = text;
    }

    /** {@inheritDoc} */
    @Override
    public void onAttachedToWindow() {
        this.progressView.setVisibility(View.GONE);
        // Clearing and then appending places the cursor after the initial text instead of at its
        // start.
        nicknameInput.setText("");
        if (this.initialText != null) {
            nicknameInput.append(this.initialText);
        }
        // Posting with a delay of 0 runs showKeyboard after the current message, when the window
        // can take focus.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                showKeyboard();
            }
        }, 0);
    }

    /** {@inheritDoc} */
    @Override
    public void onDetachedFromWindow() {
        // The catch covers a dialog that was closed without submitting, and the case where
        // onReceive has already unregistered the receiver.
        try {
            getContext().unregisterReceiver(resultReceiver);
        } catch (IllegalArgumentException e) {
            // The receiver was not registered or is already unregistered.
        }
    }

    /**
     * A field initializer runs before the constructor body, so the receiver already exists when
     * the submit handler registers it.
     */
    BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver unregisters first, so the later call in onDetachedFromWindow falls into
            // its catch. The host's own result receiver may have dismissed the dialog already.
            try {
                getContext().unregisterReceiver(resultReceiver);
            } catch (IllegalArgumentException e) {
                // Already unregistered when the dialog was detached.
            }
            hideKeyboard();
            dismiss();
        }
    };

    /**
     * Focus is requested first so that the input method is attached to the nickname field.
     */
    protected final void showKeyboard() {
        nicknameInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(nicknameInput, InputMethodManager.SHOW_IMPLICIT);
    }

    protected final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The null checks let hideKeyboard run even when the input view is missing or not yet
        // assigned.
        if (imm != null && nicknameInput != null) {
            imm.hideSoftInputFromWindow(nicknameInput.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
