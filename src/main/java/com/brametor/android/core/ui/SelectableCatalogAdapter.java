/*
 * Extends the offer list with a checkbox per row whose state lives in a caller-supplied
 * SparseBooleanArray keyed by row position. getView lets the superclass build the row, restores
 * the checkbox from that array, writes clicks back into it and notifies the optional
 * SelectionListener, then restyles the row background and detail text colors.
 */
package com.brametor.android.core.ui;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.catalog.OfferListAdapter;
import com.brametor.android.core.util.ItsOnServiceConnector;

public final class SelectableCatalogAdapter extends OfferListAdapter {
  /**
   * Shared with the caller, who sees every click here; positions never set read as false.
   */
  SparseBooleanArray checkedStates;
  SelectionListener listener;
    private Context context;
  
  public SelectableCatalogAdapter(final Context context,
      ItsOnServiceConnector service,
      SparseBooleanArray checkedStates,
      SelectionListener listener) {
    super(context, service);
    this.checkedStates = checkedStates;
    this.listener = listener;
      this.context = context;
  }
  
  @SuppressWarnings("deprecation")
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    View row = super.getView(position, convertView, parent);
    CheckBox checkBox = (CheckBox) row.findViewById(IdRes.selectCheckBox);
      // If the application context is not a CustomUI or the brand lookup throws, the default
      // checkbox drawable is kept.
      try {
          CustomUI ui = ((CustomUI) context.getApplicationContext());
          if (ui.getBrandName().equals(context.getResources().getString(StringRes.brandName))) {
              checkBox.setButtonDrawable(CoreDrawables.brandedCheckBox);
          }
      } catch (Exception e) {
          // No brand
      }
    
    checkBox.setChecked(checkedStates.get(position));
    // A new listener is set on each bind so the click is recorded under this row's current
    // position rather than the one a recycled view showed before; isChecked already reflects the
    // toggle when onClick runs.
    checkBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        checkedStates.put(position,
            ((CheckBox) v).isChecked());
        if (listener != null) {
          listener.onChanged();
        }
      }
    });
      Context ctx = getContext();
      View v = row.findViewById(IdRes.itemBackground);
      if(v != null) {
          v.setBackgroundDrawable(ctx.getResources().getDrawable(CoreDrawables.listItemBackground));
      }
      ctx = getContext();
      v = row.findViewById(IdRes.detailContainer);
      if(v != null) {
          // Both detail text fields get the same color, matched by index across the two arrays;
          // missing fields are skipped.
          int[] fields = new int[]{IdRes.primary_text, IdRes.secondary_text};
          int[] colors = new int[]{ColorRes.detailTextColor, ColorRes.detailTextColor};
          for(int i = 0; i < fields.length; i++) {
              View textView = v.findViewById(fields[i]);
              if (textView != null) {
                  ((TextView)textView).setTextColor(ctx.getResources().getColor(colors[i]));

              }

          }
      }

    return row;
  }
  @Override
  protected int getItemLayout() {
      return LayoutRes.selectableOfferItem;
  }
}
