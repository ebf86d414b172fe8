/*
 * Runs when the FAQ search field toggles: non-empty text highlights all matches in the page, and
 * empty text clears them.
 */
package com.brametor.android.core.ui.help;

import android.webkit.WebView;

import com.brametor.android.core.ui.views.ToggleListener;

import java.lang.reflect.Method;

final class SearchToggleListener implements ToggleListener {
  final FAQActivity activity;

  SearchToggleListener(FAQActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onToggle() {
    String text = activity.searchField.getText().toString();
    if (text != null && text.length() != 0) {
      activity.webView.findAll(text);
      try {
        Method md;
        // Looks up a non-public WebView method by name and calls it with true. If the method is
        // absent or the call fails, the exception is swallowed and only the findAll highlights
        // remain.
        Method[] methods = WebView.class.getDeclaredMethods();
        for (Method method : methods) {
          if (method.getName().equals("setFindIsUp")) {
            md = method;
            md.setAccessible(true);
            md.invoke(activity.webView, true);
            return;
          }
        }
      } catch (Exception ignore) {
      }
      return;
    }
    activity.webView.clearMatches();
  }
}
