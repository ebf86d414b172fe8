/*
 * Gson-mapped account payload that pairs account info with an extended contact address and an
 * event source string. The constructor seeds eventSource from EVENT_SOURCE, so a new instance
 * reports "DEVICE" until setEventSource replaces it. Clone defers to the superclass clone.
 */
package com.brametor.android.core.service.billings;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.model.BaseModel;

import java.io.Serializable;

public class AccountDetailData extends BaseModel implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    @SerializedName("account")
    private AccountDetailInfo account;

    @SerializedName("contactAddress")
    public final static String EVENT_SOURCE = "DEVICE";

    @SerializedName("contactAddress")
    private ContactAddessExtended contactAddressExtended;

    @SerializedName("eventSource")
    private String eventSource;

    /**
     * Gson runs a no-argument constructor when one exists, so a JSON payload without "eventSource"
     * still ends up holding "DEVICE".
     */
    public AccountDetailData(){
        eventSource = EVENT_SOURCE;
    }

    public AccountDetailInfo getAccount() {
        return account;
    }

    public void setAccount(AccountDetailInfo account) {
        this.account = account;
    }

    public ContactAddessExtended getContactAddressExtended() {
        return contactAddressExtended;
    }

    public void setContactAddressExtended(ContactAddessExtended address) {
        contactAddressExtended = address;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getEventSource() {
        return eventSource;
    }

    public void setEventSource(String eventSource) {
        this.eventSource = eventSource;
    }
}
