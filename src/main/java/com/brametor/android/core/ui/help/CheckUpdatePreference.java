/*
 * Preference entry whose tap asks the shared ItsOnServiceConnector instance to check for a
 * software update. Each constructor stores the context so that the click handler can obtain that
 * instance.
 */
package com.brametor.android.core.ui.help;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.brametor.android.core.util.ItsOnServiceConnector;

public class CheckUpdatePreference extends Preference {
  
  private Context context = null;
  
  public CheckUpdatePreference(Context context) {
    super(context);
    this.context = context;
  }

  public CheckUpdatePreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public CheckUpdatePreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
  }
  
  /*
   * (non-Javadoc)
   * @see android.preference.Preference#onClick()
   */
  @Override
  protected void onClick() {
    // Unlike the other help preferences, this one does not call the base onClick.
    ItsOnServiceConnector.getInstance(this.context)
    .checkSoftwareUpdate();
  }


}
