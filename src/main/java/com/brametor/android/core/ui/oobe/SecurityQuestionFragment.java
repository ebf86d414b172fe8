/*
 * Runs the security-question step of account setup: the user picks a question from a spinner
 * filled from the cached question list and types an answer. On submit the answer is stored under
 * the question's id, and the account information handed over by showScreen is sent for address
 * verification. On success, verifyReceiver asks the service to create the account. accountReceiver
 * then moves to the CREATE_ORDER_PLAN step or shows an error dialog. Both receivers are live only
 * between onResume and onPause, and the host activity drives navigation, title and buttons.
 */
package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelableSecurityQuestion;
import com.brametor.android.api.ParcelableSecurityQuestionAnswers;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ActivityHost;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.ItsOnFragment;
import com.brametor.android.core.ui.curfew.CurfewArrayAdapter;
import com.brametor.android.core.ui.views.EnhancedEditText;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.ItsOnServiceConnector;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An OobeFragment to select security questions
 * 
 */
public class SecurityQuestionFragment extends ItsOnFragment implements OobeStepHandler {

    static final Logger log = LoggerFactory.getLogger(SecurityQuestionFragment.class);
    /**
     * Its selected position indexes the cached question list in submit, so whichever adapter fills
     * it must keep that list's order.
     */
    private Spinner questionSpinner;

    @Override
    public final View getView2() {
        return null;
    }

    /**
     * Only one of these two adapters is built, chosen by brand name in onCreateView.
     */
    private ArrayAdapter<ParcelableSecurityQuestion> dropDownAdapter;
    private CurfewArrayAdapter questionAdapter;

    private EnhancedEditText answerField;

    /**
     * Supplied by showScreen and passed on to verification, account creation and every navigation
     * back to earlier steps.
     */
    ParcelableAccountInformation accountInfo;
    /**
     * Taken from the host's getPreferences() in onCreateView; provides the question cache and the
     * verify and create calls.
     */
    ItsOnServiceConnector accountService;

    /**
     * The host activity, cast in onCreateView; all step changes and button updates go through it.
     */
    OobeHost oobeHost;

    // Contains the user's answer to the questions.
    ParcelableSecurityQuestionAnswers answers = new ParcelableSecurityQuestionAnswers();

    // Receives the result of the account creation.
    private BroadcastReceiver accountReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A true ACCOUNT_TRANSACTION_STATUS extra means the account was created; a missing
            // extra counts as failure.
            if (intent.getBooleanExtra("ACCOUNT_TRANSACTION_STATUS", false)) {
                oobeHost.navigate(OobeStep.CREATE_ORDER_PLAN,null);
            } else {
                // grab the error parcelable and parse out the type
                ParcelableError e = (ParcelableError) intent
                        .getParcelableExtra("UI_ERROR_PARCELABLE");

                // Without an error parcelable the failure is shown with the generic create-account
                // dialog, the same one used for CREATE_ACCOUNT_FAILED.
                if (e == null) {
                    DialogHelper.createDialogFromResourceIds(context, StringRes.create_account_failed_title,
                            StringRes.create_account_failed_message, null).show();
                } else {
                    if (e.getType() == ParcelableError.Type.CREATE_ACCOUNT_FAILED) {
                        DialogHelper.createDialogFromResourceIds(context, StringRes.create_account_failed_title,
                                StringRes.create_account_failed_message, null).show();
                    } else {
                        // Each remaining known error type shows its own dialog whose button
                        // returns to the ACCOUNT_LINK step with the same account information; an
                        // error type not matched here shows no dialog.
                        if (e.getType() == ParcelableError.Type.ACCOUNT_EXISTS) {
                            DialogHelper.createDialogFromResourceIds(context,
                                    StringRes.account_exists_title, StringRes.account_exists_message,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            oobeHost.navigate(OobeStep.ACCOUNT_LINK,accountInfo);
                                        }
                                    }).show();
                        } else if (e.getType() == ParcelableError.Type.INVALID_EMAIL_ADDRESS) {
                            DialogHelper.createDialogFromResourceIds(context,
                                    StringRes.invalid_email_title, StringRes.invalid_email_message,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            oobeHost.navigate(OobeStep.ACCOUNT_LINK,accountInfo);
                                        }
                                    }).show();
                        } else if (e.getType() == ParcelableError.Type.SUBSCRIBER_HAS_ACCOUNT) {
                            DialogHelper.createDialogFromResourceIds(context,
                                    StringRes.subscriber_has_account_title, StringRes.subscriber_has_account_message,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            oobeHost.navigate(OobeStep.ACCOUNT_LINK,accountInfo);
                                        }
                                    }).show();
                        } else if (e.getType() == ParcelableError.Type.INVALID_ADDRESS_INFORMATION) {
                            DialogHelper.createDialogFromResourceIds(context,
                                    StringRes.invalid_address_title, StringRes.invalid_address_message,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            oobeHost.navigate(OobeStep.ACCOUNT_LINK,accountInfo);
                                        }
                                    }).show();
                        }
                    }
                }
            }
            // Resets the host's button state with (false, -1, -1) on every result, success or
            // failure, undoing the setButtonsVisible(true, ...) call made when creation started.
            oobeHost.setButtonsVisible(false, -1, -1);
        }
    };

    private BroadcastReceiver verifyReceiver = new BroadcastReceiver() {
        @SuppressWarnings("boxing")
        @Override
        public void onReceive(Context context, Intent i) {
            // Intents without the result extra are ignored and leave the button state untouched.
            if (i.hasExtra("com.brametor.android.VERIFY_ACCOUNT_ADDRESS_RESULT")) {
                oobeHost.setButtonsVisible(false, -1, -1);
                if (i.getStringExtra("com.brametor.android.VERIFY_ACCOUNT_ADDRESS_RESULT").equals(
                        "SUCCESS")) {
                    // Account creation starts only after the address is verified; answers carries
                    // the answer stored by submit.
                    accountService.createAccount(accountInfo, answers);

                    oobeHost.setButtonsVisible(true, StringRes.creating_account, -1);
                    // results come back via the accountReceiver callback
                } else {
                    ArrayList<String> messages = i
                            .getStringArrayListExtra("com.brametor.android.VERIFY_ACCOUNT_ADDRESS_ERROR_MESSAGES");
                    String messagesString = "";
                    // Each message is followed by a newline, so the list "Bad zip", "Bad city"
                    // becomes two lines, each ending in a newline; a null or empty list falls back
                    // to the generic invalid-address text.
                    if (messages != null && messages.size() != 0) {
                        for (int index = 0; index < messages.size(); index++) {
                            messagesString += messages.get(index) + "\n";
                        }
                    } else {
                        messagesString = context.getString(StringRes.invalid_address_message);
                    }
                    DialogHelper.showDialog(context, context.getString(StringRes.invalid_address_title),
                            messagesString,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Return to the account info step
                                    oobeHost.navigate(OobeStep.CREATE_ACCOUNT_INFO, accountInfo);
                                }
                            });
                }
            }
        }
    };

    @Override
    public final void reloadContent() {
        // stub
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        try {
            // The activity must implement OobeHost; a failed cast is rethrown with the activity's
            // string form in the message.
            oobeHost = (OobeHost) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OOBEFragmentHandler");
        }
        // The activity must also be an ActivityHost; its getPreferences() supplies the service
        // connector used for the question cache and all account calls.
        accountService = ((ActivityHost) getActivity()).getPreferences();
        View view = inflater.inflate(LayoutRes.security_question_fragment, container, false);
        questionSpinner = (Spinner) view.findViewById(IdRes.security_question);
        List<ParcelableSecurityQuestion> questions = accountService.getSecurityQuestionsCache();
        // Under the curfew brand the spinner gets plain question strings through
        // CurfewArrayAdapter, otherwise an ArrayAdapter over the question objects themselves; both
        // are built from the same cached list in the same order, which submit relies on.
        if (((CustomUI) context.getApplicationContext()).getBrandName().equals(
                getResources().getString(StringRes.curfew_brand_name))) {
            String[] questionsStr = new String[questions.size()];
            for (int i = 0; i < questions.size(); i++) {
                questionsStr[i] = questions.get(i).getQuestion();
            }
            questionAdapter = new CurfewArrayAdapter(getActivity(), LayoutRes.spinner_item, questionsStr);
            questionAdapter.setDropDownViewResource(LayoutRes.spinnerDropDownItem);
            questionSpinner.setAdapter(questionAdapter);
        } else {
            // The default ArrayAdapter shows each item's toString(); this override only recolors
            // the dropdown rows and requires the dropdown layout's root to be a TextView.
            dropDownAdapter = new ArrayAdapter<ParcelableSecurityQuestion>(context,
                    LayoutRes.spinner_item, questions) {
                @Override
                public View getDropDownView(int pos, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(pos, convertView, parent);
                    view.setBackgroundColor(getResources().getColor(ColorRes.spinner_dropdown_background));
                    ((TextView) view).setTextColor(getResources().getColor(ColorRes.spinner_dropdown_text));
                    return view;
                }
            };
            dropDownAdapter.setDropDownViewResource(LayoutRes.spinnerDropDownItem);
            questionSpinner.setAdapter(dropDownAdapter);
        }
        answerField = (EnhancedEditText) view.findViewById(IdRes.security_answer);
        TextView termInfo = (TextView) view.findViewById(IdRes.terms_info);
        // The terms text carries a ##TOS## placeholder that is replaced below by the
        // terms-of-service string and colored.
        termInfo.setText(getResources().getString(StringRes.security_terms_info));
        termInfo.setMovementMethod(LinkMovementMethod.getInstance());
        // Html.fromHtml(...).toString() keeps only the text of the terms string, dropping markup,
        // so it can be found again with indexOf.
        String termOfService = Html.fromHtml(context.getString(StringRes.terms_of_service)).toString();
        SpannableString blue = new SpannableString(termOfService);
        // toString() drops any spans, so the color is applied afterwards on the text actually set.
        String under = TextUtils.replace(termInfo.getText(), new String[] { "##TOS##" },
                new SpannableString[] { blue }).toString();
        int blueColor = getResources().getColor(ColorRes.terms_link);
        // BufferType.SPANNABLE makes getText() return a Spannable, which the cast on the next line
        // needs.
        termInfo.setText(under, TextView.BufferType.SPANNABLE);
        Spannable spans = (Spannable) termInfo.getText();
        // For a text such as "Accept ##TOS##." with terms "Terms", under is "Accept Terms.", start
        // is 7 and the span covers 7 to 12; indexOf finds the first occurrence.
        int start = under.indexOf(termOfService);
        spans.setSpan(new ForegroundColorSpan(blueColor), start, start + termOfService.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Runs after the span is set; it gives the whole terms text the OOBE color, while the
        // ForegroundColorSpan still overrides its own part.
        applyTextColors(view);
        // Removes the LinkMovementMethod set above, then hideViews makes the terms text invisible.
        clearMovementMethods(new TextView[] { termInfo });
        hideViews(new View[] { termInfo });

        return view;
    }

    /**
     * Sets the OOBE text color on the title, labels and terms text; ids not found in the given
     * view are skipped.
     */
    private void applyTextColors(View v) {
        int[] colorizedTextIds = { IdRes.security_question_title, IdRes.security_question_label,
                IdRes.security_answer_label, IdRes.terms_info };

        for (int lV = 0; lV < colorizedTextIds.length; lV++) {
            View view = v.findViewById(colorizedTextIds[lV]);
            if (view != null) {
                TextView textView = (TextView) view;
                textView.setTextColor(getResources().getColor(ColorRes.oobe_text));
            }
        }
    }

    // changes the views so clicking on them won't launch any implicit intents
    private static void clearMovementMethods(TextView[] views) {
        // Null entries are skipped; a null movement method turns off link click handling.
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null)
                views[i].setMovementMethod(null);
        }
    }

    // hides the views, but does not change the layout
    private static void hideViews(View[] views) {
        // A null array does nothing, but every element of a non-null array must be non-null.
        if (views != null) {
            for (View view : views) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Title, both host buttons and their labels are reset on each resume.
        oobeHost.showTitle(StringRes.security_question_title);
        oobeHost.getSecondaryButton().setVisibility(View.VISIBLE);
        oobeHost.getPrimaryButton().setVisibility(View.VISIBLE);
        oobeHost.getPrimaryButton().setText(StringRes.security_question_primary_button);
        oobeHost.getSecondaryButton().setText(StringRes.security_question_secondary_button);

        // Both receivers are registered with the permission from getSettings(), so only
        // broadcasters holding it reach them; they stay registered until onPause, and results
        // broadcast while paused are not received.
        context.registerReceiver(accountReceiver, new IntentFilter(
                "com.brametor.android.INTENT_SHOW_ACCOUNT_CREATE"), getSettings().getPermission(),
                null);
        context.registerReceiver(verifyReceiver, new IntentFilter(
                "com.brametor.android.INTENT_VERIFY_ACCOUNT_ADDRESS_RESULT"), getSettings().getPermission(),
                null);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Must pair with the registrations in onResume; unregistering a receiver that is not
        // registered throws.
        context.unregisterReceiver(accountReceiver);
        context.unregisterReceiver(verifyReceiver);
    }

    @Override
    public final void showScreen(Object data) {
        // data must be a ParcelableAccountInformation; it is kept for submit, the receivers and
        // cancel, so this must run before submit.
        accountInfo = (ParcelableAccountInformation) data;
    }

    @Override
    public final void hideKeyboard() {
        // stub
    }

    @Override
    public final void submit() {
        String answer = null;
        // An empty answer only shows a message and sends nothing.
        if (answerField.length() > 0) {
            answer = answerField.getText().toString();
            // The spinner position indexes the cached list directly, e.g. position 2 picks the
            // third cached question, and the answer is stored under its id; a repeat submit with
            // the same question replaces the earlier answer.
            int pos = questionSpinner.getSelectedItemPosition();
            ParcelableSecurityQuestion firstQ = accountService.getSecurityQuestionsCache()
                    .get(pos);
            answers.getSecurityQuestionAnswers().put(firstQ.getId(), answer);
            accountInfo.getContactAddress();
            // Shows the verifying-address text on the host buttons until verifyReceiver gets the
            // result.
            oobeHost.setButtonsVisible(true, StringRes.verifying_address, -1);
            accountService.verifyAccountAddress(accountInfo);
        } else {
            DialogHelper.showMessage(context, StringRes.security_answer_missing);
        }
    }

    @Override
    public final void cancel() {
        // Returns to the account information step, handing back the same account data.
        oobeHost.navigate(OobeStep.CREATE_ACCOUNT_INFO, accountInfo);
    }
}
