/*
 * Touch handler for the read-only subject field. The first press gives the field focus. A press
 * while the field is focused hides the keyboard and shows the subject list dialog, and
 * DescriptionChoiceHolder handles the choice made there.
 */
package com.brametor.android.core.ui.help;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.UiHelper;

final class DescriptionTouchListener implements View.OnTouchListener {
  final CreateSupportTicketActivity activity;
  final String[] descriptions;

  DescriptionTouchListener(CreateSupportTicketActivity activity, String[] descriptions) {
    this.activity = activity;
    this.descriptions = descriptions;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {

    boolean result = false;
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      if (activity.nameField.hasFocus()) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.nameField.getWindowToken(), 0);
        UiHelper.showListDialog(activity, new DescriptionChoiceHolder(activity, descriptions),
            StringRes.ticketSubjectPrompt, descriptions);
      } else {
        activity.nameField.requestFocus();
      }
      // Every ACTION_DOWN is consumed, so the field's own touch handling never runs for it; other
      // actions fall through with false.
      result = true;
    }
    return result;
  }
}
