/*
 * Describes one notification button and sends it through a Parcel: its action, label, optional
 * launch URL and more-info text, and display order. The action goes as its enum name and
 * displayOrder as a plain int at the end, so the read and write orders must stay aligned.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A button of a notification: its label, order and action.
 */
public class ParcelableNotificationButton implements Parcelable {

    public enum Action {
        ALLOW_OVERAGE,
        NO_ACTION,
        LAUNCH,
        MOREINFO,
        CHANGE_BASE_PLANS,
        MANAGE_PLANS,
        VIEW_ONE_TIME_PLANS,
        VIEW_RECURRING_PLANS
    }

    private Action action;
    private String label;
    private String launchUrl;
    private String moreInfo;
    /**
     * A primitive, so an unset order is 0. Nothing here sorts buttons; the class only carries the
     * number.
     */
    private int displayOrder;

    public ParcelableNotificationButton() {
    }

    public ParcelableNotificationButton(Parcel in) {
        String actionName = in.readString();
        // A null name means no action was set. Any other name must be a constant of Action, or
        // valueOf throws IllegalArgumentException.
        action = (actionName != null) ? Action.valueOf(actionName) : null;
        label = in.readString();
        launchUrl = in.readString();
        moreInfo = in.readString();
        displayOrder = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString((action != null) ? action.name() : null);
        dest.writeString(label);
        dest.writeString(launchUrl);
        dest.writeString(moreInfo);
        // The last field written, and so the last field read in the Parcel constructor.
        dest.writeInt(displayOrder);
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLaunchUrl() {
        return launchUrl;
    }

    public void setLaunchUrl(String launchUrl) {
        this.launchUrl = launchUrl;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public void setMoreInfo(String moreInfo) {
        this.moreInfo = moreInfo;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    /**
     * The platform uses this to rebuild buttons from a Parcel and to create typed arrays of them.
     */
    public static final Parcelable.Creator<ParcelableNotificationButton> CREATOR = new Parcelable.Creator<ParcelableNotificationButton>() {

        @Override
        public ParcelableNotificationButton createFromParcel(Parcel source) {
            return new ParcelableNotificationButton(source);
        }

        @Override
        public ParcelableNotificationButton[] newArray(int size) {
            return new ParcelableNotificationButton[size];
        }
    };
}
