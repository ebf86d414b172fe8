/*
 * Copies a server notification into a ParcelableNotification field by field. The display target
 * and each button's action are mapped from the server enums to the parcelable enums by constant
 * name. Buttons are copied in list order and appended to the result's own button list.
 */
package com.brametor.android.core.service.converters;

import com.brametor.android.api.ParcelableNotification;
import com.brametor.android.api.ParcelableNotificationButton;
import com.brametor.android.parental.model.NotificationButton;
import com.brametor.android.parental.model.plan.Notification;

/**
 * Builds the ParcelableNotification the UI shows from a notification the server sent.
 */
public class NotificationConverter {

    /**
     * The uuid is the server's id, so a result the user gives refers back to this notification.
     * A missing display target shows the popup.
     */
    public static ParcelableNotification convert(Notification notification) {
        // A null notification gives null rather than an empty result.
        if (notification == null)
            return null;

        ParcelableNotification result = new ParcelableNotification();
        result.setUuid(notification.getId());
        // Both uuid and id take the same server id.
        result.setId(notification.getId());
        if (notification.getNotificationDisplayTarget() != null) {
            // The server constant's name is lowercased before valueOf, so a constant FOO maps to
            // Target.foo; a name with no matching constant throws IllegalArgumentException.
            result.setTarget(ParcelableNotification.Target.valueOf(notification.getNotificationDisplayTarget().name().toLowerCase()));
        }
        result.setTitle(notification.getTitle());
        result.setSubtitle(notification.getSubtitle());
        result.setShortText(notification.getShortText());
        result.setLongText(notification.getLongText());
        result.setHideDontShowAgain(notification.isHideDontShowAgain());
        result.setDontShowAgain(notification.isDontShowAgain());
        // A null or true value gives true; only an explicit false turns sending the result off.
        result.setSendResultToServer(!Boolean.FALSE.equals(notification.getSendResultToServer()));
        // The opposite default to the line before: only an explicit true allows suppression, and
        // null gives false.
        result.setAllowUserToSuppress(Boolean.TRUE.equals(notification.getAllowUserToSuppress()));
        result.setTextToSpeech(notification.getTextToSpeech());
        result.setAudibleHash(notification.getAudibleHash());
        if (notification.getNotificationButtons() != null) {
            for (NotificationButton button : notification.getNotificationButtons()) {
                ParcelableNotificationButton pButton = new ParcelableNotificationButton();
                if (button.getNotificationButtonAction() != null) {
                    // Action names are matched as they are, without lowercasing; a button with no
                    // action never has setAction called.
                    pButton.setAction(ParcelableNotificationButton.Action.valueOf(button.getNotificationButtonAction().name()));
                }
                pButton.setLabel(button.getLabel());
                pButton.setLaunchUrl(button.getLaunchUrl());
                pButton.setMoreInfo(button.getMoreInfo());
                pButton.setDisplayOrder((int) button.getDisplayOrder());
                // Buttons are appended in the server's list order, not sorted by display order.
                result.getNotificationButtons().add(pButton);
            }
        }
        return result;
    }
}
