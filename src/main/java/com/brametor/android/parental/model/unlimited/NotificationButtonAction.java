/*
 * Seven constants; renaming one changes its name() and valueOf() text.
 */
package com.brametor.android.parental.model.unlimited;

public enum NotificationButtonAction {
    VIEW_ONE_TIME_PLANS,
    VIEW_RECURRING_PLANS,
    CHANGE_BASE_PLANS,
    MOREINFO,
    LAUNCH,
    NO_ACTION,
    MANAGE_PLANS
}
