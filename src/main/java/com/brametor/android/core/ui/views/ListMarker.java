package com.brametor.android.core.ui.views;

/**
 * Marker interface; declares no members.
 */
public interface ListMarker {
}
