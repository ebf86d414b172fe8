/*
 * A card summary panel that inflates its own layout, shows a card image and a text, and sends
 * clicks on its single button to an OnActionListener. The constructor requires a hosting context
 * that implements OnActionListener and an application that is a CustomUI, since both are cast
 * without checks. Images, text color and background come from CustomUI overrides when they exist;
 * otherwise the layout defaults are used.
 */
package com.brametor.android.core.ui.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.ui.CustomUI;

public final class CardSummaryView extends RelativeLayout {

    OnActionListener listener;

    private CustomUI customUi = null;

    public CardSummaryView(Context context) {
        super(context);

        // This cast throws ClassCastException when the context does not implement
        // OnActionListener; setListener can replace the listener afterwards.
        listener = (OnActionListener) context;
        customUi = ((CustomUI) context.getApplicationContext());

        // With attachToRoot true, inflate returns this layout itself, so the lookups below through
        // view search this panel's children.
        View view = LayoutInflater.from(context).inflate(LayoutRes.card_summary_view, this, true);
        
        Button button = (Button) this.findViewById(IdRes.card_summary_button);
        
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                
                // A listener set to null through setListener turns clicks into no-ops instead of
                // failing.
                if (listener != null) {
                    listener.onAction();
                }
            }

        });

        // The image changes only when the override drawable is present, and it is then replaced
        // with the card_summary_card resource.
        if (customUi != null && customUi.hasDrawable(CoreDrawables.card_summary_override)) {
            ((ImageView) view.findViewById(IdRes.card_summary_image)).setImageDrawable(customUi
                    .getDrawableResource(CoreDrawables.card_summary_card));
        }

        applyTextColors(view);

        // The background is set on the view found with the fixed id that getId returns.
        if (customUi != null && customUi.hasColor(ColorRes.card_summary_background)) {
            view.findViewById(getId()).setBackgroundColor(customUi
                    .getColorResource(ColorRes.card_summary_background));
        }

    }

    public final void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    private void applyTextColors(View view) {
        if (customUi != null) {
            int[] textIds = {IdRes.card_summary_text};

            for (int i = 0; i < textIds.length; ++i) {
                if (customUi.hasColor(ColorRes.card_summary_text)) {
                    TextView text = (TextView) view.findViewById(textIds[i]);
                    if (text != null) {
                        text.setTextColor(customUi.getColorResource(ColorRes.card_summary_text));
                    }
                }
            }
        }
    }

    /**
     * The id is fixed and does not come from the layout, so every instance reports the same id no
     * matter what setId was given.
     */
    @Override
    public final int getId() {
        return IdRes.card_summary_layout;
    }
}
