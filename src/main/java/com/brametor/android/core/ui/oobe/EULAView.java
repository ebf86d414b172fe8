/*
 * Builds the legal-terms panel by inflating its layout and letting the application's CustomUI
 * replace the title and body text. It then turns the ##EULA## and ##TOS## placeholders in the body
 * into tappable links that open the EULA and terms-of-service dialogs. setupView runs from both
 * constructors and fixes the order: custom text, then the HTML title, then placeholder
 * replacement, colors, the optional image and link styling. The application object must implement
 * CustomUI, since setupView casts it.
 */
package com.brametor.android.core.ui.oobe;

import org.slf4j.LoggerFactory;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.util.LegalInfoHelper;
import com.brametor.android.core.util.TextUtil;

import org.slf4j.Logger;

/** View displaying the EULA and terms of service links */
public class EULAView
  extends FrameLayout
{
  private static final Logger LOG = LoggerFactory.getLogger("EULAView");
  /**
   * Taken from the application context in setupView and read by both applyCustomText and
   * applyHtmlText.
   */
  protected CustomUI customUi;

  public EULAView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setupView(context);
  }

  public EULAView(Context context, View.OnClickListener listener)
  {
    super(context);
    setupView(context);
  }

  private void setupView(final Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    inflater.inflate(LayoutRes.eulaView, this, true);

    customUi = ((CustomUI) context.getApplicationContext());

    SpannableString eulaLink =
        new SpannableString(context.getString(StringRes.eula_link));
    // The span covers the whole link string, so a tap anywhere on it opens the dialog, which is
    // built from the context passed to setupView.
    eulaLink.setSpan(new ClickableSpan()
    {
        public final void onClick(View widget) {
          LegalInfoHelper.createEulaDialog(context).show();
        }
      }, 0, eulaLink.length(), 33);

    SpannableString tosLink =
        new SpannableString(context.getString(StringRes.terms_of_service_link));
    tosLink.setSpan(new ClickableSpan()
    {
        public final void onClick(View widget) {
          LegalInfoHelper.createTosDialog(context).show();
        }
      }, 0, tosLink.length(), 33);
    // Custom and HTML text are applied before eula_text is read, so placeholders inside a brand's
    // replacement text are also turned into links.
    applyCustomText();
    applyHtmlText();
    TextView eulaTextView = (TextView)findViewById(IdRes.eula_text);
    // TextUtils.replace swaps each placeholder for the span at the same index and keeps its
    // ClickableSpan attached; a placeholder that is absent from the text is simply not replaced.
    eulaTextView.setText(TextUtils.replace(eulaTextView.getText(), new String[] { "##EULA##", "##TOS##" }, new SpannableString[] { eulaLink, tosLink }));

    eulaTextView.setLinkTextColor(getResources().getColor(ColorRes.eulaLink));
    // A ClickableSpan only receives taps when its TextView uses LinkMovementMethod.
    eulaTextView.setMovementMethod(LinkMovementMethod.getInstance());

    applyTextColors();
    ImageView eulaImageView = (ImageView)findViewById(IdRes.eulaImage);
    if (eulaImageView != null) {
      eulaImageView.setImageDrawable(getResources().getDrawable(CoreDrawables.eulaImage));
    }

    // Link styling runs last so that it works on the final text with the substituted spans.
    styleLinks(new TextView[] { eulaTextView });
  }

  private void applyTextColors()
  {
    int[] arrayOfInt1 = { ColorRes.eulaTitle , ColorRes.eulaText };
    int[] arrayOfInt2 = { IdRes.eulaTitle, IdRes.eula_text };
    // Parallel arrays: the color at index i goes to the view at index i, and missing views are
    // skipped.
    for (int i = 0; i < arrayOfInt2.length; i++) {
      TextView textView = (TextView)findViewById(arrayOfInt2[i]);
      if (textView != null) {
        textView.setTextColor(getResources().getColor(arrayOfInt1[i]));
      }
    }
  }

  private void applyCustomText()
  {
    if (this.customUi != null) {
      int[] arrayOfInt = { IdRes.eulaTitle, IdRes.eula_text };

      // Whether or not the brand name matches the default, the eulaTitle and eulaText strings from
      // customUi go into the title and body views by index, skipping null strings and absent
      // views.
      if (customUi.getBrandName().equals(getResources().getString(StringRes.defaultBrandName))) {
        int[] ids = { StringRes.eulaTitle, StringRes.eulaText};

        for (int i = 0; i < ids.length; i++) {
          String str = customUi.getStringResource(ids[i]);
          if (str != null) {
            TextView textView = (TextView)findViewById(arrayOfInt[i]);
            if (textView != null)
              textView.setText(str);
          }
        }
      } else {
        int[] ids = { StringRes.eulaTitle, StringRes.eulaText};
        for (int i = 0; i < ids.length; i++) {
          String str = customUi.getStringResource(ids[i]);
          if (str != null) {
            TextView textView = (TextView)findViewById(arrayOfInt[i]);
            if (textView != null)
              textView.setText(str);
          }
        }
      }
    }
  }

  private void applyHtmlText()
  {
    int[] viewIds = { IdRes.eulaTitle };
    int[] stringIds = { StringRes.eulaTitle };
    for (int i = 0; i < stringIds.length; i++) {
      // Runs after applyCustomText, so when customUi has the title string the title is set again,
      // this time parsed as HTML.
      if (customUi.hasString(stringIds[i])) {
        String str = customUi.getStringResource(stringIds[i]);
        if (str != null) {
          TextView textView = (TextView)findViewById(viewIds[i]);
          if (textView != null)
            textView.setText(Html.fromHtml(str));
        }
      }
    }
  }

  private static void styleLinks(TextView[] views) {
    for (int i = 0; i < views.length; i++)
      if (views[i] != null)
        TextUtil.applyStyle(views[i]);
  }

  @Override
  public int getId()
  {
    // Reports this fixed id no matter what id may have been set on the view.
    return IdRes.eulaView;
  }
}
