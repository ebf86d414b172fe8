/*
 * Declares four action classes as enum constants: ALLOW, DISALLOW_FOR_PLAN, BLOCK and THROTTLE.
 */
package com.brametor.android.parental.enums;

public enum ActionClass {
    ALLOW, DISALLOW_FOR_PLAN, BLOCK, THROTTLE;
}
