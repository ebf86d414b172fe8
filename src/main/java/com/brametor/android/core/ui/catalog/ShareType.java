/*
 * The three share choices that ShareOption turns into display labels.
 */
package com.brametor.android.core.ui.catalog;

enum ShareType {
    NO_SHARE, ASSIGN, SHARE
}
