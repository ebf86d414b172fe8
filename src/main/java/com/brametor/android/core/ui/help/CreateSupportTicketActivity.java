/*
 * Screen for filing a support ticket with a subject, an email address and an issue text. The
 * subject field cannot be typed into: touching it opens a list of subjects from a string array,
 * and picking one fills the field and moves focus to the email field. Leaving the email field
 * validates it, and the send button checks the fields before sending; separate buttons cancel or
 * dial support. The listener classes read the package-private fields directly, so onCreate must
 * set those fields before any listener fires.
 */
package com.brametor.android.core.ui.help;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.brametor.android.core.ArrayRes;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.views.EnhancedEditText;
import com.markupartist.android.widget.ActionBar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An activity to create support ticket
 */
public class CreateSupportTicketActivity extends ItsOnActivity {

  static final Logger logger = LoggerFactory.getLogger(CreateSupportTicketActivity.class);

  ActionBar actionBar;
  EnhancedEditText issueField;
  EnhancedEditText nameField;
  EnhancedEditText emailField;
  Button sendButton;
  private Button cancelButton;

  /** Shows the action bar progress and disables the send button while a ticket is being sent. */
  void setSending(boolean sending) {
    actionBar.setProgressBarVisibility(sending ? View.VISIBLE : View.INVISIBLE);
    sendButton.setEnabled(!sending);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(LayoutRes.createSupportTicket);
    actionBar = (ActionBar) findViewById(IdRes.action_bar);
    String title = getString(StringRes.supportTicketTitle);
    actionBar.setTitle(title);

    setupActionBar(actionBar);

    issueField = (EnhancedEditText) findViewById(IdRes.issueText);

    final String[] descriptions = getResources().getStringArray(ArrayRes.ticketSubjects);

    nameField = (EnhancedEditText) findViewById(IdRes.subjectText);
    // A null key listener blocks keyboard input, so the subject can only come from the list dialog
    // that the touch listener opens.
    nameField.setKeyListener(null);
    nameField.setOnTouchListener(new DescriptionTouchListener(this, descriptions));

    emailField = (EnhancedEditText) findViewById(IdRes.emailText);
    emailField.setOnFocusChangeListener(new EmailFocusListener(this));

    sendButton = (Button)findViewById(IdRes.sendButton);
    sendButton.setOnClickListener(new SubmitClickListener(this));

    cancelButton = (Button) findViewById(IdRes.cancelButton);
    cancelButton.setOnClickListener(new CancelClickListener(this));

    findViewById(IdRes.callButton).setOnClickListener(new CallClickListener(this));

    // Any label missing from the layout is skipped by the null check below, so this list may name
    // ids that a layout variant lacks.
    int[] labelIds =
        new int[] {
            IdRes.header_text, IdRes.subjectLabel, IdRes.email_label, IdRes.issueLabel, IdRes.callButton};
    for (int i = 0; i < labelIds.length; i++) {
      TextView label = (TextView) findViewById(labelIds[i]);
      if (label != null) {
        label.setTextColor(getResources().getColor(ColorRes.labelText));
      }
    }
  }

  @Override
  protected void onResume() {
    // When the screen returns, reopens the soft keyboard for whichever text field still has focus
    // so typing can continue.
    if (emailField.hasFocus()) {
      ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(emailField, InputMethodManager.SHOW_IMPLICIT);
    } else if (issueField.hasFocus()) {
      ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(issueField, InputMethodManager.SHOW_IMPLICIT);
    }
    super.onResume();
  }
    
}
