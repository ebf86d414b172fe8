/*
 * Renders LabelValue rows, each with a label, a value and a radio button, and keeps one selected
 * position as a radio group would. Tapping a row calls setSelectedIndex, which stores the position
 * and calls notifyDataSetChanged. getView then runs again and checks only the radio whose position
 * matches. Each row is also recoloured from the row colour resources. The radio gets the brand
 * drawable when the application's brand name equals the brandName string resource.
 */
package com.brametor.android.core.ui.subscriber;

import org.slf4j.LoggerFactory;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;

import org.slf4j.Logger;

public class SelectableItemAdapter extends ArrayAdapter<LabelValue> {
    private static final Logger LOG = LoggerFactory.getLogger(SelectableItemAdapter.class);

    private LayoutInflater inflater;

    /**
     * Position of the checked row; the constructor argument replaces this default, and a value
     * outside the item range leaves every radio unchecked.
     */
    private int selectedIndex = 0;
    Context context;

    public SelectableItemAdapter(Context context, int selectedIndex) {
        super(context, 0);
        this.selectedIndex = selectedIndex;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // Rows are recycled: a null convertView means a fresh row is inflated, otherwise an old
        // row is rebound, so text and checked state are reset on each call.
        if (view == null) {
            view = inflater.inflate(LayoutRes.selectable_item_row, parent, false);
        }

        LabelValue lv = getItem(position);
        TextView label = (TextView) view.findViewById(IdRes.item_label);
        label.setText(lv.label);
        TextView value = (TextView) view.findViewById(IdRes.item_value);
        value.setText(lv.value);
        RadioButton radio = (RadioButton) view.findViewById(IdRes.item_radio);
        // Must be set on every bind, since a recycled row may still carry the check from its
        // earlier position.
        radio.setChecked(position == selectedIndex);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // position is captured as final, so the listener selects the row it was bound for;
                // a recycled row gets a new listener on its next bind.
                setSelectedIndex(position);
            }
        });

        //set rows background color
        View v = view.findViewById(IdRes.item_row);
        // The background is coloured only when the inflated layout contains an item_row view.
        if(v!=null){
   		 v.setBackgroundColor(view.getResources().getColor(ColorRes.row_background));
        }

   	    //change text color if necessary
        int txtViewsIds[] = new int[] {IdRes.item_label,IdRes.item_value};
        for (int i = 0; i < txtViewsIds.length; i++) {
			TextView txtView = (TextView) view.findViewById(txtViewsIds[i]);
			if (txtView != null) {
				txtView.setTextColor(view.getResources().getColor(ColorRes.row_text));
			}
		}
        
        RadioButton radioButton = (RadioButton) view.findViewById(IdRes.item_radio);
        if (radioButton != null) {
        	 radioButton.setTextColor(view.getResources().getColor(ColorRes.row_text));
        	 //use the brand radio drawable when the app runs under that brand
			 boolean isBrandMatch = ((CustomUI) context.getApplicationContext()).getBrandName().equals(context.getResources().getString(StringRes.brandName));
			 // getApplicationContext() is cast to CustomUI, so the application object must
			 // implement it or this throws ClassCastException.
			 if (isBrandMatch) {
		    	  radioButton.setButtonDrawable(CoreDrawables.brand_radio_button);
		     }
        }
                
        return view;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * notifyDataSetChanged redraws the visible rows, so the old radio clears and the new one
     * checks.
     */
    public final void setSelectedIndex(int selectedIndex) {

        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }
}
