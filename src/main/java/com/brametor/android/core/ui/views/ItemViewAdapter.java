/*
 * An ArrayAdapter of ViewItems that supplies header views for CompositeAdapter. It builds each
 * view with the item's factory and reuses the recycled view only when that view's tag equals the
 * item's tag.
 */
package com.brametor.android.core.ui.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

final class ItemViewAdapter extends ArrayAdapter<ViewItem> {
    final CompositeAdapter owner;

    public ItemViewAdapter(CompositeAdapter compositeAdapter, Context context) {
        super(context, 0);
        this.owner = compositeAdapter;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewItem item = getItem(position);
        ViewFactory factory = item.getFactory();
        return factory == null ? null : (convertView == null || !convertView.getTag().equals(item.getTag())) ? factory.createView(parent) : convertView;
    }
}
