/*
 * Names three kinds of content: a string, images and a color.
 */
package com.brametor.android.core.ui;

enum ContentKind {
  STRING,
  IMAGES,
  COLOR
}
