/*
 * A single static styling helper that adds the underline flag to a TextView's paint.
 */
package com.brametor.android.core.util;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * Text styling shared by views.
 */
public final class TextUtil {

  private TextUtil() {
  }

  /**
   * Styles a text that acts as a link: underlined.
   */
  public static void applyStyle(TextView textView) {
    // OR-ing into the existing flags keeps any paint flags that are already set.
    textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
  }
}
