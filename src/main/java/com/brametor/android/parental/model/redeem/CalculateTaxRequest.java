/*
 * Request body model. The list starts empty and getOrderItems returns that same list, so callers
 * add items through it and a new request never holds null.
 */
package com.brametor.android.parental.model.redeem;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The order items whose tax is asked for.
 */
public class CalculateTaxRequest {

    @SerializedName("orderItems")
    private List<OrderItem> orderItems = new ArrayList<OrderItem>();

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }
}
