package com.brametor.android.core.ui.curfew;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.api.ParcelableAppInfo;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;

import java.util.List;

/**
 * The CurfewAppListAdapter adapts list of applications for display with a checkbox to indicate whether
 * the application has been selected.
 *
 */
public final class CurfewAppListAdapter extends ArrayAdapter<ParcelableAppInfo> {

	
	/**
	 * The same layout is passed to the super constructor and inflated for rows in getView.
	 */
	static final int itemLayoutId = LayoutRes.curfewAppItem;
	
	/**
	 * This is the list handed to super, so a position indexes the same app here as in getItem.
	 */
	List<ParcelableAppInfo> apps;
	Context context;
	AppSelectionCallback callback;

	/**
	 * Create a new list adapter for curfew application selection.
	 * @param context the context of the selection activity
	 * @param apps the list of apps that can be blocked
	 * @param callback the callback used to determine whether an item is checked or not
	 */
    public CurfewAppListAdapter(Context context, List<ParcelableAppInfo> apps, AppSelectionCallback callback) {
        super(context, itemLayoutId, apps);
        
        this.apps = apps;
        this.context = context;
        this.callback = callback;
    }

	/**
	 * Get the icon for a package.
	 * @param packageName A package
	 * @return The icon for the package, or null if it can't be loaded or doesn't exist.
	 */
	private Drawable getAppIcon(String packageName) {
		Drawable icon = null;
		
		// A package that is not installed yields null, which getView replaces with the default
		// icon.
		try {
			icon = context.getPackageManager().getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		
		return icon;

	}

	/**
	 * Configure the view for an application in a curfew.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row keeps its old text, icon, checkbox state and listener, so each of them is
		// set again below for this position.
		View view = convertView;

		if (view == null) {
			final LayoutInflater inflater = LayoutInflater.from(
					parent.getContext());
			
			view = inflater.inflate(itemLayoutId, parent, false);
		} 

		final ParcelableAppInfo app = apps.get(position);
		
		TextView textView = (TextView)view.findViewById(IdRes.appName);
		textView.setText(app.getDisplayName());

		// Get the icon for the app
		ImageView imageView = (ImageView)view.findViewById(IdRes.appIcon);
		Drawable icon = getAppIcon(app.getPackageName());
		// Use a default icon if an icon isn't available
		if(icon == null) {
			icon = context.getResources().getDrawable(CoreDrawables.defaultAppIcon);
		} 
		imageView.setImageDrawable(icon);
		
		// Initialize the check box.
		CheckBox box = (CheckBox)view.findViewById(IdRes.appCheckBox);
		// Branding failures are swallowed so the row still renders. These include an application
		// context that is not a CustomUI, or a null brand name.
		try {
			CustomUI cui2 = (CustomUI) context.getApplicationContext();
			String brandName = cui2.getBrandName();	        
			if(brandName.equals(context.getResources().getString(StringRes.customCheckBoxBrand))) {
				// This brand uses a custom check box to have more contrast
				box.setButtonDrawable(CoreDrawables.custom_check_box);
			}
		} catch (Exception e) {
			// Ignore branding errors
	    }
		
		// Needs to be done before checked or unchecked so the previous listener isn't called
		box.setOnCheckedChangeListener(null);
		
		// Set the state of the checkbox
		box.setChecked(callback.isAppSelected(app.getPackageName()));
		
		// Set the change listener for the checkbox
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// The listener captures this row's app, so a toggle updates the app shown now, not one
			// from an earlier bind.
			public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				callback.setAppSelected(app, isChecked);
				
			}
		});
		
		// Apply the list text color to the app name.
		TextView nameView = (TextView)view.findViewById(IdRes.appName);
		if(nameView != null)
		{
			nameView.setTextColor(view.getResources().getColor(ColorRes.listText));
		}
		return view;

	}

}
