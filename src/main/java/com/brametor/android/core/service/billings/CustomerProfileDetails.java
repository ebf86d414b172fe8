/*
 * Wraps one CustomerProfile and adds linear searches over its payment profiles. Every method
 * dereferences customerProfile and its payment list directly, so both must be non-null, and each
 * stored profile needs a non-null id because matching calls getId().equals. Searches stop at the
 * first match, so with duplicate ids the lowest index wins.
 */
package com.brametor.android.core.service.billings;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.model.BaseModel;

import java.io.Serializable;
import java.util.Vector;

public class CustomerProfileDetails extends BaseModel implements Serializable {

    private static final long serialVersionUID = -3031522655417525534L;

    @SerializedName("customerProfile")
    private CustomerProfile customerProfile;

    public CustomerProfileDetails() {

    }

    public CustomerProfile getCustomerProfile() {
        return customerProfile;
    }

    public void setCustomerProfile(CustomerProfile c) {
        customerProfile = c;
    }

    /**
     * Returns the index of the profile whose id equals the primary id, or -1 if none matches.
     * Example: ids ["a","b","c"] with primary "b" gives 1.
     */
    public int findPrimaryCard() {
        int rval = -1;
        int profilesize = customerProfile.getPaymentProfiles().size();
        String primaryid = customerProfile.getPrimaryPaymentProfileId();

        for (int i = 0; i < profilesize; i++) {
            PaymentProfile t = customerProfile.getPaymentProfiles().elementAt(i);
            if (t.getId().equals(primaryid)) {
                rval = i;
                break;
            }
        }
        return rval;
    }

    /**
     * Same scan as findPrimaryCard but against a caller-supplied id; a null ccid never matches and
     * yields -1.
     */
    public int findCardByID(String ccid) {
        int rval = -1;
        int profilesize = customerProfile.getPaymentProfiles().size();

        for (int i = 0; i < profilesize; i++) {
            PaymentProfile t = customerProfile.getPaymentProfiles().elementAt(i);
            if (t.getId().equals(ccid)) {
                rval = i;
                break;
            }
        }
        return rval;
    }

    /**
     * Copies every card except the primary. With ids ["a","b","c"] and primary "b", it returns
     * clones of "a" and "c". If no primary is found, the index is -1, so every card is cloned.
     */
    public Vector<PaymentProfile> getNonDefaultCards() throws CloneNotSupportedException {
        Vector<PaymentProfile> rval = new Vector<PaymentProfile>();

        int nondefault = findPrimaryCard();

        int profilesize = customerProfile.getPaymentProfiles().size();

        for (int i = 0; i < profilesize; i++) {
            if (i != nondefault) {
                // Cloning keeps callers from reordering or replacing entries in the stored list,
                // but each clone still shares its BillAddress with the original.
                Object tempobj = (PaymentProfile) customerProfile.getPaymentProfiles().elementAt(i).clone();
                rval.add((PaymentProfile) tempobj);
            }
        }
        return rval;
    }

    /**
     * Returns the live stored object rather than a copy, or null when no id matches.
     */
    public PaymentProfile findPaymentProfileByID(String acctId) {
        PaymentProfile rval = null;
        int profilesize = customerProfile.getPaymentProfiles().size();

        for (int i = 0; i < profilesize; i++) {
            PaymentProfile t = customerProfile.getPaymentProfiles().elementAt(i);
            if (t.getId().equals(acctId)) {
                rval = t;
                break;
            }
        }
        return rval;
    }
}
