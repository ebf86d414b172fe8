/*
 * A vertical layout of a title over a RadioGroup with one radio button per payment method.
 * setPaymentMethods rebuilds the buttons and the methods list together. It gives the button for
 * position i the id i + 1, so a checked id maps straight back to its method.
 * getSelectedPaymentMethod and submit rely on that mapping. TopUpView subclasses it with its own
 * title and without the automatic pick of the default method.
 */
package com.brametor.android.core.ui.account;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.ItsOnServiceConnector;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored payment methods to pick one, and tops the balance up now with the picked one.
 * The result comes back as the INTENT_TOPUP_NOW_RESULT broadcast.
 */
public class PaymentMethodView extends LinearLayout {

    /**
     * Used by submit for the subscriber identity and the top-up call; package-visible so TopUpView
     * can send its configuration through it.
     */
    final ItsOnServiceConnector serviceManager;
    private final TextView title;
    final RadioGroup methodGroup;
    /**
     * Index i holds the method of the radio button with id i + 1; setPaymentMethods keeps the two
     * in step and TopUpView checks buttons by the same rule.
     */
    final List<ParcelablePaymentMethod> methods = new ArrayList<ParcelablePaymentMethod>();
    /** Whether the default method is picked when the list is set. */
    private final boolean pickDefault;

    public PaymentMethodView(Context context, ItsOnServiceConnector serviceManager) {
        this(context, serviceManager, StringRes.top_up_payment_method, true);
    }

    /**
     * Package-private, so a subclass can give its own title and turn off picking the default.
     */
    PaymentMethodView(Context context, ItsOnServiceConnector serviceManager, int titleRes, boolean pickDefault) {
        super(context);
        this.serviceManager = serviceManager;
        this.pickDefault = pickDefault;
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setText(titleRes);
        addView(title);
        methodGroup = new RadioGroup(context);
        addView(methodGroup);
    }

    /**
     * Shows or hides the title above the list.
     */
    public final void setContainerVisible(boolean visible) {
        title.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * One choice per method; the default method is picked first where the view picks it.
     */
    public final void setPaymentMethods(List<ParcelablePaymentMethod> paymentMethods) {
        // Both lists are cleared first, so no old id can point at a method of a previous list; a
        // null list leaves the group empty with nothing checked.
        methods.clear();
        methodGroup.removeAllViews();
        if (paymentMethods == null) {
            return;
        }
        for (ParcelablePaymentMethod method : paymentMethods) {
            RadioButton button = new RadioButton(getContext());
            // Ids start at 1 because RadioGroup reports -1 when nothing is checked; with three
            // methods the ids are 1, 2 and 3, and id 2 maps to methods.get(1).
            button.setId(methods.size() + 1);
            // A card shows its masked number; a method without a card shows its type as text.
            button.setText(method.getCreditCard() != null ? method.getCreditCard().getNumberMasked()
                    : String.valueOf(method.getType()));
            methods.add(method);
            methodGroup.addView(button);
            // With several default methods each check replaces the one before, so the last default
            // in the list ends up picked.
            if (pickDefault && method.isDefault()) {
                methodGroup.check(button.getId());
            }
        }
    }

    public final ParcelablePaymentMethod getSelectedPaymentMethod() {
        int id = methodGroup.getCheckedRadioButtonId();
        // Any id above 0 was set by setPaymentMethods; -1 for nothing checked gives null.
        return id > 0 ? methods.get(id - 1) : null;
    }

    /**
     * Tops up now with the picked method; false when none is picked.
     */
    public final boolean submit() {
        ParcelablePaymentMethod method = getSelectedPaymentMethod();
        if (method == null) {
            return false;
        }
        // The top-up is sent for the connector's own subscriber identity, and true is returned
        // without waiting for the result.
        serviceManager.topUpNow(serviceManager.getSubscriberIdentity(), method);
        return true;
    }
}
