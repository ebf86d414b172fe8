/*
 * A KeyboardView with only the two inflation constructors, which pass context, attributes and
 * default style straight to the superclass so that a layout can declare it.
 */
package com.brametor.android.core.password;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

public class PasswordEntryKeyboardView extends KeyboardView {

    public PasswordEntryKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PasswordEntryKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
