/*
 * Input carrying a single fullControl flag, which Gson writes under that key.
 */
package com.brametor.android.parental.model;

import com.google.gson.annotations.SerializedName;

public class UpdateAccountControlnput {
    @SerializedName("fullControl")
    public boolean fullControl;
}
