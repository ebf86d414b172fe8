/*
 * Subclasses implement onChoiceSelected. selectedIndex is a public field that dialog code reads
 * and writes directly.
 */
package com.brametor.android.core.util;

/**
 * Receives the choice made in one of UiHelper's choice dialogs.
 */
public abstract class ChoiceHolder {

    /** The index picked so far; reported when the dialog is confirmed. */
    public int selectedIndex;

    public abstract void onChoiceSelected(int choice);
}
