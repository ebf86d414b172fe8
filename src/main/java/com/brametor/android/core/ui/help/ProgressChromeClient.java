/*
 * Mirrors the FAQ page's load progress in the activity's progress bar. Below 100 the bar is shown
 * with the current value, so 40 shows 40; at 100 the bar is set to GONE.
 */
package com.brametor.android.core.ui.help;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {
  final FAQActivity activity;

  ProgressChromeClient(FAQActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onProgressChanged(WebView view, int newProgress) {
    if (newProgress < 100) {
      activity.progressBar.setProgress(newProgress);
      activity.progressBar.setVisibility(View.VISIBLE);
    } else {
      activity.progressBar.setVisibility(View.GONE);
    }
  }
}
