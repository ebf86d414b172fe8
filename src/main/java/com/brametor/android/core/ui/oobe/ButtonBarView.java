/*
 * Inflates the OOBE button bar into itself and forwards clicks on its two buttons to a single
 * ButtonListener. It then restyles the bar from the application's CustomUI: text colour, custom
 * button and label strings, and, for the custom brand, hidden note views. All customisation
 * happens once in the constructor. The application context must be a CustomUI, or the
 * constructor's cast throws ClassCastException.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.DimenRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;

/**
 * Custom view for primary and secondary buttons in OOBE
 */
public final class ButtonBarView
  extends FrameLayout
{
  /**
   * Null until setListener is called; clicks before that are silently dropped.
   */
  ButtonListener listener;
  CustomUI customUi = null;
  
  /**
   * @param context
   */
  public ButtonBarView(Context context) {
    super(context);
    // With attachToRoot true, the inflated layout becomes this view's child, so lookups through
    // view or through this find the same elements.
    View view = LayoutInflater.from(context).inflate(LayoutRes.button_bar_view,this,true);

    customUi = (CustomUI)context.getApplicationContext();

    /* add big button from size spec from layout */
    Button button = (Button)findViewById(IdRes.primary_button);
    int buttonView = DimenRes.viewTwo;
    // setTextSize(float) treats the value from getButtonTextSize as scaled pixels.
    button.setTextSize(getButtonTextSize());
    button.setOnClickListener(new android.view.View.OnClickListener()
    {
      public void onClick(View view)
      {
        if (listener != null) {
          listener.onPrimaryClick();
        }

      }
    });
    /* add link button from size spec from layout */
    Button button2 = (Button)findViewById(IdRes.secondary_button);
    int button2View = DimenRes.viewTwo;
    button2.setTextSize(getButtonTextSize());
    button2.setOnClickListener(new android.view.View.OnClickListener()
    {
      public void onClick(View view)
      {
        if (listener != null) {
          listener.onSecondaryClick();
        }

      }
    });
    // Colours are applied first, then button texts, then label texts; each step only touches views
    // that exist and have custom values.
    applyTextColors(view);
    applyButtonLabels(view);
    applyTextLabels(view);

    if (customUi != null)
    {
      String brand = getResources().getString(
              StringRes.customBrandName);

      // Optional views are hidden only when the configured brand name equals the customBrandName
      // string.
      if (customUi.getBrandName().equals(brand))
      {
        hideOptionalViews(view);
      }
    }
  }

  public final void setListener(ButtonListener buttonListener)
  {
    listener = buttonListener;
  }

  /**
   * Apply text colors based on custom configuration 
   * 
   * @param view top-level view
   */
  private void applyTextColors(View view)
  {
    int[] elementIds = {
            IdRes.button_bar_title,
            IdRes.primary_button_note,
            IdRes.primary_button_label,
            IdRes.secondary_button_note,
            IdRes.secondary_button_label
    };

    for (int i = 0; i < elementIds.length; i++)
    {
      TextView tv;
      // If CustomUI has no OOBE text colour, no view is touched and the layout's colours remain.
      if (customUi.hasColor(ColorRes.oobe_text_color))
      {
        tv = (TextView)view.findViewById(elementIds[i]);
        if (tv != null)
        {
          tv.setTextColor(customUi
                  .getColorResource(
                          ColorRes.oobe_text_color));
        }
      }
    }
  }
  
  /**
   * Set the labels on the buttons using any custom strings provided.
   *
   * @param view top-level view
   */
  private void applyButtonLabels(View view) {
    /* Load labels for the buttons */
    if (customUi != null) {
      // These are parallel arrays: stringIds[i] supplies the text for elementIds[i], for example
      // primary_button_text goes to primary_button.
      int[] elementIds = {IdRes.primary_button, IdRes.secondary_button};
      int[] stringIds = {
              StringRes.primary_button_text,
              StringRes.secondary_button_text
      };

      for (int i = 0; i < stringIds.length; i++) {
        // A custom string must both be present and be non-null, otherwise the layout's own label
        // stays.
        if (customUi.hasString(stringIds[i])) {
          String text = customUi.getStringResource(stringIds[i]);
          if (text != null) {
            Button button = (Button)view.findViewById(elementIds[i]);
            if (button != null) {
              button.setText(text);
            }
          }
        }
      }
    }
  }

  /**
   * Set the non-button labels using any custom strings provided.
   *
   * @param view top-level view
   */
  private void applyTextLabels(View view) {
    /* Load labels for the text */
    if (customUi != null) {
      // These are parallel arrays pairing each label view with its custom string, checked the same
      // way as the button labels.
      int[] elementIds = {IdRes.primary_button_label, IdRes.secondary_button_label};
      int[] stringIds = {
              StringRes.primary_button_label,
              StringRes.secondary_button_label
      };

      for (int i = 0; i < stringIds.length; i++) {
        if (customUi.hasString(stringIds[i])) {
          String text = customUi.getStringResource(stringIds[i]);
          if (text != null) {
            TextView tv = (TextView)view.findViewById(elementIds[i]);
            if (tv != null) {
              tv.setText(text);
            }
          }
        }
      }
    }
  }

  /**
   * Hide optional views
   *
   * @param view top-level view
   */
  private void hideOptionalViews(View view) {
    // Hiding also needs the hide_optional_views string in CustomUI, so matching the brand alone is
    // not enough.
    if (customUi.hasString(StringRes.hide_optional_views))
    {
      // INVISIBLE rather than GONE keeps the notes' space, so the buttons do not shift when the
      // notes are hidden.
      int visibility[] = {View.INVISIBLE, View.INVISIBLE};
      int[] elementIds = {
              IdRes.primary_button_note,
              IdRes.secondary_button_note,
      };

      for (int i = 0; i < elementIds.length; i++) {
        View elem = view.findViewById(elementIds[i]);
        if (elem != null) {
          elem.setVisibility(visibility[i]);
        }
      }
    }
  }

  /**
   * Get the float value of viewOne, used as the button text size
   *
   * @return float string size
   */
  private float getButtonTextSize() {
    TypedValue tv = new TypedValue();
    // The resource is read with references resolved and its data taken as a float, so viewOne must
    // hold a float value.
    getResources().getValue(DimenRes.viewOne, tv, true);
    return tv.getFloat();
  }

  @Override
  public int getId() {
    // Always reports the fixed button-bar id, whatever setId was given.
    return IdRes.button_bar_view;
  }
}
