/*
 * Gson-mapped account part of an account detail reply, each field filled from the JSON key named
 * beside it. Only the contact parts (email, names, phone) can be changed afterwards. Id, create
 * date, balance, status and master come only from the reply. The fixed serialVersionUID lets the
 * serialized form stay readable while the fields keep their names and types.
 */
package com.brametor.android.core.service.billings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * The account part of the account detail.
 */
public class AccountDetailInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private Long id;

    @SerializedName("emailAddress")
    private String emailAddress;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("primaryPhoneNumber")
    private String primaryPhoneNumber;

    @SerializedName("createDate")
    private Date createDate;

    /**
     * BigDecimal holds the amount exactly as sent, with no binary rounding.
     */
    @SerializedName("balance")
    private BigDecimal balance;

    @SerializedName("status")
    private String status;

    /**
     * Primitive boolean: a reply without the master key leaves it false.
     */
    @SerializedName("master")
    private boolean master;

    /**
     * There is no setter for this field, nor for createDate, balance, status or master.
     */
    public Long getId() {
        return id;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPrimaryPhoneNumber() {
        return primaryPhoneNumber;
    }

    public void setPrimaryPhoneNumber(String primaryPhoneNumber) {
        this.primaryPhoneNumber = primaryPhoneNumber;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public String getStatus() {
        return status;
    }

    public boolean isMaster() {
        return master;
    }
}
