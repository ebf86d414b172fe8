/*
 * A TableLayout that rebuilds all of its children from the adapter on every measure pass. It asks
 * for a fresh row per position and puts a separator image between consecutive rows. Column 1 is
 * made stretchable and shrinkable once there is at least one row.
 */
package com.brametor.android.core.ui;

import android.content.Context;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.brametor.android.core.R;

/**
 * Table that lays out the adapter's rows with separators between them.
 */
final class ShareTableLayout extends TableLayout {
  private Adapter adapter;
  final SubscriberPlanShareActivity owner;
  private Context context;

  /**
   * Class constructor.
   * @param  activity A SubscriberPlanShareActivity reference
   * @param  context1 The parent Context
   */
  public ShareTableLayout(final SubscriberPlanShareActivity activity, 
                          final Context context1) {
    super(context1);
    owner = activity;
    context = context1;
    setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
      TableLayout.LayoutParams.WRAP_CONTENT));
  }

  public void setAdapter(Adapter adapt) {
    adapter = adapt;
  }

  /** {@inheritDoc} */
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Each measure discards and recreates every row, so view changes not backed by the adapter's
    // data are lost on the next layout.
    removeAllViews();
    if (adapter != null) {
      final int count = adapter.getCount();
      if (count > 0) {
        setColumnStretchable(1, true);
        setColumnShrinkable(1, true);
      }

      for (int k = 0; k < count; k++) {
        // A null convertView makes the adapter build a new row each time. Every adapter view must
        // be a TableRow, or the cast fails.
        final TableRow row = (TableRow)adapter.getView(k, null, this);
        if (k > 0) {
          ImageView sep = new ImageView(context);
          sep.setImageResource(R.drawable.sep);
          addView(sep);
        }
        addView(row);
      }
    }
    // Measuring happens after the rebuild, so the new children are the ones measured.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
