/*
 * Backs the payment method list. Each entry is either a saved ACH or credit card method, or a null
 * entry that renders as an "add payment method" row. getView chooses the row layout by entry kind
 * and by the CardDefaultMode given to setMode. It then fills in the name and icon, applies text
 * colors and sets a one-pixel accent divider. The divider drawable is built once and shared by all
 * rows.
 */
package com.brametor.android.core.ui.account;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.api.ParcelableCreditCard;
import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.util.UiHelper;

public final class PaymentMethodAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    
    Context context;
    /**
     * Created lazily by drawDivider on the first row that has a divider image, then shared by
     * every later row.
     */
    private GradientDrawable dividerDrawable;

    /**
     * Picks the row layout for saved methods; it only affects rows inflated after setMode, not
     * rows already recycled.
     */
    private CardDefaultMode selectedMode = CardDefaultMode.DEFAUIL_CARD;
    

    /**
     * Returns the typed method so callers of the generic getItem get the same object as
     * getPaymentMethod, and null for the "add" entry.
     */
    @Override
    public final Object getItem(int i) {
        return getPaymentMethod(i);
    }

    public PaymentMethodAdapter(Context context) {
        super(context, 0);
        this.context = context; 

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    
    public final void setMode (CardDefaultMode mode)
    {
        selectedMode = mode;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ParcelablePaymentMethod paymentMethod = getPaymentMethod(position);

        if (paymentMethod == null) {
            // A recycled view is reused only if it is an "add" row, checked by looking for the add
            // layout's id, since the two row kinds use different layouts.
            if (convertView == null || convertView.findViewById(IdRes.add_payment_method_layout) == null) {
                view = inflater.inflate(LayoutRes.add_payment_method_item, parent, false);

                ((ImageView) view.findViewById(IdRes.add_payment_method_icon)).setImageResource(CoreDrawables.icon_add_payment);

                // sets the item background color
                ((LinearLayout) view.findViewById(IdRes.add_payment_method_container)).setBackgroundColor(this.context.getResources()
                        .getColor(ColorRes.add_payment_method_background));

            } else {
                view = convertView;
            }

            styleTextViews(view);

            drawDivider(view, parent);

        } else {
            // Likewise, a recycled "add" row is not reused for a saved method; only a view holding
            // payment_method_layout qualifies.
            if (convertView == null || convertView.findViewById(IdRes.payment_method_layout) == null) {

                view = inflater.inflate(LayoutRes.payment_method_item, parent, false); 
                
                // In DEFAUIL_CARD mode the default-item layout replaces the one inflated just
                // above, so that is the view returned.
                if (selectedMode == CardDefaultMode.DEFAUIL_CARD) {
                    view = inflater.inflate(LayoutRes.payment_method_default_item, parent, false); 
                }// Dependent on the flow using the adapter view.
                
            } else {
                view = convertView;
            }

            TextView displayName = (TextView) view.findViewById(IdRes.payment_method_name);

            ImageView displayImage = (ImageView) view.findViewById(IdRes.payment_method_icon);

            // Types other than ACH and CREDIT_CARD leave the name and icon as the layout or
            // recycled view left them.
            switch (paymentMethod.getType()) {
            case ACH:
                displayName.setText(paymentMethod.getAch().getNickname());
                displayImage.setImageResource(CoreDrawables.icon_ach);
                break;
            case CREDIT_CARD:
                ParcelableCreditCard cardToDisplay = paymentMethod.getCreditCard();

                // Shows at most the last eight characters of the masked number: a 16-character
                // string gives start 8, and a 6-character string keeps start 0 and shows all of
                // it.
                int start = 0;
                if (cardToDisplay.getNumberMasked().length() - 8 > 0) {
                    start = cardToDisplay.getNumberMasked().length() - 8;
                }
                displayName.setText(cardToDisplay.getNumberMasked().substring(start));

                ParcelableCreditCard.Type cardType = cardToDisplay.getType();
                // When the card carries no type, the type is inferred from the masked number
                // itself.
                if (cardType == null) {
                    cardType = UiHelper.getCardType(cardToDisplay.getNumberMasked());
                }
                
                if (cardType != null) {
                    int cardIconResourceId = UiHelper.getCardIcon(cardType, true);
                    // A resource id of 0 means there is no icon for this type, and the existing
                    // image is left in place.
                    if (cardIconResourceId != 0) {
                        displayImage.setImageResource(cardIconResourceId);
                    }
                }

                break;
            }

            styleTextViews(view);
            drawDivider(view, parent);
        }

        return view;
    }
    
    public final ParcelablePaymentMethod getPaymentMethod(int i) {
        return (ParcelablePaymentMethod) super.getItem(i);
    }


    private static void styleTextViews(View view) {

        // The two arrays are read by index, so each color belongs to the text view at the same
        // position and they must keep the same length.
        int[] colorReses = {ColorRes.add_payment_method_text, ColorRes.add_payment_method_text, ColorRes.payment_method_text};
        int[] textViewIds = {IdRes.add_payment_method_title, IdRes.add_payment_method_subtitle, IdRes.payment_method_name};

        for (int i = 0; i < textViewIds.length; i++) {
            TextView textView = (TextView) view.findViewById(textViewIds[i]);
            // Each layout holds only some of these ids: the add row has title and subtitle, the
            // method row has the name, and a null lookup is skipped.
            if (textView != null) {
                textView.setTextColor(view.getResources().getColor(colorReses[i]));
            }
        }
    }

    private void drawDivider(View view, ViewGroup parent) {
        ImageView dividerLayout = (ImageView) view.findViewById(IdRes.divider_image);
        if (dividerLayout != null) {
            if (dividerDrawable == null) {
                dividerDrawable = new GradientDrawable();
                // Uses the row's measured width if it has been laid out (width above 0), else the
                // parent's. Because the drawable is cached, this width is fixed by the first row
                // drawn.
                int parentWidth = (view.getWidth() > 0) ? view.getMeasuredWidth() : parent.getMeasuredWidth();
                dividerDrawable.setSize(parentWidth, 1);
                // The application must be a CustomUI, as the cast is not checked.
                int dividerColor = ((CustomUI) view.getContext().getApplicationContext()).getAccentColor();
                
                dividerDrawable.setColor(dividerColor);
            }
            dividerLayout.setImageDrawable(dividerDrawable);

        }
    }
}
