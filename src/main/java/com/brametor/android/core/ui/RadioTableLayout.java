/*
 * Rebuilds a table of adapter rows on every measure pass, putting a separator image between
 * neighbouring rows and wiring each row's radio button into a hand-made single-choice group. The
 * current selection is read from the old buttons before they are discarded and reapplied to the
 * new ones by tag, so a user's choice survives rebuilds. getCheckedTag exposes that choice to
 * callers.
 */
package com.brametor.android.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom TableLayout View that creates rows as needed based on the provided adapter.
 */
public final class RadioTableLayout extends TableLayout {
    /**
     * Holds the buttons of the latest build only; onMeasure clears and refills it.
     */
    List<RadioButton> radioButtons = new ArrayList<RadioButton>();

    /**
     * The fragment that created this view.
     */
    final PlanShareFragment fragment;

    private Adapter adapter;

    private Context context;

    public RadioTableLayout(final PlanShareFragment fragment, final Context context) {
        super(context);
        this.fragment = fragment;
        this.context = context;
        setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Sets the adapter that provides the rows for this table.
     * 
     * @param adapter
     *            the adapter
     */
    public final void setAdapter(final Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Must run before the clear below, since afterwards no buttons remain to read.
        final String checkedTag = getCheckedTag();
        removeAllViews();
        radioButtons.clear();
        if (this.adapter != null) {
            int itemCount = this.adapter.getCount();
            if (itemCount > 0) {
                setColumnStretchable(1, true);
                setColumnShrinkable(1, true);
            }
            CustomUI customUI = (CustomUI) getContext().getApplicationContext();
            for (int i = 0; i < itemCount; ++i) {
                // Passing null as convertView makes the adapter inflate fresh rows each time; each
                // needs a TableRow root holding a subscriber_radio button.
                final TableRow row = (TableRow) this.adapter.getView(i, null, this);
                final RadioButton button = (RadioButton) row.findViewById(IdRes.subscriber_radio);
                radioButtons.add(button);
                // With a saved tag only the matching button stays checked, so saved tag B turns
                // off an adapter-checked A; with none saved the adapter's states are kept.
                if (checkedTag != null) {
                    button.setChecked(checkedTag.equals(button.getTag()));
                }
                if (customUI.getBrandName()
                        .equals(getContext().getResources().getString(StringRes.custom_ui_brand))) {
                    button.setButtonDrawable(CoreDrawables.custom_radio_button);
                }

                // Row and button share one rule: uncheck every button, then check this one,
                // because the buttons sit in separate rows and nothing else groups them.
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (RadioButton rb : radioButtons) {
                            rb.setChecked(false);
                        }
                        button.setChecked(true);
                    }
                });

                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        for (RadioButton rb : radioButtons) {
                            rb.setChecked(false);
                        }
                        button.setChecked(true);
                    }
                });

                // Add separator
                if (i > 0) {
                    // Separators go before every row but the first, so n rows get n minus 1
                    // separators.
                    ImageView separator = new ImageView(context);
                    separator.setImageResource(CoreDrawables.list_separator);
                    addView(separator);
                }

                addView(row);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns the tag of the first checked button in build order, or null when none is checked or
     * nothing has been built.
     */
    public final String getCheckedTag() {
        String ret = null;
        for (RadioButton rb : radioButtons) {
            if (rb.isChecked()) {
                ret = (String) rb.getTag();
                break;
            }
        }
        return ret;
    }
}
