/*
 * Builds rows for choosing a curfew in clone mode. A null item becomes a header row, and any other
 * item shows only the curfew name and an edit button. The constructor fixes cloneMode to true, so
 * the edit button starts CurfewEditActivity with OPERATION_CLONE, the curfew and the subscriber.
 */
package com.brametor.android.core.ui.curfew;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brametor.android.api.ParcelableCurfew;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;

/**
 * This Class represents the adapter used to display curfew options in clone mode.
 * 
 */
public final class CurfewSimpleListAdapter extends ArrayAdapter<ParcelableCurfew> {

    private LayoutInflater inflater;

    Context context;

    ParcelableSubscriber subscriber;

    boolean cloneMode;

    boolean editable = true;

    public CurfewSimpleListAdapter(Context context, ParcelableSubscriber subscriber, boolean editable) {
        super(context, 0);
        this.context = context;
        this.subscriber = subscriber;
        this.cloneMode = true;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        final ParcelableCurfew curfew = getItem(position);

        View view = convertView;

        // A null item is drawn as a header row.
        if (curfew == null) {
            // User header
            if (view == null || view.findViewById(IdRes.curfewHeader) == null) {
                view = inflater.inflate(LayoutRes.curfewHeader, parent, false);
            }

        } else {
            // A recycled header lacks curfewItem, so a simple curfew row is inflated in its place.
            if (view == null || view.findViewById(IdRes.curfewItem) == null) {
                view = inflater.inflate(LayoutRes.curfewSimpleListItem, parent, false);
            }

            TextView nameView = (TextView) view.findViewById(IdRes.curfew_name);

            nameView.setText(curfew.getName());
  
            View editButton = (View) view.findViewById(IdRes.curfewEditButton);
            // The listener is rebound on every call, so it captures the curfew shown in this
            // position and not one from an earlier use of the view.
            editButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    Intent intent = new Intent(context, CurfewEditActivity.class);
                    // These extra keys match the ones CurfewListAdapter sends to the same
                    // activity.
                    intent.putExtra("CURFEW", curfew);
                    intent.putExtra("SUBSCRIBER", subscriber);

                    if (cloneMode) {
                        intent.putExtra("OPERATION", "OPERATION_CLONE");
                    } else {
                        intent.putExtra("OPERATION", "OPERATION_EDIT");
                    }

                    context.startActivity(intent);
                }
            });

        }

        return view;
    }
}
