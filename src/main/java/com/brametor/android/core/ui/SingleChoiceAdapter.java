/*
 * Shows an array of strings as checkable rows, checking only the row whose position equals the
 * owning dialog's selectedPosition.
 */
package com.brametor.android.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.brametor.android.core.LayoutRes;

/**
 * Adapts a list of strings to a view in which each item can be checked/selected
 */
final class SingleChoiceAdapter extends ArrayAdapter<String> {
    final SingleChoiceDialog owner;

    /**
     * Layout inflater used to inflate row views.
     */
    private LayoutInflater inflater;
    Context context;

    /**
     * Initializes the adapter.
     */
    public SingleChoiceAdapter(SingleChoiceDialog owner, Context context, String[] items) {
        // Resource id 0 works because getView inflates rows itself.
        super(context, 0, items);
        this.owner = owner;
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.single_choice_item, parent, false);
        }
        final String entry = getItem(position);
        // The cast requires single_choice_item to have a CheckedTextView as its root.
        CheckedTextView checkedTextView = (CheckedTextView) convertView;
        checkedTextView.setText(entry);
        // The check is recomputed on every bind, so selectedPosition 2 checks only the third row
        // and a recycled row never keeps an old check.
        checkedTextView.setChecked(position == owner.selectedPosition);
        return convertView;
    }
}
