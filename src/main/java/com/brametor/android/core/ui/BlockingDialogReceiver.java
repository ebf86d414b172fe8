/*
 * Builds a non-cancelable, untitled dialog from the blocking-dialog layout and ties its lifetime
 * to this broadcast receiver. The dialog is styled with the CustomUI application's gradient, an
 * optional nine-patch background and an optional message colour. The constructor only builds the
 * dialog and stores it in the protected field; showing it and reacting to broadcasts are left to
 * subclasses, since onReceive here does nothing. Dismissing the dialog unregisters this receiver
 * from the activity, so the receiver must be registered with that activity before the dialog can
 * be dismissed.
 */
package com.brametor.android.core.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;

/**
 * Abstract class for blocking dialogs.
 */
public abstract class BlockingDialogReceiver extends BroadcastReceiver {
    final ItsOnActivity activity;

    protected Dialog dialog;

    /**
     * Holds this instance so the anonymous dismiss listener, where this would mean the listener,
     * can pass the receiver to unregisterReceiver.
     */
    protected BlockingDialogReceiver receiver = this;

    /**
     * Creates the blocking dialog.
     *
     * @param activity The enclosing activity.
     */
    public BlockingDialogReceiver(ItsOnActivity activity) {
        super();
        this.activity = activity;

        // Build the blocking dialog.
        int titleResId = StringRes.blockingDialogTitle;
        int messageResId = StringRes.blockingDialogMessage;
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater =
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int dialogLayout = LayoutRes.blockingDialog;
        View rootView = inflater.inflate(dialogLayout, null);
        dialog.setContentView(rootView);
        // The back key can't cancel the dialog, so it closes only when code dismisses it.
        dialog.setCancelable(false);

        // The application object must be a CustomUI; any other Application type fails this cast
        // with a ClassCastException.
        CustomUI customUI = (CustomUI)dialog.getContext().getApplicationContext();
        customUI.applyGradientBackground(rootView);

        LinearLayout background = (LinearLayout)rootView.findViewById(IdRes.dialogBackground);
        // The nine-patch replaces the layout's background only when the layout has that view and
        // CustomUI supplies a drawable; otherwise the layout's own background stays.
        if (background != null && customUI.hasNinePatch(CoreDrawables.dialogBackground)) {
            Drawable drawable = customUI.getNinePatchResource(CoreDrawables.dialogBackground);
            if (drawable != null) {
                background.setBackgroundDrawable(drawable);
            }
        }

        TextView titleText = (TextView)rootView.findViewById(IdRes.dialogTitle);
        int titleId = titleResId;
        titleText.setText(titleId);

        ImageView iv = (ImageView) dialog.findViewById(IdRes.dialogIcon);
        iv.setImageResource(CoreDrawables.dialogIcon);

        TextView message = (TextView)rootView.findViewById(IdRes.dialogMessage);
        message.setText(messageResId);

        if (customUI.hasColor(ColorRes.dialogMessageText)) {
            message.setTextColor(customUI.getColorResource(ColorRes.dialogMessageText));
        }

        this.dialog = dialog;

        // Unregister this receiver when the dialog is dismissed.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                activity.unregisterReceiver(receiver);
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
