/*
 * Flattens an ordered set of child adapters into one list, with each child's rows preceded by a
 * header row. The header views come from ViewItems held in an ItemViewAdapter. addItem appends the
 * ViewItem to itemAdapter and maps its tag to the child adapter, so the header order and the
 * section order line up. getItem, getCount, getView and getItemViewType all walk the sections in
 * insertion order. Each section spans the child's count plus one, and the walk subtracts that span
 * until the position falls inside a section. Each distinct child adapter class gets its own view
 * type number the first time it is added.
 */
package com.brametor.android.core.ui.views;

import org.slf4j.LoggerFactory;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * This ListAdapter holds a collection of Adapters and exposes it as one long line.  Each
 * component adapter is able to display a header.
 */
public class CompositeAdapter extends BaseAdapter {
    private static final Logger LOG = LoggerFactory.getLogger(CompositeAdapter.class);

    /**
     * Keyed by each ViewItem's tag, in insertion order, which sets the section order. Adding the
     * same tag again replaces the adapter but keeps its original slot.
     */
    public final Map<Object, Adapter> items = new LinkedHashMap<Object, Adapter>();
    public final ItemViewAdapter itemAdapter;


    /**
     * Starts at 0 so that the first adapter class gets type 1, leaving type 0 for header rows.
     */
    private int viewTypeCounter = 0;
    private final Map<Class<? extends Adapter>, Integer> viewTypeByClass = new LinkedHashMap<Class<? extends Adapter>, Integer>();


    public CompositeAdapter(Context context) {
        this.itemAdapter = new ItemViewAdapter(this, context);
    }

    public final void addItem(final ViewItem item, final Adapter adapter) {
        this.itemAdapter.add(item);
        this.items.put(item.getTag(), adapter);

        if (viewTypeByClass.get(adapter.getClass()) == null) {
            // The pre-increment gives types 1, 2, 3… to each new class, and removeItem never
            // withdraws them.
            viewTypeByClass.put(adapter.getClass(), ++viewTypeCounter);
        }
    }

    public final void removeItem(final ViewItem item) {
        this.itemAdapter.remove(item);
        this.items.remove(item.getTag());
    }

    public final boolean hasItem(final ViewItem item) {
        return this.items.containsKey(item.getTag());
    }

    public Object getItem(int position) {
        for (Object key : this.items.keySet()) {
            Adapter adapter = this.items.get(key);
            // The header takes local position 0, so a child with 3 rows spans positions 0 to 3 of
            // its section.
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return (key);
            }

            if (position < size) {
                // With sections of 2 and 3 rows, position 4 is not below the first span of 3, so
                // it becomes 1 and yields child item 0 of the second section.
                return adapter.isEmpty() ? null : adapter.getItem(position - 1);
            }

            position -= size;
        }

        return null;
    }

    public int getCount() {
        int total = 0;
        for (Adapter adapter : this.items.values()) {
            total += adapter.getCount() + 1;
        }
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // One type for header rows plus every type each child adapter declares, and never fewer
        // than the types already handed out per adapter class.
        int baseViewTypes = 1;
        for (Adapter adapter : this.items.values()) {
            baseViewTypes += adapter.getViewTypeCount();
        }

        // Two adapters of different classes with one view type each give a base of 3 and a counter
        // of 2, so the result is 3. The max keeps the per-class type numbers below the count,
        // since type 2 needs a count of at least 3.
        return Math.max(baseViewTypes, viewTypeCounter + 1);
    }

    @Override
    public int getItemViewType(int position) {
        for (Object key : this.items.keySet()) {
            Adapter adapter = this.items.get(key);
            int size;
            if (adapter.getCount() == 0)
                size = 1;
            else
                size = adapter.getCount() + 1;
            if (position == 0) {
                return (0);
            }

            if (position < size) {
                Integer promise = viewTypeByClass.get(adapter.getClass());
                // Every row of a child shares one type per adapter class, whatever the child's own
                // getItemViewType says.
                return promise == null ? -1 : promise;
            }

            position -= size;
        }

        return -1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only header rows (type 0) are disabled; positions past the end get -1 and count as
        // enabled.
        return (getItemViewType(position) != 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int sectionnum = 0;
        for (Object key : this.items.keySet()) {
            Adapter adapter = this.items.get(key);
            int size = adapter.getCount() + 1;
            if (position == 0) {
                View view = this.itemAdapter.getView(sectionnum,
                        (convertView instanceof TextView ? convertView : null), parent);
                return view;
            }
            if (position < size) {
                return adapter.getView(position - 1,
                        (convertView instanceof TextView ? null : convertView), parent);
            }

            position -= size;
            sectionnum++;
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever sections are added or removed.
        return position;
    }
}
