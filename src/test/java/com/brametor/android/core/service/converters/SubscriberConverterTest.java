/*
 * Converts subscribers both ways with SubscriberConverter: a server Subscriber parsed by Gson
 * becomes a ParcelableSubscriber, and a ParcelableSubscriber becomes a Subscriber again. The role
 * is derived from the permissions: MANAGE_SUBSCRIBERS gives SUBSCRIBER_ROLE_MANAGE and its absence
 * gives SUBSCRIBER_ROLE_NONE. In the other direction, a role of 3 brings that permission back,
 * while a role of 0 brings no permissions at all.
 */
package com.brametor.android.core.service.converters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.parental.model.Subscriber;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A subscriber of the server's subscriberList reaches the UI as a ParcelableSubscriber across the service binder. */
@RunWith(RobolectricTestRunner.class)
public class SubscriberConverterTest {

    private static Subscriber parse(String json) {
        // Gson's default fromJson accepts the unquoted names and single-quoted strings the tests
        // use.
        return new Gson().fromJson(json, Subscriber.class);
    }

    @Test
    public void managerCrossesTheBinderWithItsRole() {
        Subscriber s = parse("{identity:'sub-1',callNumber:'5551230001',nickname:'Dad',"
                + "permissions:['MANAGE_SUBSCRIBERS','VIEW_USAGE']}");
        ParcelableSubscriber p = SubscriberConverter.convert(s);

        // Writing the object to a Parcel and reading it back from position 0 checks that every
        // field survives the binder trip; the parcel is recycled once it has been read.
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ParcelableSubscriber back = ParcelableSubscriber.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("sub-1", back.getIdentity());
        assertEquals("Dad", back.getNickName());
        assertEquals("5551230001", back.getCallNumber());
        assertEquals(ParcelableSubscriber.SUBSCRIBER_ROLE_MANAGE, back.getRole());
    }

    @Test
    public void roleRulesBothWays() {
        // VIEW_USAGE alone is not enough for the manage role.
        Subscriber plain = parse("{identity:'sub-2',permissions:['VIEW_USAGE']}");
        assertEquals(ParcelableSubscriber.SUBSCRIBER_ROLE_NONE, SubscriberConverter.convert(plain).getRole());

        // A role of 3 must bring MANAGE_SUBSCRIBERS back, while a role of 0 yields an empty
        // permission list.
        Subscriber rebuilt = SubscriberConverter.convert(new ParcelableSubscriber("sub-3", "Kid", "555", 3));
        assertTrue(rebuilt.getPermissions().contains(SubscriberConverter.MANAGE_SUBSCRIBERS));
        assertEquals(0, SubscriberConverter.convert(new ParcelableSubscriber("sub-4", "Kid", "555", 0))
                .getPermissions().size());
    }
}
