/*
 * Supplies spinner rows for a fixed String array, restyling each view that the base ArrayAdapter
 * inflates or recycles. The collapsed view gets spinner text color and drawable padding. Drop-down
 * rows get a background and text color, plus a custom check mark when the app's brand name matches
 * one string resource.
 */
package com.brametor.android.core.ui.curfew;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;

/**
 * Array adapter to allow for custom text mapping
 *
 */
public final class CurfewArrayAdapter extends ArrayAdapter<String> {
    /**
     * Used only to resolve color and string resources when styling rows.
     */
    private Activity activity;
    
    /**
     * Same array passed to the superclass; the position argument indexes it directly, so positions
     * must stay within its length.
     */
    private String[] items;
    
    public CurfewArrayAdapter(Activity activity, int textViewResourceId, String[] objects) {
        super(activity, textViewResourceId, objects);
        this.activity = activity;
        
        items = objects;
    }
        
    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {

        // The base class inflates or recycles the row; the cast below needs the drop-down
        // resource's root view to be a CheckedTextView, or it throws ClassCastException.
        View v = super.getDropDownView(position,  convertView,  parent);
        v.setBackgroundColor(activity.getResources().getColor(ColorRes.dropDownBackground));
        
        CheckedTextView tv = (CheckedTextView) v;
        tv.setText(items[position]);
        tv.setTextColor(activity.getResources().getColor(ColorRes.dropdown_text));
        // Requires the application object to implement CustomUI; equals is called on the brand
        // name, so a null brand name would throw here.
        String brandName = ((CustomUI)v.getContext().getApplicationContext()).getBrandName();
        if(brandName.equals(activity.getResources().getString(StringRes.check_mark_brand))) {
            tv.setCheckMarkDrawable(CoreDrawables.dropdown_check_mark);
        }
        return v;

    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        View v = super.getView(position,  convertView,  parent);
        
        // The cast needs the item layout's root view to be a TextView.
        TextView tv = (TextView) v;
        tv.setText(items[position]);
        // setCompoundDrawablePadding takes pixels, so this gap is 15 px on every screen density.
        tv.setCompoundDrawablePadding(15); 
        tv.setTextColor(activity.getResources().getColor(ColorRes.spinner_text));
        return v;

    }

}
