package com.brametor.android.core.ui.views;

import org.slf4j.LoggerFactory;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.slf4j.Logger;

import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;

/**
 * This class defines a row of text tabs. The selected tab is highlighted and the click on a tab is
 * passed on to the tab listener.
 */
public class TextTabView extends LinearLayout {

    /** The LOG. */
    static final Logger LOG = LoggerFactory.getLogger(TextTabView.class);

    /** The context. */
    Context context = null;

    /** The inflater. */
    LayoutInflater inflater = null;

    /**
     * the tabListener selectTab notifications are sent to the tabListener
     **/
    SelectionCallback tabListener = null;

    /** the list of tab view objects in creation order **/
    protected ArrayList<TextView> tabViews = new ArrayList<TextView>();

    /** the viewGroup within which the tabs are drawn **/
    LinearLayout tabContainer = null;

    /**
     * the top-level layout for the container of the tab view
     **/
    protected int tabLayoutRes = LayoutRes.textTabView;

    // The resources used for the tabs
    /** The selected background res. */
    protected int selectedBackgroundRes = CoreDrawables.tabSelectedBackground;

    /** The unselected background res. */
    protected int unselectedBackgroundRes = CoreDrawables.tabUnselectedBackground;

    /** The selected text colour. */
    int selectedTextColor = Color.WHITE;

    /** The unselected text colour. */
    int unselectedTextColor = Color.BLACK;

    /**
     * Generic handler for a click on a view that is a member of this tab view
     */
    protected OnClickListener tabClickListener = new View.OnClickListener() {

        // The clicked tab is found by equals. A resource of -1 skips both the background and the
        // text colour for that state.
        @Override
        public void onClick(View view) {
            // Highlight the clicked tab and reset the others
            for (final TextView textView : tabViews) {
                if (textView.equals(view)) {
                    if (selectedBackgroundRes != -1) {
                        textView.setBackgroundResource(selectedBackgroundRes);
                        textView.setTextColor(selectedTextColor);
                    }
                } else {
                    if (unselectedBackgroundRes != -1) {
                        textView.setBackgroundResource(unselectedBackgroundRes);
                        textView.setTextColor(unselectedTextColor);
                    }
                }
            }

            if (tabListener != null) {
                // Set the tab
                String key = (String) view.getTag();
                String message = "onclick: " + key;
                tabListener.onSelected(key);
            }
        }
    };

    /**
     * Constructor used during XML inflation
     *
     * @param c
     *            the context
     * @param attrs
     *            the XML attributes
     */
    public TextTabView(Context c, AttributeSet attrs) {
        super(c, attrs);

        // Read extra attributes
        boolean scrollable = attrs.getAttributeBooleanValue(null, "scrollable", false);
        // Layout this tabs view
        setupLayout(c, scrollable);
    }

    /**
     * Setup the layout for the contained text tabs. Sub-classes may override this method.
     * 
     * @param context
     * @param scrollable
     */
    protected void setupLayout(Context context, boolean scrollable) {
        // Make the layout on the view for the text tabs
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int layoutRes = scrollable ? LayoutRes.textTabViewScrollable : LayoutRes.textTabViewNonScrollable;

        // Inflates directly into this view. tabContainer can only be looked up afterwards.
        inflater.inflate(layoutRes, this, true);
        tabContainer = (LinearLayout) findViewById(IdRes.tabContainer);

        this.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Selects the tab identified by the key passed in and un-selects any and all other tabs
     * 
     * @param key
     */
    public void selectTab(String key) {
        String message = "setTab: " + key;

        for (final TextView nextView : tabViews) {

            // Tags must be non-null Strings. Matching ignores case, and a null key matches
            // nothing, so every tab is styled unselected.
            if (((String) nextView.getTag()).equalsIgnoreCase(key)) {
                if (selectedBackgroundRes != -1) {
                    nextView.setBackgroundResource(this.selectedBackgroundRes);
                    nextView.setTextColor(selectedTextColor);
                }
            } else {
                if (unselectedBackgroundRes != -1) {
                    nextView.setBackgroundResource(this.unselectedBackgroundRes);
                    nextView.setTextColor(unselectedTextColor);
                }
            }
        }

    }

}
