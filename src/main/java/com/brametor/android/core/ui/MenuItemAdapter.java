/*
 * Adapts MenuRowItem entries into menu rows, each with an optional icon, title, description and an
 * info area holding a label and a clickable action text. Rows are recycled, so every optional part
 * has its visibility set on each call, which keeps a reused row from showing the previous item's
 * content. Icons and colours come from CustomUI drawables and app colour resources.
 */
package com.brametor.android.core.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;

/**
 * Menu rows built from MenuRowItem entries.
 */
public final class MenuItemAdapter extends ArrayAdapter<MenuRowItem> {
    Context context;
    private LayoutInflater inflater;

    public MenuItemAdapter(Context context) {
        // Resource id 0 is never inflated by the base class because getView is overridden and
        // inflates the menu item layout itself.
        super(context, 0);
        this.context = context;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MenuRowItem object = getItem(position);

        // A recycled view is reused only if it contains the menu item root; anything else, such as
        // a view from another layout, is replaced by a fresh inflation.
        if (view == null || view.findViewById(IdRes.menuItemRoot) == null) {
            view = inflater.inflate(LayoutRes.menuItem, parent, false);
        }

        // Grab the appropriate drawables from the CustomUI object.
        int[] resourceIds = {IdRes.menuItemIcon};
        int[] drawableIds = {CoreDrawables.menuItemIcon};
        for (int ii = 0; ii < drawableIds.length; ++ii) {
            Drawable drawable = ((CustomUI)context.getApplicationContext()).getDrawableResource(drawableIds[ii]);
            if (drawable != null) {
                ImageView iv = (ImageView) view.findViewById(resourceIds[ii]);
                if (iv != null) {
                    iv.setImageDrawable(drawable);
                }
            }
        }

        // Menu item icon
        ImageView iv = (ImageView) view.findViewById(IdRes.menuItemIcon);
        // Set after the CustomUI drawable above, so a non-zero item icon replaces it, and a zero
        // id hides the icon entirely.
        int resourceId = object.getIconResId();
        if (resourceId != 0) {
            iv.setImageResource(resourceId);
        }
        iv.setVisibility(resourceId == 0 ? View.GONE : View.VISIBLE);

        TextView text = (TextView)view.findViewById(IdRes.menuItemTitle);
        String title = object.getTitle();
        if (title != null) {
            text.setText(title);
            text.setTextColor(context.getResources().getColor(ColorRes.accentText));
        }
        text.setVisibility(title == null ? View.GONE : View.VISIBLE);

        text = (TextView)view.findViewById(IdRes.menuItemDescription);
        // Both a null and an empty description hide the view, whereas the title above is hidden
        // only when null.
        if (object.getDescription() != null && !object.getDescription().equals("")) {
            text.setText(object.getDescription());
            text.setVisibility(View.VISIBLE);
            text.setTextColor(context.getResources().getColor(ColorRes.secondaryText));;
        } else
            text.setVisibility(View.GONE);

        String label = object.getSecondaryText();
        resourceId = IdRes.menuItemInfo;
        View info = view.findViewById(resourceId);

        // A null secondary text hides the whole info group, including the action text and its
        // click listener.
        if (label != null) {
            info.setVisibility(View.VISIBLE);
            TextView lt = (TextView) view.findViewById(IdRes.menuItemInfoLabel);
            lt.setText(label);
            lt.setTextColor(context.getResources().getColor(ColorRes.secondaryText));

            TextView textView = (TextView) view.findViewById(IdRes.menuItemAction);
            textView.setText(object.getActionText());
            textView.setOnClickListener(object.getActionListener());
        } else {
            info.setVisibility(View.GONE);
        }
        return view;
    }
}
