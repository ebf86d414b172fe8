/*
 * Inflates the themed info layout and overrides its title color, body color, icon and title text
 * with values from the application's CustomUI. Wherever CustomUI has no value, the layout default
 * stays. Each apply method walks parallel arrays of resource keys and view ids. It checks the
 * matching has* method before calling get*, and skips views that are missing from the layout.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ViewIdRes;
import com.brametor.android.core.ui.CustomUI;

public final class ThemedInfoView extends FrameLayout {
  public ThemedInfoView(Context context) {
    super(context);
    // The application object must be a CustomUI, or this cast throws ClassCastException. The
    // field's null initializer runs right after super(), before this line, so this assignment is
    // the one that remains.
    customUi = (CustomUI)context.getApplicationContext();

    LayoutInflater.from(context).inflate(LayoutRes.themedInfo, this, true);
    applyColors();
    applyIcons();
    applyHtmlText();
  }

  private void applyColors() {
    if (customUi != null) {
      // colors[i] is applied to ids[i], so the title gets infoTitleText and the body gets
      // infoBodyText.
      int[] colors = new int[] { ColorRes.infoTitleText, ColorRes.infoBodyText };
      // As always, ensure that the colors and ids array match in number as well as placement
      final int[] ids = new int[] { ViewIdRes.infoTitle, ViewIdRes.infoBody };

      for (int i = 0; i < ids.length; i++) {
        if (customUi.hasColor(colors[i])) {
          TextView view = (TextView)findViewById(ids[i]);
          if (view != null) {
            view.setTextColor(customUi.getColorResource(colors[i]));
          }
        }
      }
    }
  }

  private void applyIcons() {
    if (customUi != null) {
      int[] icons = new int[] { CoreDrawables.infoIcon };
      // As always, ensure that the icons and ids array match in number as well as placement
      final int[] ids = new int[] { ViewIdRes.infoIcon };

      for (int i = 0; i < ids.length; i++) {
        if (customUi.hasDrawable(icons[i])) {
          ImageView view = (ImageView)findViewById(ids[i]);
          if (view != null) {
            view.setImageDrawable(customUi.getDrawableResource(icons[i]));
          }
        }
      }
    }
  }

  private void applyHtmlText() {
    int[] viewIds = new int[] { ViewIdRes.infoTitle };
    // As always, ensure that the htmltextviews and ids array match in number as well as placement
    int[] htmlTexts = new int[] { StringRes.infoHtml };

    for (int i = 0; i < htmlTexts.length; i++) {
      if (customUi.hasString(htmlTexts[i])) {
        String text = customUi.getStringResource(htmlTexts[i]);

        if (text != null) {
          TextView view = (TextView)findViewById(viewIds[i]);
          if (view != null) {
            // The resource is parsed as HTML and replaces the title text, not the body; the color
            // set by applyColors stays on the view.
            view.setText(Html.fromHtml(text));
          }
        }
      }
    }
  }

  @Override
  public final int getId() {
    return IdRes.themedInfo;
  }

  /**
   * Set in the constructor and read by the three apply methods.
   */
  CustomUI customUi = null;
}
