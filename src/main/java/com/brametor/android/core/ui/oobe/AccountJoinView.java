/*
 * Builds the form for joining an existing account, choosing one of two layouts by the app type in
 * ItsOnActivity.appType. Outside the control app it shows a number field and two radio-selected
 * alternative inputs; in the control app it shows a number field, one input and a styled action
 * bar. setupViews runs from each constructor and wires the fields and listeners. submit later
 * reads the same fields, so it relies on setupViews having run under the same app type, and it
 * reports the outcome to an AccountActionListener as error, cancel or save.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.views.EnhancedEditText;
import com.brametor.android.core.util.ActionBarHelper;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.LegalInfoHelper;
import com.brametor.android.core.util.TitledDialogBuilder;
import com.markupartist.android.widget.ActionBar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lets the user join an existing account.
 */
public class AccountJoinView extends FrameLayout {

    private static final Logger logger = LoggerFactory.getLogger(AccountJoinView.class);

    /**
     * Public so callers can read or preset the fields; in the control-app layout, setupViews never
     * looks up secondaryInput, the two radios or secondaryLabel, so they stay null.
     */
    public EnhancedEditText primaryInput;
    public EnhancedEditText secondaryInput;
    public EnhancedEditText numberInput;

    public RadioButton primaryRadio;
    public RadioButton secondaryRadio;

    public TextView secondaryLabel;

    /**
     * Text carried across radio switches. Each radio listener fills the field it shows from one of
     * these and writes the other from the field it hides. Both start empty.
     */
    String savedPrimaryValue = "";
    String savedSecondaryValue = "";

    public AccountJoinView(Context context) {
        super(context);
        setupViews(context);
    }

    public AccountJoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    /**
     * Validates form input and passes it to the specified handler.
     *
     * @param handler Handler.
     */
    public final void submit(AccountActionListener handler) {
        if (handler == null) {
            logger.warn("Must provide a handler");
            return;
        }
        // The number is trimmed, so whitespace-only input counts as empty and leads to onError
        // before either input is checked.
        String number = numberInput.getText().toString().trim();
        if (number.length() == 0) {
            handler.onError();
        } else if (ItsOnActivity.appType.getAppType() != AppType.CONTROL_APP) {
            // Only the input whose radio is checked is read; the unselected value is passed as
            // null.
            String primary = null;
            if (primaryRadio.isChecked()) {
                primary = primaryInput.getText().toString();
            }
            String secondary = null;
            if (secondaryRadio.isChecked()) {
                secondary = secondaryInput.getText().toString();
            }
            // Cancels when the selected input is empty. For example, primary checked with a blank
            // field gives primary "" and secondary null, so onCancel is called rather than onSave.
            if (isEmpty(primary) && isEmpty(secondary)) {
                handler.onCancel();
            } else {
                handler.onSave(number, primary, secondary);
            }
        } else {
            // Control-app path: only the primary input exists, and its untrimmed text is saved
            // together with savedPrimaryValue. Only the non-control radio listeners ever change
            // that field.
            final String primary = primaryInput.getText().toString();
            if (isEmpty(primary)) {
                handler.onCancel();
            } else {
                handler.onSave(number, primary, savedPrimaryValue);
            }
        }
    }

    /**
     * True for null and for ""; unlike the trimmed number check, whitespace is not treated as
     * empty.
     */
    private static boolean isEmpty(String s) {
        return ((s == null) || (s.length() == 0));
    }

    /**
     * Inflates the layout for the current app type into this view and caches its child views; the
     * constructors call it once, and submit depends on it.
     */
    private void setupViews(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View customLayout = null;
        if (ItsOnActivity.appType.getAppType() != AppType.CONTROL_APP) {
            customLayout = inflater.inflate(LayoutRes.account_join, this, true);
            primaryInput = findViewById(IdRes.join_primary_input);
            numberInput = findViewById(IdRes.join_number_input);
            secondaryInput = findViewById(IdRes.join_secondary_input);
            primaryRadio = findViewById(IdRes.join_primary_radio);
            secondaryRadio = findViewById(IdRes.join_secondary_radio);
            secondaryLabel = findViewById(IdRes.join_secondary_label);
            // Starting state: primary mode is selected, and the secondary input and its label are
            // disabled and hidden.
            primaryRadio.setChecked(true);
            primaryInput.setEnabled(true);
            secondaryRadio.setSelected(false);
            secondaryInput.setEnabled(false);
            secondaryInput.setVisibility(View.GONE);
            secondaryLabel.setVisibility(View.GONE);
            // Switching to primary mode enables and focuses the primary field and asks for the
            // soft keyboard. It restores the text kept from the last switch to secondary, and
            // stores the secondary field's text in savedPrimaryValue before hiding that field.
            primaryRadio.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    primaryInput.setEnabled(true);
                    primaryInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(primaryInput, InputMethodManager.SHOW_IMPLICIT);
                    primaryInput.setVisibility(View.VISIBLE);
                    primaryInput.setText(savedSecondaryValue);
                    savedPrimaryValue = secondaryInput.getText().toString();
                    secondaryInput.setEnabled(false);
                    secondaryInput.setVisibility(View.GONE);
                    secondaryLabel.setVisibility(View.GONE);
                }
            });
            // Mirror of the primary listener, so each field gets its own text back. For example,
            // type A in primary and switch to secondary: savedSecondaryValue becomes A. Switch
            // back to primary: A is set into primary again.
            secondaryRadio.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    secondaryInput.setEnabled(true);
                    secondaryInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(secondaryInput, InputMethodManager.SHOW_IMPLICIT);
                    secondaryInput.setVisibility(View.VISIBLE);
                    secondaryInput.setText(savedPrimaryValue);
                    secondaryLabel.setVisibility(View.VISIBLE);
                    savedSecondaryValue = primaryInput.getText().toString();
                    primaryInput.setEnabled(false);
                    primaryInput.setVisibility(View.GONE);
                }
            });
            TextView disclosure = findViewById(IdRes.join_disclosure);
            // The disclosure string is parsed as HTML. Tapping it opens a non-cancelable dialog
            // that holds the default terms view and an OK button with no listener.
            disclosure.setText(Html.fromHtml(context.getString(StringRes.join_disclosure_text)));

            disclosure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    View tos = LegalInfoHelper.createDefaultTosView(getContext());
                    TitledDialogBuilder builder = new TitledDialogBuilder(getContext());
                    builder.setView(tos).setCancelable(false)
                            .setPositiveButton(StringRes.dialog_ok, null).show();
                }
            });
        } else {
            // Control-app layout: only the primary and number inputs are looked up, and the action
            // bar gets the shared style, a fixed title and no up navigation.
            customLayout = inflater.inflate(LayoutRes.account_join_control, this, true);
            primaryInput = findViewById(IdRes.join_primary_input);
            numberInput = findViewById(IdRes.join_number_input);
            ActionBar actionBar = findViewById(IdRes.action_bar);
            ActionBarHelper.applyStyle(actionBar, getContext());
            actionBar.setTitle(StringRes.action_bar_title);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setBackgroundResource(CoreDrawables.action_bar_background);
        }
        // The text views to recolor differ per layout; an id missing from the inflated layout
        // gives null and is skipped below.
        int[] textViews = null;
        if (ItsOnActivity.appType.getAppType() != AppType.CONTROL_APP) {
            textViews = new int[]{
                    IdRes.join_title,
                    IdRes.join_number_label,
                    IdRes.join_description,
                    IdRes.join_secondary_label,
                    IdRes.join_option_label,
                    IdRes.join_hint};
            int[] radioButtons = {IdRes.join_secondary_radio,
                    IdRes.join_primary_radio};
            for (int i = 0; i < radioButtons.length; i++) {
                RadioButton button = findViewById(radioButtons[i]);
                if (button != null) {
                    // The application context must implement CustomUI or this cast throws. The
                    // branded radio drawable is used only when its brand name equals the
                    // customBrandName string.
                    if (((CustomUI) getContext().getApplicationContext()).getBrandName().equals
                            (getResources().getString(StringRes.customBrandName))) {
                        button.setButtonDrawable(CoreDrawables.branded_radio_button);
                    }
                    button.setTextColor(getResources().getColor(ColorRes.oobe_text));
                }
            }
        } else {
            textViews = new int[]{
                    IdRes.join_control_header,
                    IdRes.join_control_title,
                    IdRes.join_number_label,
                    IdRes.join_control_description};
        }
        for (int i = 0; i < textViews.length; i++) {
            TextView view = findViewById(textViews[i]);
            if (view != null) {
                view.setTextColor(getResources().getColor(ColorRes.oobe_text));
            }
        }
        // If the inflated layout has the extra field, it is made INVISIBLE, so it still takes up
        // its space, unlike GONE.
        int[] editText = {IdRes.join_extra_field};
        if (customLayout != null && editText != null) {
            for (int j = 0; j < editText.length; j++) {
                View view = customLayout.findViewById(editText[j]);
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Reports a fixed id regardless of any id set from XML or through setId.
     */
    @Override
    public int getId() {
        return IdRes.account_join_view;
    }
}
