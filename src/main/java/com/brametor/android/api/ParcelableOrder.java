/*
 * Gathers an order's correlation id, description, total and items for sending through a Parcel.
 * The items are written as a typed list and rebuilt with ParcelableOrderItem.CREATOR, so each item
 * follows that class's own parcel layout. Of the four fields, only the items can be read back
 * through a getter.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import java.math.BigDecimal;
import java.util.List;

/**
 * An order to create: its items, total and description.
 */
public class ParcelableOrder implements Parcelable {

    private String correlationId;
    private String description;
    private BigDecimal totalAmount;
    private List<ParcelableOrderItem> orderItems;

    public ParcelableOrder() {
    }

    public ParcelableOrder(Parcel in) {
        correlationId = in.readString();
        description = in.readString();
        totalAmount = (BigDecimal) in.readSerializable();
        // createTypedArrayList rebuilds each element with the given CREATOR. A list written as
        // null comes back as null, and an empty list comes back as an empty ArrayList.
        orderItems = in.createTypedArrayList(ParcelableOrderItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(correlationId);
        dest.writeString(description);
        // The total is not computed from the items; it is whatever value setTotalAmount stored.
        dest.writeSerializable(totalAmount);
        dest.writeTypedList(orderItems);
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<ParcelableOrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<ParcelableOrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public static final Parcelable.Creator<ParcelableOrder> CREATOR = new Parcelable.Creator<ParcelableOrder>() {

        @Override
        public ParcelableOrder createFromParcel(Parcel source) {
            return new ParcelableOrder(source);
        }

        @Override
        public ParcelableOrder[] newArray(int size) {
            return new ParcelableOrder[size];
        }
    };
}
