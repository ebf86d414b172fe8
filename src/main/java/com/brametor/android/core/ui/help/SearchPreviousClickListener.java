/*
 * Find-previous button handler: passing false to findNext steps backward through the matches in
 * the FAQ page, then the search field's keyboard is hidden.
 */
package com.brametor.android.core.ui.help;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SearchPreviousClickListener implements View.OnClickListener {
  final FAQActivity activity;

  SearchPreviousClickListener(FAQActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.webView.findNext(false);
    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.searchField.getWindowToken(), 0);
  }
}
