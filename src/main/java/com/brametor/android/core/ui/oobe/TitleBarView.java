/*
 * Inflates the title bar layout and, when the title view exists, colors its text with the OOBE
 * text color.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;

public final class TitleBarView extends FrameLayout {
  public TitleBarView(Context context) {
    super(context);
    LayoutInflater.from(context).inflate(LayoutRes.titleBar, this, true);
    TextView titleView = (TextView)findViewById(IdRes.title_text);
    if (titleView != null) {
      titleView.setTextColor(getResources().getColor(ColorRes.oobe_text));
    }
  }

  @Override
  public final int getId() {
    // Returns the fixed titleBar id whatever setId was given.
    return IdRes.titleBar;
  }
}
