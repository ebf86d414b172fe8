package com.brametor.android.core.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;

/**
 * Static factory and show helpers for dialogs built on LayoutRes.dialog and related layouts. The
 * application context must implement CustomUI, or the casts below throw ClassCastException.
 */
public final class DialogHelper
{
  /**
   * Restyles a dialog that has already been built. If it has no dialog_root view, nothing changes.
   * The header and message views are optional, but dialog_icon must exist under the root.
   */
  public static void applyDialogStyle(final Dialog paramDialog)
  {
    final View localView = paramDialog.findViewById(IdRes.dialog_root);
    if (localView != null)
    {
      ((ImageView) localView.findViewById(IdRes.dialogIcon)).setImageResource(CoreDrawables.dialogIcon);
      ((CustomUI)paramDialog.getContext().getApplicationContext()).applyGradientBackground(localView);
      LinearLayout localLinearLayout = (LinearLayout)localView.findViewById(IdRes.dialog_header);
      if (localLinearLayout != null)
        localLinearLayout.setBackgroundDrawable(paramDialog.getContext().getResources().getDrawable(CoreDrawables.dialog_header_background));
      TextView localTextView = (TextView)localView.findViewById(IdRes.dialogMessage);
      if (localTextView != null)
        localTextView.setTextColor(paramDialog.getContext().getResources().getColor(ColorRes.dialog_text));
    }
  }

  /**
   * 17 is Gravity.CENTER (CENTER_HORIZONTAL 1 | CENTER_VERTICAL 16) for the message text. The two
   * ints after the message are string resources for the button labels.
   */
  public static Dialog createCenteredDialog(Context paramContext, String paramString1, String paramString2, int paramInt1, DialogInterface.OnClickListener paramOnClickListener1, int paramInt2, DialogInterface.OnClickListener paramOnClickListener2)
  {
    return createDialog(paramContext, paramString1, paramString2, 17, paramInt1, paramOnClickListener1, paramInt2, paramOnClickListener2);
  }

  /**
   * Builds a centered dialog, then overrides the message gravity afterwards.
   */
  public static Dialog createCenteredDialogFromResources(Context paramContext, int paramInt1, int paramInt2, int paramInt3, DialogInterface.OnClickListener paramOnClickListener1, int paramInt4, DialogInterface.OnClickListener paramOnClickListener2)
  {
    Dialog localDialog = createDialogFromResources(paramContext, paramInt1, paramInt2, paramInt3, paramOnClickListener1, paramInt4, paramOnClickListener2);
    TextView localTextView = (TextView)localDialog.findViewById(IdRes.dialogMessage);
    // 19 is Gravity.LEFT | CENTER_VERTICAL (3 | 16).
    if (localTextView != null)
      localTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    return localDialog;
  }

  /**
   * paramInt1 is the message gravity, and paramInt2 and paramInt3 are the button label resources.
   * A button whose listener is null is hidden, so with both listeners null the dialog shows no
   * button.
   */
  public static Dialog createDialog(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, final DialogInterface.OnClickListener paramOnClickListener1, int paramInt3, final DialogInterface.OnClickListener paramOnClickListener2)
  {
    final Dialog localDialog = new Dialog(paramContext);
    // 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView, or the platform
    // throws.
    localDialog.requestWindowFeature(1);
    View localView = ((LayoutInflater)paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.dialog, null);
    localDialog.setContentView(localView);
    ((ImageView) localDialog.findViewById(IdRes.dialogIcon)).setImageResource(CoreDrawables.dialogIcon);
    // the listeners get 0 for the first button and 1 for the second
    Button localButton1 = (Button)localView.findViewById(IdRes.dialog_first_button);
    // 8 is View.GONE. The label is set only on a visible button, so the label id is ignored when
    // the listener is null.
    if (paramOnClickListener1 != null)
    {
      localButton1.setText(paramInt2);
      localButton1.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramView)
        {
          // The listener runs before dismiss(), so it still sees the dialog showing. If the
          // listener throws, the dialog stays open.
          paramOnClickListener1.onClick(localDialog, 0);
          localDialog.dismiss();
        }
      });
    }
    else
      localButton1.setVisibility(View.GONE);
    Button localButton2 = (Button)localView.findViewById(IdRes.dialog_second_button);
    if (paramOnClickListener2 != null)
    {
      localButton2.setText(paramInt3);
      localButton2.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramView)
        {
          paramOnClickListener2.onClick(localDialog, 1);
          localDialog.dismiss();
        }
      });
    }
    else
      localButton2.setVisibility(View.GONE);
    ((ImageView) localDialog.findViewById(IdRes.dialogIcon)).setImageResource(CoreDrawables.dialogIcon);
    ((TextView)localView.findViewById(IdRes.dialogTitle)).setText(paramString1);
    TextView localTextView = (TextView)localView.findViewById(IdRes.dialogMessage);
    localTextView.setGravity(paramInt1);
    localTextView.setText(paramString2);
    // Styling runs last so it can find the views that the inflated content just created.
    applyDialogStyle(localDialog);
    return localDialog;
  }

  public static Dialog createDialogFromResourceIds(Context paramContext, int paramInt1, int paramInt2, DialogInterface.OnClickListener paramOnClickListener)
  {
    // An id of 0 becomes an empty string, because getString(0) throws Resources.NotFoundException.
    String str1 = paramInt1 == 0 ? "" : paramContext.getString(paramInt1);
    String str2 = paramInt2 == 0 ? "" : paramContext.getString(paramInt2);
    return createOkDialog(paramContext, str1, str2, paramOnClickListener);
  }

  /**
   * paramInt3 and paramInt4 are the button label resources. The message ends up centered.
   */
  public static Dialog createDialogFromResources(Context paramContext, int paramInt1, int paramInt2, int paramInt3, DialogInterface.OnClickListener paramOnClickListener1, int paramInt4, DialogInterface.OnClickListener paramOnClickListener2)
  {
    String str1 = paramInt1 == 0 ? "" : paramContext.getString(paramInt1);
    String str2 = paramInt2 == 0 ? "" : paramContext.getString(paramInt2);
    return createCenteredDialog(paramContext, str1, str2, paramInt3, paramOnClickListener1, paramInt4, paramOnClickListener2);
  }

  public static Dialog createDialogWithTitleResource(Context paramContext, int paramInt1, String paramString, int paramInt2, DialogInterface.OnClickListener paramOnClickListener1, int paramInt3, DialogInterface.OnClickListener paramOnClickListener2)
  {
    return createCenteredDialog(paramContext, paramContext.getString(paramInt1), paramString, paramInt2, paramOnClickListener1, paramInt3, paramOnClickListener2);
  }

  public static Dialog createHtmlDialog(Context paramContext, String paramString1, String paramString2, int paramInt, DialogInterface.OnClickListener paramOnClickListener)
  {
    // The message is passed as empty and then replaced with the parsed HTML, so markup is rendered
    // instead of shown as plain text.
    Dialog localDialog = createSingleButtonDialog(paramContext, paramString1, "", paramInt, paramOnClickListener);
    localDialog.findViewById(IdRes.dialogMessage);
    ((TextView) localDialog.findViewById(IdRes.dialogMessage)).setText(Html.fromHtml(paramString2));
    return localDialog;
  }

  public static Dialog createHtmlDialogFromResources(Context paramContext, int paramInt1, int paramInt2, int paramInt3, DialogInterface.OnClickListener paramOnClickListener)
  {
    return createHtmlDialog(paramContext, paramContext.getString(paramInt1), paramContext.getString(paramInt2), paramInt3, paramOnClickListener);
  }

  public static Dialog createHtmlDialogWithTitleResource(Context paramContext, int paramInt1, String paramString, int paramInt2, DialogInterface.OnClickListener paramOnClickListener1, int paramInt3, DialogInterface.OnClickListener paramOnClickListener2)
  {
    Dialog localDialog = createDialogWithTitleResource(paramContext, paramInt1, "", paramInt2, paramOnClickListener1, paramInt3, paramOnClickListener2);
    localDialog.findViewById(IdRes.dialogMessage);
    ((TextView) localDialog.findViewById(IdRes.dialogMessage)).setText(Html.fromHtml(paramString));
    return localDialog;
  }

  public static Dialog createOkDialog(Context paramContext, String paramString1, String paramString2, DialogInterface.OnClickListener paramOnClickListener)
  {
    return createSingleButtonDialog(paramContext, paramString1, paramString2, StringRes.ok, paramOnClickListener);
  }

  /**
   * Cancel sits in the first slot (which == 0) and only dismisses. OK sits in the second slot and
   * opens the wireless settings screen.
   */
  public static Dialog createSettingsPromptDialog(final Context paramContext)
  {
    Dialog localDialog = createDialogFromResources(paramContext, StringRes.settings_prompt_title, StringRes.settings_prompt_message, StringRes.cancel, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface paramDialogInterface, int paramInt)
      {
      }
    }
    , StringRes.ok, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface paramDialogInterface, int paramInt)
      {
        Intent localIntent = new Intent("android.settings.WIRELESS_SETTINGS");
        paramContext.startActivity(localIntent);
      }
    });
    ((TextView) localDialog.findViewById(IdRes.dialogMessage)).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    return localDialog;
  }

  /**
   * Only the second button slot is used, so the listener receives which == 1.
   */
  public static Dialog createSingleButtonDialog(Context paramContext, String paramString1, String paramString2, int paramInt, DialogInterface.OnClickListener paramOnClickListener)
  {
    // A null listener is swapped for a no-op so the button stays visible and still dismisses the
    // dialog.
    DialogInterface.OnClickListener localOnClickListener = paramOnClickListener == null ? new NoOpClickListener() : paramOnClickListener;
    // 0 fills the first button's label, which is never read because that button's listener is
    // null.
    return createCenteredDialog(paramContext, paramString1, paramString2, 0, null, paramInt, localOnClickListener);
  }

  /**
   * Returns true only when a network is available. Otherwise it shows a settings prompt and
   * returns false.
   */
  public static boolean ensureNetworkEnabled(Context paramContext)
  {
    boolean bool = false;
    // Airplane mode counts only when there is also no network. With airplane mode on but a network
    // up, the method returns true.
    if ((UiHelper.isAirplaneModeOn(paramContext)) && (!UiHelper.isNetworkAvailable(paramContext)))
      UiHelper.showMessageDialog(paramContext, StringRes.airplane_mode_title, StringRes.airplane_mode_message, "android.settings.AIRPLANE_MODE_SETTINGS");
    else if (!UiHelper.isNetworkAvailable(paramContext))
      openWirelessSettings(paramContext);
    else
      bool = true;
    return bool;
  }

  public static void openWirelessSettings(Context paramContext)
  {
    UiHelper.showMessageDialog(paramContext, StringRes.wireless_settings_title, StringRes.wireless_settings_message, "android.settings.WIRELESS_SETTINGS");
  }

  public static void showConfirmDialog(Context paramContext, String paramString1, String paramString2, DialogInterface.OnClickListener paramOnClickListener1, DialogInterface.OnClickListener paramOnClickListener2)
  {
    Dialog localDialog = createCenteredDialog(paramContext, paramString1, paramString2, StringRes.cancel, paramOnClickListener1 == null ? new NoOpClickListener() : paramOnClickListener1, StringRes.ok, paramOnClickListener2);
    localDialog.show();
  }

  public static void showDialog(Context paramContext, String paramString1, String paramString2, DialogInterface.OnClickListener paramOnClickListener)
  {
    Dialog localDialog = createOkDialog(paramContext, paramString1, paramString2, paramOnClickListener);
    localDialog.show();
  }

  public static void showMessage(Context paramContext, int paramInt)
  {
    Dialog localDialog = createDialogFromResourceIds(paramContext, 0, paramInt, null);
    localDialog.show();
  }

  public static void showResourceDialog(Context paramContext, int paramInt1, int paramInt2, DialogInterface.OnClickListener paramOnClickListener)
  {
    Dialog localDialog = createDialogFromResourceIds(paramContext, paramInt1, paramInt2, paramOnClickListener);
    localDialog.show();
  }

  public static void showText(Context paramContext, String paramString)
  {
    Dialog localDialog = createOkDialog(paramContext, "", paramString, null);
    localDialog.show();
  }

  /**
   * Builds and shows the dialog right away, without applyDialogStyle: the header is black and the
   * title red. Only the second button is used, and it just dismisses.
   */
  public static void showErrorDialog(final String aString, String message,final Context context, boolean centerText)
  {
    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    dialog.setContentView(LayoutRes.dialog);

    ImageView icon = (ImageView)dialog.findViewById(IdRes.dialogIcon);
    icon.setImageResource(CoreDrawables.dialogIcon);

    LinearLayout topLayout = (LinearLayout)dialog.findViewById(IdRes.dialog_header);
    topLayout.setBackgroundColor(Color.BLACK);

    TextView title = (TextView)dialog.findViewById(IdRes.dialogTitle);
    TextView messageText = (TextView)dialog.findViewById(IdRes.dialogMessage);

    title.setTextColor(Color.RED);

    title.setText(aString);
    messageText.setText(message);
    // With centerText true the message gets LEFT | CENTER_VERTICAL. Otherwise the layout's own
    // gravity applies.
    if (centerText)
      messageText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

    Button doneButton = (Button)dialog.findViewById(IdRes.dialog_second_button);
    doneButton.setText(StringRes.ok);

    Button sendButton = (Button)dialog.findViewById(IdRes.dialog_first_button);
    sendButton.setVisibility(View.GONE);

    doneButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });

    icon.setImageResource(CoreDrawables.dialogIcon);

    dialog.show();
  }

  /**
   * okListener receives which == 0 and cancelListener receives which == 1. dismissListener fires
   * after either one, because each click handler dismisses after calling its listener.
   */
  public static Dialog createStyledDialog(Context context, String mdn, String plan, int okText, final DialogInterface.OnClickListener okListener,
                                          int cancelText, final DialogInterface.OnClickListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.styled_dialog, null);

    dialog.setContentView(view);
    // Back presses and outside touches do not close the dialog. With both listeners null no button
    // shows, so only dismiss() from code closes it.
    dialog.setCancelable(false);
    dialog.setOnDismissListener(dismissListener);

    CustomUI appContext = (CustomUI) dialog.getContext().getApplicationContext();

    appContext.applyGradientBackground(view);

    LinearLayout topLayout = (LinearLayout)view.findViewById(IdRes.dialog_header);
    // The header keeps the layout's background unless the app supplies a nine-patch for it.
    if (topLayout != null && appContext.hasNinePatch(CoreDrawables.dialog_header_background)) {
      Drawable drawable = appContext.getNinePatchResource(CoreDrawables.dialog_header_background);
      if (drawable != null)
        topLayout.setBackgroundDrawable(drawable);
    }

    Button sendButton = (Button)view.findViewById(IdRes.dialog_send_button);
    if (okListener != null) {
      sendButton.setText(okText);
      sendButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          okListener.onClick(dialog, 0);
          dialog.dismiss();
        }
      });
    } else {
      sendButton.setVisibility(View.GONE);
    }

    Button notNowButton = (Button)view.findViewById(IdRes.dialog_not_now_button);
    if (cancelListener != null) {
      notNowButton.setText(cancelText);
      notNowButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          cancelListener.onClick(dialog, 1);
          dialog.dismiss();
        }
      });
    } else {
      notNowButton.setVisibility(View.GONE);
    }

    ImageView topIcon = (ImageView)dialog.findViewById(IdRes.dialog_top_icon);
    if (appContext.hasColor(ColorRes.dialog_top_icon_background))
      topIcon.setBackgroundColor(appContext.getColorResource(ColorRes.dialog_top_icon_background));

    TextView title = (TextView)view.findViewById(IdRes.dialogTitle);
    // Format arguments are passed in the order plan, mdn. The description below passes mdn twice.
    title.setText(context.getString(StringRes.styled_dialog_title, plan, mdn));

    TextView subTitle = (TextView)view.findViewById(IdRes.dialog_subtitle);
    subTitle.setText(context.getString(StringRes.styled_dialog_subtitle, plan));
    if (appContext.hasColor(ColorRes.dialog_text))
      subTitle.setTextColor(appContext.getColorResource(ColorRes.dialog_text));

    TextView desc = (TextView)view.findViewById(IdRes.dialog_description);
    desc.setText(context.getString(StringRes.styled_dialog_description, mdn, mdn));
    if (appContext.hasColor(ColorRes.dialog_text))
      desc.setTextColor(appContext.getColorResource(ColorRes.dialog_text));

    return dialog;
  }

  /**
   * Same construction as createStyledDialog, but the single_message_text format receives the
   * message as its only argument.
   */
  public static Dialog createSingleMessageDialog(Context context, String message, int okText, final DialogInterface.OnClickListener okListener,
                                                 int cancelText, final DialogInterface.OnClickListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.single_message_dialog, null);

    dialog.setContentView(view);
    dialog.setCancelable(false);
    dialog.setOnDismissListener(dismissListener);

    CustomUI appContext = (CustomUI) dialog.getContext().getApplicationContext();

    appContext.applyGradientBackground(view);

    LinearLayout topLayout = (LinearLayout)view.findViewById(IdRes.dialog_header);
    if (topLayout != null && appContext.hasNinePatch(CoreDrawables.dialog_header_background)) {
      Drawable drawable = appContext.getNinePatchResource(CoreDrawables.dialog_header_background);
      if (drawable != null)
        topLayout.setBackgroundDrawable(drawable);
    }

    Button sendButton = (Button)view.findViewById(IdRes.dialog_send_button);
    if (okListener != null) {
      sendButton.setText(okText);
      sendButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          okListener.onClick(dialog, 0);
          dialog.dismiss();
        }
      });
    } else {
      sendButton.setVisibility(View.GONE);
    }

    Button notNowButton = (Button)view.findViewById(IdRes.dialog_not_now_button);
    if (cancelListener != null) {
      notNowButton.setText(cancelText);
      notNowButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          cancelListener.onClick(dialog, 1);
          dialog.dismiss();
        }
      });
    } else {
      notNowButton.setVisibility(View.GONE);
    }

    TextView subTitle = (TextView)view.findViewById(IdRes.dialog_subtitle);
    subTitle.setText(context.getString(StringRes.single_message_text, message));
    if (appContext.hasColor(ColorRes.dialog_text))
      subTitle.setTextColor(appContext.getColorResource(ColorRes.dialog_text));

    return dialog;
  }
}
