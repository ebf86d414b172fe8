/*
 * Find-next button handler: moves forward to the next match highlighted in the FAQ page, then
 * hides the search field's keyboard so the page stays visible.
 */
package com.brametor.android.core.ui.help;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SearchNextClickListener implements View.OnClickListener {
  final FAQActivity activity;

  SearchNextClickListener(FAQActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.webView.findNext(true);
    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.searchField.getWindowToken(), 0);
  }
}
