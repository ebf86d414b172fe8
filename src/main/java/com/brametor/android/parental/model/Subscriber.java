/*
 * Subscriber record that Gson reads from JSON: an identity, a call number, a nickname, a locale id
 * and a set of permission strings. These are exposed through plain getters and setters.
 */
package com.brametor.android.parental.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.Set;

public class Subscriber {

    @SerializedName("identity")
    private String identity;

    @SerializedName("callNumber")
    private String callNumber;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("localeId")
    private String localeId;

    /**
     * Starts as an empty set, so a subscriber without permissions returns an empty set rather than
     * null. A JSON null or setPermissions(null) replaces it with null.
     */
    @SerializedName("permissions")
    private Set<String> permissions = new HashSet<String>();
    
    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLocaleId() {
        return localeId;
    }

    public void setLocaleId(String localeId) {
        this.localeId = localeId;
    }

    /**
     * Returns the live set, so a caller that adds or removes entries changes this subscriber.
     */
    public Set<String> getPermissions() {
        return permissions;
    }
    
    /**
     * Stores the given set itself, so later changes the caller makes to it show up here.
     */
    public void setPermissions(Set<String> permissions) {
        this.permissions = permissions;
    }
}
