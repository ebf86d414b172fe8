package com.brametor.android.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.brametor.android.core.DrawableIds;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;

/**
 * Dialog with listview that the user can select items from.
 * The data to render is passed into the constructor in the
 * form of mItems.
 */
public final class SingleChoiceDialog extends Dialog {

    /** The list that lets the user select an item . */
    final ListView list;
   /** The current selection. */
   int selectedPosition;

   /**
     * Create a single choice dialog to choose from the provided mItems.
     * @param context The context of the calling activity
     * @param items The mItems to show in list
     * @param savedInstanceState Bundle saved instance state
     * @param callback The callback object to notify after user selects item
     */
    public SingleChoiceDialog(Context context, String[] items,
            Bundle savedInstanceState, final OnSelectionListener callback) {

        super(context, DrawableIds.drawableTwo);

        // savedInstanceState must not be null. A missing key gives position 0.
        this.selectedPosition = savedInstanceState.getInt("CURRENT_POSITION_KEY");

        setContentView(LayoutRes.aV);
        setTitle(StringRes.iW);

        this.list = (ListView)findViewById(IdRes.hY);
        list.setAdapter(new SingleChoiceAdapter(this, context, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // getChildAt counts only laid-out rows, so the previous check is cleared only when
                // a row exists at that index. A null is skipped.
                CheckedTextView previous = (CheckedTextView) list.getChildAt(
                        selectedPosition - list.getFirstVisiblePosition());
                if (previous != null) {
                    previous.setChecked(false);
                }
                selectedPosition = pos;
                ((CheckedTextView)view).setChecked(true);
            }
        });

        Button cancelButton = (Button) findViewById(IdRes.hX);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancel();
            }
        });
        // Reports the current selection to the callback, if any, and then closes. The other button
        // closes without reporting.
        Button clearButton = (Button) findViewById(IdRes.hZ);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.onSelected(selectedPosition);
                }
                cancel();
            }
        });
    }

    /**
     * Select the item with the given position.
     * @param position Position of the item to select in list
     */
    public void selectItem(int position) {
        // Only rows currently laid out are updated. The position is stored either way.
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckedTextView view = (CheckedTextView)list.getChildAt(i);
            if (view != null) {
                view.setChecked(i + list.getFirstVisiblePosition() == position);
            }
        }
        this.selectedPosition = position;
    }
}
