/*
 * Converts subscribers in both directions between the model and the parcelable form, copying
 * identity, nickname and call number. The MANAGE_SUBSCRIBERS permission corresponds to role 3:
 * parsing raises the role for that permission, and the reverse direction adds the permission when
 * the role is 3 or more.
 */
package com.brametor.android.core.service.converters;

import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.parental.model.Subscriber;

public class SubscriberConverter {
    public static String MANAGE_SUBSCRIBERS = "MANAGE_SUBSCRIBERS";

    public static ParcelableSubscriber convert(Subscriber subscriber) {
        // The role starts at 0 and is raised only by the permission check below.
        ParcelableSubscriber parcelableSubscriber = new ParcelableSubscriber(subscriber.getIdentity(),
                        subscriber.getNickname(), subscriber.getCallNumber(), 0);
        for (String permission : subscriber.getPermissions()) {
            if (permission.equals("MANAGE_SUBSCRIBERS")) {
                parcelableSubscriber.setRoleIfHigher(3);
            }
        }
        return parcelableSubscriber;
    }

    /**
     * Only MANAGE_SUBSCRIBERS is written back as a permission, and only when the role is 3 or
     * more; lower roles produce no permissions at all.
     */
    public static Subscriber convert(ParcelableSubscriber subscriber) {
        Subscriber subscriberElement = new Subscriber();
        subscriberElement.setNickname(subscriber.getNickName());
        subscriberElement.setIdentity(subscriber.getIdentity());
        subscriberElement.setCallNumber(subscriber.getCallNumber());

        if (subscriber.getRole() >= 3) {
            subscriberElement.getPermissions().add("MANAGE_SUBSCRIBERS");
        }
        return subscriberElement;
    }
}
