/*
 * Handles the search key on the FAQ search field's keyboard. It moves to the next match in the
 * page, hides the keyboard and returns true so the action is consumed; any other editor action
 * returns false for default handling.
 */
package com.brametor.android.core.ui.help;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
  final FAQActivity activity;

  SearchEditorActionListener(FAQActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean result;
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      // findNext steps through the matches that findAll in SearchToggleListener has already
      // highlighted.
      activity.webView.findNext(true);
      ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.searchField.getWindowToken(), 0);
      result = true;
    } else {
      result = false;
    }
    return result;
  }
}
