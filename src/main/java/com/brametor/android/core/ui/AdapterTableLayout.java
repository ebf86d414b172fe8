package com.brametor.android.core.ui;

import android.content.Context;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.brametor.android.core.CoreDrawables;

/**
 * Custom TableLayout View that creates rows as needed based on the provided adapter.
 */
public final class AdapterTableLayout extends TableLayout {

    /**
     * The fragment that created this view.
     */
    final PlanShareFragment fragment;

    /**
     * The adapter that provides data for each row added to this UI.
     */
    private Adapter adapter;

    private Context context;

    public AdapterTableLayout(final PlanShareFragment fragment, final Context context) {
        super(context);
        this.fragment = fragment;
        this.context = context;
        setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Sets the adapter that provides the rows for this table.
     * 
     * @param adapter
     *            the adapter
     */
    public final void setAdapter(final Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Rows are rebuilt from the adapter on every measure pass, each fetched without a recycled
     * view, so the table follows the adapter's current data.
     */
    @Override
    protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        removeAllViews();
        if (this.adapter != null) {
            int itemCount = this.adapter.getCount();
            if (itemCount > 0) {
                setColumnStretchable(1, true);
                setColumnShrinkable(1, true);
            }
            for (int i = 0; i < itemCount; ++i) {
                // The adapter must return TableRow views, or this cast fails.
                final TableRow row = (TableRow) this.adapter.getView(i, null, this);

                // Add separator
                if (i > 0) {
                    // Separators go only between rows: three rows get two separators.
                    ImageView separator = new ImageView(context);
                    separator.setImageResource(CoreDrawables.list_separator);
                    addView(separator);
                }

                addView(row);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
