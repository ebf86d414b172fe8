/*
 * Keeps one checked radio button among those bound to this listener: checking another unchecks the
 * previous one and records the new one as checked.
 */
package com.brametor.android.core.util;

import android.widget.CompoundButton;
import android.widget.RadioButton;

public class SingleCheckListener implements CompoundButton.OnCheckedChangeListener {

    private CompoundButton checkedButton = null;

    /**
     * The first button bound becomes the tracked checked button, whether or not it is actually
     * checked.
     */
    public final void bindRadioButton(RadioButton btn) {
        btn.setOnCheckedChangeListener(this);
        if (checkedButton == null)
            this.checkedButton = btn;
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        // Unchecking, or re-checking the tracked button, changes nothing.
        if (isChecked && !btn.equals(checkedButton)) {
            checkedButton.setChecked(false);
            checkedButton = btn;
        }
    }

    public final CompoundButton getCheckedButton() {
        return checkedButton;
    }
}
