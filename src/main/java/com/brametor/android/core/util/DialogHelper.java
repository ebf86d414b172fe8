/*
 * Builds and shows themed Android dialogs from a few shared layouts. Most builders end up in
 * createDialog, which inflates the common dialog layout, wires up to two buttons that call the
 * caller's listener and then dismiss, and finishes with applyDialogStyle. The overloads around it
 * resolve string resources, choose message gravity, or replace the message with parsed HTML after
 * construction. showErrorDialog, createStyledDialog and createSingleMessageDialog build their
 * views directly instead. ensureNetworkEnabled sends connectivity problems to settings prompts
 * through UiHelper.
 */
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
 * Holds only static helpers: create* methods return the dialog without showing it, while show*
 * methods and showErrorDialog show it at once.
 */
public final class DialogHelper
{
  /**
   * Restyles a dialog whose content is already set. It does nothing unless the content has a
   * dialog_root view, and inside it the header and message are each optional. The application
   * object must be a CustomUI, or the cast throws ClassCastException.
   */
  public static void applyDialogStyle(final Dialog dialog)
  {
    final View rootView = dialog.findViewById(IdRes.dialog_root);
    if (rootView != null)
    {
      ((ImageView) rootView.findViewById(IdRes.dialogIcon)).setImageResource(CoreDrawables.dialogIcon);
      ((CustomUI)dialog.getContext().getApplicationContext()).applyGradientBackground(rootView);
      LinearLayout headerLayout = (LinearLayout)rootView.findViewById(IdRes.dialog_header);
      if (headerLayout != null)
        headerLayout.setBackgroundDrawable(dialog.getContext().getResources().getDrawable(CoreDrawables.dialog_header_background));
      TextView messageView = (TextView)rootView.findViewById(IdRes.dialogMessage);
      if (messageView != null)
        messageView.setTextColor(dialog.getContext().getResources().getColor(ColorRes.dialog_text));
    }
  }

  /**
   * Gravity 17 is Gravity.CENTER (CENTER_HORIZONTAL 1 plus CENTER_VERTICAL 16), so the message is
   * centered both ways.
   */
  public static Dialog createCenteredDialog(Context context, String title, String message, int firstButtonTextId, DialogInterface.OnClickListener firstButtonListener, int secondButtonTextId, DialogInterface.OnClickListener secondButtonListener)
  {
    return createDialog(context, title, message, 17, firstButtonTextId, firstButtonListener, secondButtonTextId, secondButtonListener);
  }

  /**
   * Although this goes through the centered builder, the message ends up left-aligned and
   * vertically centered, because its gravity is overwritten after the dialog is built.
   */
  public static Dialog createCenteredDialogFromResources(Context context, int titleId, int messageId, int firstButtonTextId, DialogInterface.OnClickListener firstButtonListener, int secondButtonTextId, DialogInterface.OnClickListener secondButtonListener)
  {
    Dialog dialog = createDialogFromResources(context, titleId, messageId, firstButtonTextId, firstButtonListener, secondButtonTextId, secondButtonListener);
    TextView messageView = (TextView)dialog.findViewById(IdRes.dialogMessage);
    if (messageView != null)
      messageView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    return dialog;
  }

  /**
   * messageGravity is the message gravity, and firstButtonTextId and secondButtonTextId are the button label resources.
   * A button whose listener is null is hidden, so with both listeners null the dialog shows no
   * button.
   */
  public static Dialog createDialog(Context context, String title, String message, int messageGravity, int firstButtonTextId, final DialogInterface.OnClickListener firstButtonListener, int secondButtonTextId, final DialogInterface.OnClickListener secondButtonListener)
  {
    // The dialog is created first because both click handlers capture it, to pass it to the
    // listener and to dismiss it.
    final Dialog dialog = new Dialog(context);
    // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView, or the
    // platform rejects the request.
    dialog.requestWindowFeature(1);
    View contentView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.dialog, null);
    dialog.setContentView(contentView);
    ((ImageView) dialog.findViewById(IdRes.dialogIcon)).setImageResource(CoreDrawables.dialogIcon);
    // the listeners get 0 for the first button and 1 for the second
    Button firstButton = (Button)contentView.findViewById(IdRes.dialog_first_button);
    if (firstButtonListener != null)
    {
      firstButton.setText(firstButtonTextId);
      firstButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          // The listener runs while the dialog is still showing, and dismiss follows
          // unconditionally, so a listener cannot keep the dialog open.
          firstButtonListener.onClick(dialog, 0);
          dialog.dismiss();
        }
      });
    }
    else
      firstButton.setVisibility(View.GONE);
    Button secondButton = (Button)contentView.findViewById(IdRes.dialog_second_button);
    if (secondButtonListener != null)
    {
      secondButton.setText(secondButtonTextId);
      secondButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          secondButtonListener.onClick(dialog, 1);
          dialog.dismiss();
        }
      });
    }
    else
      secondButton.setVisibility(View.GONE);
    ((ImageView) dialog.findViewById(IdRes.dialogIcon)).setImageResource(CoreDrawables.dialogIcon);
    ((TextView)contentView.findViewById(IdRes.dialogTitle)).setText(title);
    TextView messageView = (TextView)contentView.findViewById(IdRes.dialogMessage);
    // Gravity set here can still be overwritten by callers after construction, as
    // createCenteredDialogFromResources and createSettingsPromptDialog do.
    messageView.setGravity(messageGravity);
    messageView.setText(message);
    // Styling runs after the content is filled in. It recolors the message and header but leaves
    // text and gravity as set above.
    applyDialogStyle(dialog);
    return dialog;
  }

  public static Dialog createDialogFromResourceIds(Context context, int titleId, int messageId, DialogInterface.OnClickListener listener)
  {
    // A resource id of 0 means no text: it becomes an empty string instead of being looked up,
    // which lets showMessage pass 0 for a dialog without a title.
    String title = titleId == 0 ? "" : context.getString(titleId);
    String message = messageId == 0 ? "" : context.getString(messageId);
    // Always ends in a single OK button. A null listener still leaves that button visible, and it
    // only dismisses.
    return createOkDialog(context, title, message, listener);
  }

  /**
   * firstButtonTextId and secondButtonTextId are the button label resources. The message ends up centered.
   */
  public static Dialog createDialogFromResources(Context context, int titleId, int messageId, int firstButtonTextId, DialogInterface.OnClickListener firstButtonListener, int secondButtonTextId, DialogInterface.OnClickListener secondButtonListener)
  {
    String title = titleId == 0 ? "" : context.getString(titleId);
    String message = messageId == 0 ? "" : context.getString(messageId);
    return createCenteredDialog(context, title, message, firstButtonTextId, firstButtonListener, secondButtonTextId, secondButtonListener);
  }

  public static Dialog createDialogWithTitleResource(Context context, int titleId, String message, int firstButtonTextId, DialogInterface.OnClickListener firstButtonListener, int secondButtonTextId, DialogInterface.OnClickListener secondButtonListener)
  {
    // The title id goes straight to getString without the 0 check used by the other resource
    // overloads, so it must name a real string.
    return createCenteredDialog(context, context.getString(titleId), message, firstButtonTextId, firstButtonListener, secondButtonTextId, secondButtonListener);
  }

  public static Dialog createHtmlDialog(Context context, String title, String htmlMessage, int buttonTextId, DialogInterface.OnClickListener listener)
  {
    // Built with an empty message, then the text is replaced by the parsed HTML, because
    // createDialog only sets plain strings. The message keeps the centered gravity.
    Dialog dialog = createSingleButtonDialog(context, title, "", buttonTextId, listener);
    dialog.findViewById(IdRes.dialogMessage);
    ((TextView) dialog.findViewById(IdRes.dialogMessage)).setText(Html.fromHtml(htmlMessage));
    return dialog;
  }

  public static Dialog createHtmlDialogFromResources(Context context, int titleId, int messageId, int buttonTextId, DialogInterface.OnClickListener listener)
  {
    // Both ids go straight to getString, so, unlike createDialogFromResourceIds, neither may be 0.
    return createHtmlDialog(context, context.getString(titleId), context.getString(messageId), buttonTextId, listener);
  }

  public static Dialog createHtmlDialogWithTitleResource(Context context, int titleId, String htmlMessage, int firstButtonTextId, DialogInterface.OnClickListener firstButtonListener, int secondButtonTextId, DialogInterface.OnClickListener secondButtonListener)
  {
    // As in createHtmlDialog, the empty message is swapped for parsed HTML after construction. The
    // two buttons and centered gravity come from createDialogWithTitleResource.
    Dialog dialog = createDialogWithTitleResource(context, titleId, "", firstButtonTextId, firstButtonListener, secondButtonTextId, secondButtonListener);
    dialog.findViewById(IdRes.dialogMessage);
    ((TextView) dialog.findViewById(IdRes.dialogMessage)).setText(Html.fromHtml(htmlMessage));
    return dialog;
  }

  public static Dialog createOkDialog(Context context, String title, String message, DialogInterface.OnClickListener listener)
  {
    return createSingleButtonDialog(context, title, message, StringRes.ok, listener);
  }

  public static Dialog createSettingsPromptDialog(final Context context)
  {
    // Cancel gets a no-op listener rather than null so its button stays visible and still
    // dismisses. As the first button it reports which = 0, while OK reports 1.
    Dialog dialog = createDialogFromResources(context, StringRes.settings_prompt_title, StringRes.settings_prompt_message, StringRes.cancel, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialogInterface, int which)
      {
      }
    }
    , StringRes.ok, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialogInterface, int which)
      {
        // Opens the system wireless settings screen; the dialog dismisses itself once this
        // returns.
        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        context.startActivity(intent);
      }
    });
    ((TextView) dialog.findViewById(IdRes.dialogMessage)).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    return dialog;
  }

  public static Dialog createSingleButtonDialog(Context context, String title, String message, int buttonTextId, DialogInterface.OnClickListener listener)
  {
    // Replacing a null listener keeps the only button from being hidden, which would otherwise
    // leave the dialog with no buttons.
    DialogInterface.OnClickListener nonNullListener = listener == null ? new NoOpClickListener() : listener;
    // The single button sits in the second slot, so the listener receives which = 1, not 0. The
    // first slot is hidden by its null listener.
    return createCenteredDialog(context, title, message, 0, null, buttonTextId, nonNullListener);
  }

  /**
   * Returns true only when a network is available. In both other cases it shows a settings prompt
   * and returns false.
   */
  public static boolean ensureNetworkEnabled(Context context)
  {
    boolean networkAvailable = false;
    // Airplane mode is checked first, so with airplane mode on and no network the prompt points to
    // airplane-mode settings rather than wireless settings. Airplane mode on with a network still
    // falls through to true.
    if ((UiHelper.isAirplaneModeOn(context)) && (!UiHelper.isNetworkAvailable(context)))
      UiHelper.showMessageDialog(context, StringRes.airplane_mode_title, StringRes.airplane_mode_message, "android.settings.AIRPLANE_MODE_SETTINGS");
    else if (!UiHelper.isNetworkAvailable(context))
      openWirelessSettings(context);
    else
      networkAvailable = true;
    return networkAvailable;
  }

  public static void openWirelessSettings(Context context)
  {
    UiHelper.showMessageDialog(context, StringRes.wireless_settings_title, StringRes.wireless_settings_message, "android.settings.WIRELESS_SETTINGS");
  }

  /**
   * Cancel defaults to a no-op so it always shows, but a null okListener hides OK. With both
   * listeners null, only Cancel remains, and it just dismisses.
   */
  public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener okListener)
  {
    Dialog dialog = createCenteredDialog(context, title, message, StringRes.cancel, cancelListener == null ? new NoOpClickListener() : cancelListener, StringRes.ok, okListener);
    dialog.show();
  }

  public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener listener)
  {
    Dialog dialog = createOkDialog(context, title, message, listener);
    dialog.show();
  }

  public static void showMessage(Context context, int messageId)
  {
    // Title id 0 gives an empty title, and the null listener becomes an OK button that only
    // dismisses.
    Dialog dialog = createDialogFromResourceIds(context, 0, messageId, null);
    dialog.show();
  }

  public static void showResourceDialog(Context context, int titleId, int messageId, DialogInterface.OnClickListener listener)
  {
    Dialog dialog = createDialogFromResourceIds(context, titleId, messageId, listener);
    dialog.show();
  }

  public static void showText(Context context, String message)
  {
    Dialog dialog = createOkDialog(context, "", message, null);
    dialog.show();
  }

  /**
   * Builds the dialog by hand rather than through createDialog, so applyDialogStyle is not used:
   * the header is painted black and the title red. The layout must contain the header, title,
   * message and both button views, since none of these lookups is null-checked.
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
    // A true centerText sets left-aligned, vertically centered gravity; false keeps whatever
    // gravity the layout declares.
    if (centerText)
      messageText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

    // Only the second slot is used. It is labelled OK and just dismisses, with no listener to
    // notify.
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
   * mdn and plan are only substituted into the formatted title, subtitle and description strings;
   * the description receives mdn for both of its arguments.
   */
  public static Dialog createStyledDialog(Context context, String mdn, String plan, int okText, final DialogInterface.OnClickListener okListener,
                                          int cancelText, final DialogInterface.OnClickListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.styled_dialog, null);

    dialog.setContentView(view);
    // Not cancelable, so back presses and outside touches do not close it. If both listeners are
    // null, no button shows and only code can dismiss the dialog.
    dialog.setCancelable(false);
    // This fires after every button click, because each handler calls dismiss after its own
    // listener.
    dialog.setOnDismissListener(dismissListener);

    CustomUI appContext = (CustomUI) dialog.getContext().getApplicationContext();

    appContext.applyGradientBackground(view);

    LinearLayout topLayout = (LinearLayout)view.findViewById(IdRes.dialog_header);
    // The nine-patch header is used only when CustomUI reports one and returns a non-null
    // drawable; otherwise the layout's own header background stays.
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
          // OK reports which = 0 and not-now reports 1, the same numbering createDialog uses.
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

    // The icon keeps its layout background unless the theme supplies the top-icon color.
    ImageView topIcon = (ImageView)dialog.findViewById(IdRes.dialog_top_icon);
    if (appContext.hasColor(ColorRes.dialog_top_icon_background))
      topIcon.setBackgroundColor(appContext.getColorResource(ColorRes.dialog_top_icon_background));

    TextView title = (TextView)view.findViewById(IdRes.dialogTitle);
    // The title format receives plan first, then mdn.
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
   * Same construction as createStyledDialog, but without title, description or top icon: only the
   * subtitle is filled, formatted from message.
   */
  public static Dialog createSingleMessageDialog(Context context, String message, int okText, final DialogInterface.OnClickListener okListener,
                                                 int cancelText, final DialogInterface.OnClickListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.single_message_dialog, null);

    dialog.setContentView(view);
    // As in createStyledDialog, passing null for both listeners leaves the user no way to close
    // the dialog.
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
