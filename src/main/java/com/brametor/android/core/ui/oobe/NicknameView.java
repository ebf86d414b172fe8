/*
 * Inflates the nickname layout and pre-fills the field with a suggested name. The name is built
 * from the device model and the last four characters of the line number or subscriber identity. On
 * request, it sends the trimmed entry through the service connector. Each toggle of the field
 * reports to a ButtonStateListener whether the text is non-empty, so a host can enable its next
 * button. The owning step switches the loading state, calls saveNickname and shows the hint on
 * failure. setLoading hides the hint every time, so showHint has to come after it for the hint to
 * stay visible.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.views.EnhancedEditText;
import com.brametor.android.core.ui.views.ToggleListener;
import com.brametor.android.core.util.ItsOnServiceConnector;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A view for capturing a subscriber nickname.
 */
public class NicknameView extends FrameLayout {
  /** The Logger */
  private static final Logger log = LoggerFactory.getLogger(NicknameView.class);
  /**
   * Notified on each toggle of the field; while it is null, toggles are ignored.
   */
  ButtonStateListener listener;
  EnhancedEditText nicknameField;
  private View progressView;
  private View hintView;
  private ItsOnServiceConnector session;
  /**
   * Maps some Build.MODEL strings to shorter names; models that are not listed are used as they
   * are.
   */
  private HashMap<String, String> deviceNames = new HashMap<String, String>();

  public NicknameView(Context context, ItsOnServiceConnector connection) {
    super(context);

    deviceNames.put("AOSP on Mako", "Nexus4");
    deviceNames.put("Full JellyBean on Mako", "Nexus4");
    deviceNames.put("AOSP on Toroplus", "GalaxyNexus");
    deviceNames.put("Full AOSP on Toroplus", "GalaxyNexus");

    session = connection;

    LayoutInflater.from(context).inflate(LayoutRes.nickname, this, true);
    nicknameField = (EnhancedEditText)findViewById(IdRes.nicknameField);
    nicknameField.setListener(new ToggleListener() {
      @Override
      public final void onToggle() {
        if (listener != null) {
          listener.onEnabledChanged(nicknameField.getText().length() > 0);
        }
      }
    });

    // Example: a model of "AOSP on Mako" becomes "Nexus4", while an unknown model is kept
    // unchanged.
    String nickname = deviceNames.get(Build.MODEL) != null ? deviceNames
        .get(Build.MODEL) : Build.MODEL;
    TelephonyManager tMgr = (TelephonyManager)getContext().getSystemService(
        Context.TELEPHONY_SERVICE);
    String mPhoneNumber = tMgr.getLine1Number();
    // fall back to the subscriber identity known to the service when the
    // line number is not usable
    if (!org.apache.commons.lang.StringUtils.isNotEmpty(mPhoneNumber)) {
      if (session != null) {
        mPhoneNumber = session.getSubscriberIdentity();
      } else {
        mPhoneNumber = null;
      }
    }
    if (org.apache.commons.lang.StringUtils.isNotEmpty(mPhoneNumber)) {
      int mPhoneNumberLength = mPhoneNumber.length();
      // Only the last four characters are kept: "5551234567" gives "4567" and the nickname
      // "Nexus4-4567"; a value of four or fewer characters is used whole.
      String suffix = mPhoneNumberLength > 4 ? mPhoneNumber
          .substring(mPhoneNumberLength - 4) : mPhoneNumber;
      nickname = String.format("%s-%s", nickname, suffix);
    }
    // nickname is null only when Build.MODEL is null and no number was found, and then nothing is
    // appended.
    if (nickname != null) {
      nicknameField.append(nickname);
    }

    progressView = findViewById(IdRes.nicknameProgress);
    hintView = findViewById(IdRes.nicknameHint);

    // Colors are applied before the texts; both loops skip ids that are absent from the layout.
    styleLabels();
    setLabels();
  }

  public final void setListener(ButtonStateListener buttonStateListener) {
    listener = buttonStateListener;
  }

  /**
   * Uses the field's window token and does nothing if the input service or the field is
   * unavailable.
   */
  public final void hideKeyboard() {
    InputMethodManager manager = (InputMethodManager)getContext()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    if (manager != null && nicknameField != null) {
      manager.hideSoftInputFromWindow(nicknameField.getWindowToken(),
          InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /**
   * While loading, the field is disabled and the progress view is shown; the hint is hidden in
   * both directions.
   */
  public final void setLoading(boolean state) {
    progressView.setVisibility(state ? View.VISIBLE : View.GONE);
    nicknameField.setEnabled(!state);
    hintView.setVisibility(View.GONE);
  }

  public final void showHint() {
    hintView.setVisibility(View.VISIBLE);
  }

  /**
   * Sends the entered nickname for the current subscriber to the service.
   *
   * @return whether the nickname update was sent.
   */
  public final boolean saveNickname() {
    // Returns false when there is no connector, no subscriber identity, or only whitespace in the
    // field. True means only that the update was handed to the connector, not that it succeeded.
    boolean retVal = false;
    if (session != null) {
      String id = session.getSubscriberIdentity();
      if (id != null) {
        if (nicknameField.getText().toString().trim().length() != 0) {
          session.updateSubscriberNickname(id, nicknameField.getText()
              .toString().trim());
          retVal = true;
        }
      }
    }
    return retVal;
  }

  private void styleLabels() {
    // Every one of these labels gets the same OOBE text color.
    final int[] ids = new int[] { IdRes.nicknameHeading, IdRes.nicknameInstructions,
        IdRes.nicknameNote, IdRes.nicknameFooter, IdRes.nicknameHint };
    for (int i = 0; i < ids.length; i++) {
      TextView view = (TextView)findViewById(ids[i]);
      if (view != null) {
        view.setTextColor(getResources().getColor(ColorRes.oobe_text));
      }
    }
  }

  private void setLabels() {
    // labels and ids are matched by index, so both arrays must keep the same length and order.
    final int[] labels = new int[] { StringRes.nicknameHeading, StringRes.nicknameInstructions };
    final int[] ids = new int[] { IdRes.nicknameHeading,
        IdRes.nicknameInstructions };
    for (int i = 0; i < labels.length; i++) {
      TextView view = (TextView)findViewById(ids[i]);
      if (view != null) {
        view.setText(labels[i]);
      }
    }
  }

  @Override
  public int getId() {
    // Returns a fixed resource id, so setId has no effect on what callers read.
    return IdRes.nicknameView;
  }
}
