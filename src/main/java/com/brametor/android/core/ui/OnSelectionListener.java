/*
 * Callback receiving the int button id of a selection.
 */
package com.brametor.android.core.ui;

public interface OnSelectionListener {

    public abstract void onSelected(int buttonId);

}
