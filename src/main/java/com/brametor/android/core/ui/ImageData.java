package com.brametor.android.core.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A cached nine-patch: its chunk, its padding and its scaled bitmap. Only ui is fixed; chunk,
 * padding and bitmap can be reassigned, and the constructor does not check any of them for null.
 */
final class ImageData {
  final CustomUI ui;
  byte[] chunk;
  Rect padding;
  Bitmap bitmap;

  public ImageData(CustomUI ui, byte[] chunk, Rect padding, Bitmap bitmap) {
    this.ui = ui;
    this.chunk = chunk;
    this.padding = padding;
    this.bitmap = bitmap;
  }
}
