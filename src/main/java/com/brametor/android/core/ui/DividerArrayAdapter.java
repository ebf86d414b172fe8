package com.brametor.android.core.ui;

import org.slf4j.LoggerFactory;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import org.slf4j.Logger;
import com.brametor.android.core.IdRes;

/**
 * Custom array adapter that will draw a divider line in an ImageView. The intention here is to have the list
 * be full width but have dynamic dividers in the list.
 *
 */
public class DividerArrayAdapter<T> extends ArrayAdapter<T> {
    private static final Logger LOG = LoggerFactory.getLogger(DividerArrayAdapter.class);

    private boolean dividersEnabled = false;

    GradientDrawable divider = null;
    GradientDrawable lastDivider = null;

    /**
     * The textViewResourceId argument is not passed on; the superclass receives 0.
     */
    public DividerArrayAdapter(Context context, int textViewResourceId) {
		super(context, 0);
	}

	public DividerArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
		super(context, textViewResourceId, objects);
	}

	/**
	 * If enabled, will draw a divider in the imageview above this item
	 *
	 * @param position
	 * 		Current position
	 * @param convertView
	 * 		Current view, should have an imageview on it
	 * @param parent
	 * 		Parent view (for sizing info)
	 */
	protected final void applyDivider(int position, View convertView, ViewGroup parent) {
	    if (dividersEnabled) {
            ImageView imageView = (ImageView) convertView.findViewById(IdRes.divider_image);
            if (imageView != null) {
                // The last item gets a transparent divider
                final int lastItemIdx = getCount() - 1;
                // With an empty adapter lastItemIdx is -1, and the second check keeps that case
                // out of this branch.
                if (position == lastItemIdx && lastItemIdx >= 0) {
                    // Both drawables are built once and then shared by every row. Their size and
                    // colour are fixed on first use, so later width or accent changes are not
                    // picked up.
                    if (lastDivider == null) {
                        lastDivider = new GradientDrawable();
                        // The last divider is 0 wide, 1 tall and fully transparent, so it keeps
                        // the 1px row height without drawing a line.
                        lastDivider.setSize(0, 1);
                        // The application context must be a CustomUI, or this cast throws
                        // ClassCastException.
                        final int defaultColor = ((CustomUI) convertView.getContext().getApplicationContext()).getAccentColor();
                        lastDivider.setColor(defaultColor);
                        lastDivider.setAlpha(0);
                    }
                    imageView.setImageDrawable(lastDivider);
                } else {
                    if(divider == null) {
                        divider = new GradientDrawable();
                        int dividerWidth = 0;
                        // The view's own width is used when it has been laid out. Otherwise the
                        // parent's width is used, for example 0 falls back to the parent's 480.
                        if (convertView.getWidth() > 0) {
                          dividerWidth = convertView.getWidth();
                        } else {
                          // fall back to the parent's width
                          dividerWidth = parent.getWidth();
                        }
                        
                        // Any width above 1 is replaced by the width of the parent's parent, so
                        // the line spans that container.
                        if (dividerWidth > 1) {
                          dividerWidth = ((View)parent.getParent()).getWidth();
                        }
                        divider.setSize(dividerWidth, 1);
                        final int defaultColor = ((CustomUI) convertView.getContext().getApplicationContext()).getAccentColor();
                        divider.setColor(defaultColor);
                    }
                    imageView.setImageDrawable(divider);
                }
            }
        }
	}

    /**
     * Turns dividers on. The argument is ignored.
     *
     * @param enable
     *      Ignored
     */
    public final void enableDividers(boolean enable) {
        // Once on, dividers stay on for the life of this adapter.
        this.dividersEnabled = true;
    }
}
