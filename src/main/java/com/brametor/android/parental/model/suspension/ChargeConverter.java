package com.brametor.android.parental.model.suspension;

import com.brametor.android.api.ParcelableSuspensionCharge;

import java.util.ArrayList;
import java.util.List;

/**
 * translate between parcelable charge model and charge model.
 * 
 */
public class ChargeConverter {
    /**
     * Translates between json charge model and a parcelable charge model.
     * 
     * @param jsonCharge charge object in json format
     * @return charge object in parcelable format
     */
    public static ParcelableSuspensionCharge convert(Charge jsonCharge) {
        // A null charge maps to null rather than to an empty parcelable object.
        ParcelableSuspensionCharge apiCharge;
        if (jsonCharge == null) {
            apiCharge = null;
        } else {
            apiCharge = new ParcelableSuspensionCharge();
            apiCharge.setTitle(jsonCharge.getTitle());
            apiCharge.setDescription(jsonCharge.getDescription());
            apiCharge.setAmount(jsonCharge.getAmount());
        }
        return apiCharge;
    }

    /**
     * Translates between parcelable charge model and a json charge model.
     * 
     * @param apiCharge charge object in parcelable format
     * @return charge object in json format
     */
    public static Charge convert(ParcelableSuspensionCharge apiCharge) {
        // Mirror of the method above; null stays null and the same three fields are copied.
        Charge jsonCharge;
        if (apiCharge == null) {
            jsonCharge = null;
        } else {
            jsonCharge = new Charge();
            jsonCharge.setAmount(apiCharge.getAmount());
            jsonCharge.setDescription(apiCharge.getDescription());
            jsonCharge.setTitle(apiCharge.getTitle());
        }
        return jsonCharge;
    }

    /**
     * Translates between json charges model and an ArrayList of parcelable charge model.
     * 
     * @param jsonCharges list of charges in json format
     * @return ArrayList of charge objects in parcelable format
     */
    public static ArrayList<ParcelableSuspensionCharge> convert(List<Charge> jsonCharges) {
        // A null list maps to null, not to an empty list; an empty list gives an empty one.
        ArrayList<ParcelableSuspensionCharge> apiCharges;
        if(jsonCharges == null) {
        	apiCharges = null;
        } else {
	        apiCharges = new ArrayList<ParcelableSuspensionCharge>();
	        // Order is kept, and a null element becomes a null entry instead of being skipped.
	        for (Charge charge : jsonCharges)
	            apiCharges.add(convert(charge));
        }
        return apiCharges;
    }
}
