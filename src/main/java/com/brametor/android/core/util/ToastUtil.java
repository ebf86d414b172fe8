/*
 * Keeps one shared toast on screen: each call cancels the current toast, then shows it again if
 * the text matches the last text, or otherwise builds and shows a new long toast.
 */
package com.brametor.android.core.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {

  // Static variables that maintain the currently visible Toast.
  public static Toast currentToast = null;

  public static String lastText = null;

  public static void showToast(Context context, String text, boolean showShort) {
    if (currentToast != null) {
      currentToast.cancel();
    }
    if (text != null && text.equals(lastText)) {
      currentToast.show();
    } else {
      lastText = text;
      currentToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
      currentToast.show();
    }
  }

}
