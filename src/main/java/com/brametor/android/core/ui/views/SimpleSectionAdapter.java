/*
 * Flattens named sections into one list, each made of a header row from an ArrayAdapter of section
 * names followed by the rows of that section's child adapter. addSection and removeSection keep
 * the name list and the section map in step, which lets getView's section counter index the
 * matching header. Each section spans its child count plus one, and getItem, getCount and getView
 * walk the sections in insertion order, subtracting that span until the position falls inside one.
 */
package com.brametor.android.core.ui.views;

import org.slf4j.LoggerFactory;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brametor.android.core.LayoutRes;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * This ListAdapter holds a collection of Adapters and exposes it as one long line.  Each
 * component adapter is able to display a header.
 */
public class SimpleSectionAdapter extends BaseAdapter {
    private static final Logger LOG = LoggerFactory.getLogger(SimpleSectionAdapter.class);

    /**
     * In insertion order; removeSection drops the header by matching name, so names should stay
     * distinct to keep headers and sections aligned.
     */
    public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
    public final ArrayAdapter<String> headerAdapter;

    public SimpleSectionAdapter(Context context) {
        this.headerAdapter = new ArrayAdapter<String>(context, LayoutRes.section_header);
    }

    public final void addSection(final String section, final Adapter adapter) {
        this.headerAdapter.add(section);
        this.sections.put(section, adapter);
    }

    public final void removeSection(final String section) {
        this.headerAdapter.remove(section);
        this.sections.remove(section);
    }
    public final boolean hasSection(final String section) {
        return this.sections.containsKey(section);
    }

    public Object getItem(int position) {
        for (String section : this.sections.keySet()) {
            Adapter adapter = this.sections.get(section);
            // A child with 2 rows spans 3 positions: the header at 0 and the rows at 1 and 2.
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return (section);
            }

            if (position < size) {
                return adapter.getItem(position - 1);
            }

            position -= size;
        }

        return null;
    }

    public int getCount() {
        int total = 0;
        for (Adapter adapter : this.sections.values()) {
            total += adapter.getCount() + 1;
        }
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // One type for headers plus the sum of the children's own type counts.
        int baseViewTypes = 1;
        for (Adapter adapter : this.sections.values()) {
            baseViewTypes += adapter.getViewTypeCount();
        }

        return baseViewTypes;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports -1, so the list recycles no views between rows. It also means
        // isEnabled returns true for every row, headers included.
        return -1;
    }

    @Override
    public boolean isEnabled(int position) {
        return (getItemViewType(position) != 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for (String section : this.sections.keySet()) {
            Adapter adapter = this.sections.get(section);
            int size = adapter.getCount() + 1;
            if (position == 0) {
                View headerView = this.headerAdapter.getView(sectionnum,
                        (convertView instanceof TextView ? convertView : null), parent);
                // Clears any click listener left on a recycled view, so header rows do not respond
                // to taps.
                headerView.setOnClickListener(null);
                return headerView;
            }
            if (position < size) {
                // Child rows are never handed a recycled TextView, keeping header views out of the
                // children.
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
        // Ids are plain positions and shift whenever sections change.
        return position;
    }
}
