/*
 * Picks UsageItemView's layout: the list-row layout or the detail layout.
 */
package com.brametor.android.core.ui;

public enum ItemLayoutType {
    LIST_ITEM, DETAIL_ITEM
}
