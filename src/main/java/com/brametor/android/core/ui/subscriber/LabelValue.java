/*
 * Holds the label and value text shown in one selectable list row.
 */
package com.brametor.android.core.ui.subscriber;

public final class LabelValue {
    public LabelValue(String label, String value) {
        this.label = label;
        this.value = value;
    }
    
    String label;
    String value;
}
