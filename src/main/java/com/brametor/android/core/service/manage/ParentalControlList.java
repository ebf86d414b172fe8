/*
 * Gson-mapped wrapper that nests a CurfewList under the parentalControl key, so the curfew entries
 * sit at parentalControl.curfews and are reached through getParentalControl().getCurfews().
 */
package com.brametor.android.core.service.manage;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.model.BaseModel;

public class ParentalControlList extends BaseModel {

    private static final long serialVersionUID = 8177827177444489659L;

    @SerializedName("parentalControl")
    private CurfewList parentalControl;

    public CurfewList getParentalControl() {
        return parentalControl;
    }

    public void setParentalControl(CurfewList parentalControl) {
        this.parentalControl = parentalControl;
    }
    
}
