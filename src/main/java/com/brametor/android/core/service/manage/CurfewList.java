/*
 * Gson-mapped holder for a curfews array; the getter returns the stored Vector itself, so changes
 * made through it change this object.
 */
package com.brametor.android.core.service.manage;

import com.google.gson.annotations.SerializedName;

import java.util.Vector;

public class CurfewList {

    @SerializedName("curfews")
    private Vector<Curfew> curfews;

    public Vector<Curfew> getCurfews() {
        return curfews;
    }

    public void setCurfews(Vector<Curfew> curfews) {
        this.curfews = curfews;
    }
    
}
