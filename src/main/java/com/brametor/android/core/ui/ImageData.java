package com.brametor.android.core.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Only ui is fixed; data, bounds and bitmap can be reassigned, and the constructor does not check
 * any of them for null.
 */
final class ImageData {
  final CustomUI ui;
  byte[] data;
  Rect bounds;
  Bitmap bitmap;

  public ImageData(CustomUI ui, byte[] data, Rect bounds, Bitmap bitmap) {
    this.ui = ui;
    this.data = data;
    this.bounds = bounds;
    this.bitmap = bitmap;
  }
}
