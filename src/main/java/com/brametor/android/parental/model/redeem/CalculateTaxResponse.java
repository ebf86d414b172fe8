/*
 * Holds the tax calculation reply, which is a collection of order items read from JSON.
 */
package com.brametor.android.parental.model.redeem;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.model.BaseModel;

import java.util.ArrayList;
import java.util.Collection;

public class CalculateTaxResponse extends BaseModel{
    /**
     * Starts as an empty ArrayList when the object is built by its constructor, so a missing
     * orderItems key leaves it empty rather than null.
     */
    @SerializedName("orderItems")
    public Collection<OrderItem> orderItems = new ArrayList<OrderItem>();

}
