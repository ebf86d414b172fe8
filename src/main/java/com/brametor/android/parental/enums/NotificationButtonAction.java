/*
 * Lists six notification button actions, ending with LAUNCH and NO_ACTION.
 */
package com.brametor.android.parental.enums;

public enum NotificationButtonAction {
    VIEW_ONE_TIME_PLANS, VIEW_RECURRING_PLANS, CHANGE_BASE_PLANS, MOREINFO, LAUNCH, NO_ACTION;
}
