/*
 * A home screen button made of an icon, a colour bar, an arrow, a header and a description, built
 * from an inflated layout. init first applies drawables and strings from XML attributes. It then
 * applies overrides from the application object, which must implement CustomUI: hiding the colour
 * bar, text colours and the arrow image. Because these overrides run after the attributes, they
 * win over any XML values. The customization gate, which requires the customization string to be
 * present, not "none" and equal to "enabled", controls the colour bar and arrow steps. Text
 * colours only need the application object.
 */
package com.brametor.android.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;

/**
 * Class used to involve the components used in the home screen button view;
 * depends on CustomUI to apply customizations upon build.
 *
 */
public class HomeScreenButton extends RelativeLayout {
    private CustomUI customUi = null;

    /**
     * @param context Context
     */
    public HomeScreenButton(Context context) {
        super(context);
        init(context, null);

    }

    /**
     * @param context Context
     * @param attrs AttributeSet
     */
    public HomeScreenButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Initialization of general details pertaining to home screen button view;
     * checks for presence and applies customizations where needed.
     * 
     * @param context Context
     * @param attrs AttributeSet
     */
    private void init(Context context, AttributeSet attrs) {
        // This cast throws ClassCastException if the application class does not implement
        // CustomUI. It is not caught.
        customUi = (CustomUI) context.getApplicationContext();

        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(LayoutRes.home_screen_button, null);

        this.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        RelativeLayout iconContainer = (RelativeLayout) view.findViewById(IdRes.icon_container);
        ImageView iconView = (ImageView) iconContainer.findViewById(IdRes.icon_image);
        View colorBarView = (View) view.findViewById(IdRes.color_bar);
        ImageView arrowView = (ImageView) view.findViewById(IdRes.button_arrow);
        TextView headerView = (TextView) view.findViewById(IdRes.header_text);
        TextView descriptionView = (TextView) view.findViewById(IdRes.description_text);

        // Without attributes, the views keep whatever the inflated layout defines. Each attribute
        // is a resource id read without a namespace and falls back to the core defaults.
        if (attrs != null) {
            int colorBarDrawable = attrs.getAttributeResourceValue(null, 
                    "colorBarDrawable", CoreDrawables.home_color_bar);
            int iconDrawable = attrs.getAttributeResourceValue(null, "iconDrawable", CoreDrawables.home_icon);
            int arrowDrawable = attrs.getAttributeResourceValue(null, "arrowDrawable", CoreDrawables.home_arrow);
            int header = attrs.getAttributeResourceValue(null, "header", StringRes.home_button_header);
            int description = attrs.getAttributeResourceValue(null, "description",  StringRes.home_button_description);

            iconView.setImageResource(iconDrawable);
            colorBarView.setBackgroundResource(colorBarDrawable);
            arrowView.setImageResource(arrowDrawable);
            headerView.setText(header);
            descriptionView.setText(description);
        }
        
        // Requires all three conditions: the customization string exists, it differs from the
        // "none" string, and its resource value equals the "enabled" string.
        if (view != null && customUi != null && customUi.hasString(StringRes.ui_customization)
                    && !customUi.getString(StringRes.ui_customization).equals(customUi.getString(StringRes.ui_customization_none))
                    && customUi.getStringResource(StringRes.ui_customization).equals(customUi.getString(StringRes.ui_customization_enabled))) {
            hideColorBarAndPad(view);
        }
        
        // Runs whatever the customization setting is, since it only checks that the application
        // object is present.
        updateTextColors(view);
        
        if (view != null && customUi != null && customUi.hasString(StringRes.ui_customization)
                    && !customUi.getString(StringRes.ui_customization).equals(customUi.getString(StringRes.ui_customization_none))
                    && customUi.getStringResource(StringRes.ui_customization).equals(customUi.getString(StringRes.ui_customization_enabled))) {
            updateArrow(view);
        }
    }

    /**
     * Performs one of the optional customizations; if present, the color bar
     * is then hidden and the view is padded accordingly such that it allows
     * other views to be aligned as expected.
     * 
     * @param view View
     */
    private void hideColorBarAndPad(View view) {
        // These are parallel arrays: visibilities[i] applies to the view with viewIds[i].
        int[] visibilities = {View.INVISIBLE};
        int[] viewIds = {IdRes.color_bar};

        for (int i = 0; i < viewIds.length; i++) {
            View aView = view.findViewById(viewIds[i]);
            if (aView != null) {
                aView.setVisibility(visibilities[i]);
                // INVISIBLE keeps the bar's space in the layout, so the texts are shifted right by
                // the bar's layout width. For example, a 12 px bar and 8 px left padding give 20
                // px. This lines them up with buttons whose bar is hidden in the same way.
                if ((visibilities[i] == View.INVISIBLE) && viewIds[i] == IdRes.color_bar) {
                    int width = aView.getLayoutParams().width;
                    // This searches this layout, which contains the inflated view, so it finds the
                    // same text views as view.findViewById.
                    View textView = findViewById(IdRes.header_text);
                    if (textView != null) {
                        textView.setPadding(textView.getPaddingLeft() + width, textView.getPaddingTop(),
                                textView.getPaddingRight(), textView.getPaddingBottom());
                    }
                    textView = findViewById(IdRes.description_text);
                    if (textView != null) {
                        textView.setPadding(width + textView.getPaddingLeft(), textView.getPaddingTop(),
                                textView.getPaddingRight(), textView.getPaddingBottom());
                    }
                }
            }
        }
    }

    /**
     * Performs customization on the arrow drawable associated to
     * the home screen button view; if present, customization will
     * render expected results.
     * 
     * @param view View
     */
    private void updateArrow(View view) {
        // Parallel arrays that pair the default arrow drawable id with the arrow view it
        // customizes.
        int[] drawables =  {CoreDrawables.home_arrow};
        int[] viewIds = {IdRes.button_arrow};
               
        for (int i = 0; i < viewIds.length; i++) {
            // The arrow is replaced only when the application supplies a drawable for this key,
            // and that replacement overrides the arrowDrawable attribute.
            if (customUi.hasDrawable(drawables[i])) {
                ImageView aView = (ImageView) view.findViewById(viewIds[i]);
                if (aView != null) {
                    aView.setImageDrawable(customUi.getDrawableResource(drawables[i]));
                }
            }
        }
    }

    private void updateTextColors(View view) {
        if (view == null || customUi == null) {
            return;
        }

        // Both text views use the same colour key, so one customized colour tints the header and
        // the description alike.
        int[] drawables = { ColorRes.home_button_text, ColorRes.home_button_text };
        int[] viewIds = { IdRes.header_text, IdRes.description_text };

        for (int i = 0; i < viewIds.length; i++) {
            if (customUi.hasColor(drawables[i])) {
                TextView aView = (TextView) findViewById(viewIds[i]);
                if (aView != null) {
                    int color = customUi.getColorResource(drawables[i]);
                    aView.setTextColor(color);
                }
            }
        }
    }
}
