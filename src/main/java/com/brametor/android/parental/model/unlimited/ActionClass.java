package com.brametor.android.parental.model.unlimited;

/**
 * Lists the actions a ControlPolicy holds: allow, disallow for plan, block or throttle.
 */
public enum ActionClass {
    ALLOW,
    DISALLOW_FOR_PLAN,
    BLOCK,
    THROTTLE
}
