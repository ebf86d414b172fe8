package com.brametor.android.core.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;

/**
 * An AlertDialog.Builder that allows for a resource id or a char sequence title
 */
public final class TitledDialogBuilder extends AlertDialog.Builder {
    /**
     * At most one of these is set at a time, because each setter clears the other.
     */
    private CharSequence titleText;
    private int titleResId = 0;
    /**
     * Kept for inflating the title layout and reading its colour in create.
     */
    private Context context;

    /**
     * Constructor
     *
     * @param context Context of operation
     */
    public TitledDialogBuilder(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Sets the title to a resource id then sets the title text to null
     *
     * @param resId resource id to represent the title
     * @return this TitledDialogBuilder
     */
    public TitledDialogBuilder setTitleResource(int resId) {
        this.titleResId = resId;
        this.titleText = null;
        super.setTitle(resId);
        return this;
    }

    /**
     * Sets the title text then sets the resource id to 0.
     * @param text charsequence to be used for the title
     * @return this TitledDialogBuilder
     */
    public TitledDialogBuilder setTitleText(CharSequence text) {
        // Passing null here leaves both fields unset, so create falls back to the default title
        // handling.
        this.titleResId = 0;
        this.titleText = text;
        super.setTitle(titleText);
        return this;
    }

    @Override
    public final AlertDialog.Builder setTitle(int resId) {
        // Routes the standard setter through this class, so callers using setTitle also get the
        // custom title layout.
        return this.setTitleResource(resId);
    }

    @Override
    public final AlertDialog.Builder setTitle(CharSequence text) {
        return this.setTitleText(text);
    }

    /**
     * Creates a AlertDialog based on the values set from the Builder
     * @return The alert dialog
     */
    @Override
    public final AlertDialog create() {
        // if neither of the values are set just do the default behaviour
        if ((titleResId != 0) || (titleText != null)) {
            // Use the custom layout
            LayoutInflater li = LayoutInflater.from(context);
            // Inflated without a parent; setCustomTitle places it in the dialog.
            View layout = li.inflate(LayoutRes.dialogTitle, null);
            TextView title = (TextView) layout.findViewById(IdRes.dialogTitleText);
            if (titleText != null) {
                title.setText(titleText);
            }
            // Only one of these two branches runs, because the setters clear each other.
            if (titleResId != 0) {
                title.setText(titleResId);
            }
            title.setTextColor(context.getResources().getColor(ColorRes.dialogTitleColor));
            setCustomTitle(layout);
        }
        return super.create();
    }

    /**
     * Show the alert dialog
     * @return The alert dialog (based on the create method above)
     */
    @Override
    public final AlertDialog show() {
        // Goes through this class's create, so the custom title is applied.
        AlertDialog dialog = create();
        dialog.show();
        return dialog;
    }

}
