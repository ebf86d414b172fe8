/*
 * Holds the chosen plan package, a label, a bitmap cache keyed by hash string, and the amounts
 * used for voice, messaging and internet. Every method is synchronized on the instance, so each
 * single get or set is atomic. A sequence of calls, such as reading the package and then one of
 * its offers, is not atomic.
 */
package com.brametor.android.core.ui.plans;

import android.graphics.Bitmap;

import com.brametor.android.api.ParcelableBasePlanPackage;
import com.brametor.android.api.ParcelableOffer;

import java.util.HashMap;
import java.util.Map;

public final class PlanSelectionState {
    private ParcelableBasePlanPackage planPackage;
    private String planLabel;

    /**
     * Entries are only added or replaced, never removed here, and HashMap accepts a null hash as a
     * key.
     */
    private Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    /**
     * The counters start at zero and are stored unchecked. PlanUsageHelper compares voiceUsage
     * against an allowance in seconds, messagingUsage against one in messages, and internetUsage
     * against one in bytes.
     */
    private long voiceUsage = 0;
    private long messagingUsage = 0;
    private long internetUsage = 0;

    public synchronized Bitmap getBitmap(String hash) {
        return bitmaps.get(hash);
    }

    public synchronized void putBitmap(String hash, Bitmap bitmap) {
        bitmaps.put(hash, bitmap);
    }

    public synchronized String getPlanLabel() {
        return planLabel;
    }

    public synchronized void setPlanLabel(String planLabel) {
        this.planLabel = planLabel;
    }

    public synchronized ParcelableBasePlanPackage getPlanPackage() {
        return planPackage;
    }

    public synchronized void setPlanPackage(ParcelableBasePlanPackage planPackage) {
        this.planPackage = planPackage;
    }

    /**
     * Each offer getter reads through the current package and returns null when no package is set.
     */
    public synchronized  ParcelableOffer getVoiceOffer() {
        return planPackage != null ? planPackage.getVoiceOffer() : null;
    }

    public synchronized ParcelableOffer getMessagingOffer() {
        return planPackage != null ? planPackage.getMessagingOffer() : null;
    }

    public synchronized ParcelableOffer getInternetOffer() {
        return planPackage != null ? planPackage.getInternetOffer() : null;
    }

    public synchronized long getInternetUsage() {
        return internetUsage;
    }

    public synchronized void setInternetUsage(long internetUsage) {
        this.internetUsage = internetUsage;
    }

    public synchronized long getVoiceUsage() {
        return voiceUsage;
    }

    public synchronized void setVoiceUsage(long minutesUsed) {
        voiceUsage = minutesUsed;
    }

    public synchronized long getMessagingUsage() {
        return messagingUsage;
    }

    public synchronized void setMessagingUsage(long messagingUsage) {
        this.messagingUsage = messagingUsage;
    }
}
