/*
 * Flattens named sections, each backed by a child adapter, into one list. Each section shows a
 * header row, then either the child's rows or, when the child is empty, one placeholder row
 * showing a waiting layout or the empty message according to the section's waiting flag. An
 * optional trailing load-more row calls the LoadMoreListener when clicked. getCount, getItem,
 * getItemViewType, getView and positionOfHeader all walk the sections in insertion order with the
 * same span rule: child count plus one, or two when the child is empty. A change to that rule must
 * be made in all five.
 */
package com.brametor.android.core.ui.views;

import org.slf4j.LoggerFactory;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * This ListAdapter holds a collection of Adapters and exposes it as one long line.  Each
 * component adapter is able to display a header.
 */
public class SectionedListAdapter extends BaseAdapter {
    private static final Logger LOG = LoggerFactory.getLogger(SectionedListAdapter.class.getSimpleName());

    /**
     * Insertion order sets the section order and matches the order of names in headerAdapter, so
     * getView's section counter picks the matching header.
     */
    private final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
    /**
     * A missing entry reads as false in getItem and getItemViewType; addSection always stores one
     * before the section exists.
     */
    private final Map<String, Boolean> sectionWaiting = new LinkedHashMap<String, Boolean>();
    private final ArrayAdapter<String> headerAdapter;

    private final Map<Class<? extends Adapter>, Integer> viewTypeByClass = new LinkedHashMap<Class<? extends Adapter>, Integer>();
    /**
     * Types 0, 1 and 2 are header, waiting and empty. The pre-increment in addSection hands
     * adapter classes 4 and upward, so 3 is never used. For example, two classes get 4 and 5, and
     * getViewTypeCount returns 6.
     */
    private int viewTypeCount = 3;

    private LayoutInflater inflater;
    private Context context;
    private String emptyMessage;

    private String loadMoreText = null;
    /**
     * Read at click time, so a listener set after the row was built still receives the call.
     */
    LoadMoreListener loadMoreListener;
    private boolean loading = false;

    public SectionedListAdapter(Context context, String emptyMessage) {
        this.headerAdapter = new ArrayAdapter<String>(context, LayoutRes.section_header);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.emptyMessage = emptyMessage;
        this.context = context;
    }

    public final void addSection(final String section, final Adapter adapter, boolean waiting) {
        // The flag is stored before notifying, so getView's unboxing of it never meets a missing
        // entry.
        setSectionWaiting(section, waiting);
        this.headerAdapter.add(section);
        this.sections.put(section, adapter);

        if (viewTypeByClass.get(adapter.getClass()) == null) {
            viewTypeByClass.put(adapter.getClass(), ++viewTypeCount);
        }

        // Only addSection notifies the list; after setSectionWaiting or setLoadMoreText the caller
        // must call notifyDataSetChanged itself.
        notifyDataSetChanged();
    }

    public final void setSectionWaiting(final String secton, boolean waiting) {
        sectionWaiting.put(secton, waiting);
    }
    public final boolean hasSection(final String section) {
        return this.sections.containsKey(section);
    }

    public Object getItem(int position) {
        for (String section : this.sections.keySet()) {
            Adapter adapter = this.sections.get(section);
            int size;
            // An empty child spans 2 (header plus placeholder), while a child with 3 rows spans 4.
            if (adapter.getCount() == 0)
                size = 2;
            else
                size = adapter.getCount() + 1;
            if (position == 0) {
                return (section);
            }
            if (position == 1 && adapter.getCount() == 0) {
                // The placeholder row's item is the literal "Waiting" or "Empty", chosen by the
                // section's flag.
                if (sectionWaiting.get(section) != null ? sectionWaiting.get(section) : false)
                    return ("Waiting");
                else
                    return ("Empty");
            }
            if (position < size) {
                return adapter.getItem(position - 1);
            }

            position -= size;
        }

        // Reached once every section has been consumed; it returns the formatted load-more text,
        // or null when no text is set.
        if (loadMoreText != null)
            return context.getString(StringRes.load_more_format, loadMoreText);
        else
            return null;
    }

    public int getCount() {
        int total = 0;
        for (Adapter adapter : this.sections.values()) {
            if (adapter.getCount() == 0)
                total += 2;
            else
                total += adapter.getCount() + 1;
        }

        if (loadMoreText != null) {
            total++;
        }

        return total;
    }

    @Override
    public int getViewTypeCount() {
        // Adds one because types run from 0 up to viewTypeCount inclusive.
        return viewTypeCount + 1;
    }

    @Override
    public int getItemViewType(int position) {
        for (String section : this.sections.keySet()) {
            Adapter adapter = this.sections.get(section);
            int size;
            if (adapter.getCount() == 0)
                size = 2;
            else
                size = adapter.getCount() + 1;
            if (position == 0) {
                return (0);
            }
            if (position == 1 && adapter.getCount() == 0) {
                // Type 1 is the waiting placeholder and type 2 the empty placeholder, matching the
                // layouts getView inflates.
                return (sectionWaiting.get(section) != null ? sectionWaiting.get(section) : false) ? 1 : 2;
            }
            if (position < size) {
                Integer promise = viewTypeByClass.get(adapter.getClass());
                return promise == null ? -1 : promise;
            }

            position -= size;
        }

        // The load-more row and positions past the end report -1, which AdapterView treats as a
        // type it ignores, so those views are not recycled.
        return (-1);
    }

    @Override
    public boolean isEnabled(int position) {
        // Only headers are disabled; placeholders, child rows and the load-more row stay
        // clickable.
        return (getItemViewType(position) != 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for (String section : this.sections.keySet()) {
            Adapter adapter = this.sections.get(section);
            int size;
            if (adapter.getCount() == 0) {
                size = 2;
            }
            else
                size = adapter.getCount() + 1;
            if (position == 0) {
                // An ArrayAdapter given only a layout id needs that layout's root to be a
                // TextView, which the cast below relies on.
                View view = this.headerAdapter.getView(sectionnum,
                        (convertView instanceof TextView ? convertView : null), parent);
                ((TextView) view).setBackgroundDrawable(context.getResources()
                        .getDrawable(CoreDrawables.headerBackground));
                return view;
            }
            if (position == 1 && adapter.getCount() == 0) {
                // Placeholder views are inflated fresh on every call and never reuse convertView.
                if (sectionWaiting.get(section)) {
                    return inflater.inflate(LayoutRes.section_waiting, null, false);
                } else {
                    TextView alertView = (TextView) inflater.inflate(LayoutRes.section_empty, null, false);
                    alertView.setTextColor(context.getResources().getColor(ColorRes.empty_text_color));
                    alertView.setText(emptyMessage);
                    return alertView;
                }              
            }
            if (position < size) {
                // convertView is passed through unchanged; because view types are per adapter
                // class, a recycled view comes from a row of the same class.
                return adapter.getView(position - 1, convertView, parent);
            }

            position -= size;
            sectionnum++;
        }

        if (loadMoreText != null) {
            // The load-more row is built fresh on each call, with its own click listener.
            TextView loadmore = (TextView) inflater.inflate(LayoutRes.load_more, null, false);
            loadmore.setText(context.getString(StringRes.load_more_format, loadMoreText));
            loadmore.setBackgroundDrawable(context.getResources().getDrawable(CoreDrawables.headerBackground));
            loadmore.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (loadMoreListener != null)
                        loadMoreListener.onLoadMore();
                }
            });
            return loadmore;
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the view type as the id, so every row of the same type shares one id.
        return getItemViewType(position);
    }

    /**
     * Set the function to call when the load more option is selected
     */
    public final void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Set the load more text or set to null to not use it
     * @param loadmoreText load more text, or null to hide the load more row
     */
    public final void setLoadMoreText(String loadmoreText) {
        this.loadMoreText = loadmoreText;
    }

    /**
     * Helper method to resolve a header to an actual position.
     *
     * @param header the name of the header
     * @return the position in the list of the header, or -1 if not found
     */
    public final int positionOfHeader(final String header) {
        // Calls getView at the start of each section and compares the header TextView's text. For
        // example, with sections "A" (empty) and "B" (3 rows), the headers sit at positions 0 and
        // 2, so "B" returns 2.
        int position = 0;

        for (String section : this.sections.keySet()) {
            View view = getView(position, null, null);
            if (view instanceof TextView && ((TextView)view).getText().equals(header)) {
                return position;
            }

            Adapter adapter = this.sections.get(section);
            if (adapter.getCount() == 0)
                position += 2;
            else
                position += adapter.getCount() + 1;
        }

        return -1;
    }
}
