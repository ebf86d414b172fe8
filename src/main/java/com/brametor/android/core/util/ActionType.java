/*
 * The kinds of action a row can offer, NONE among them.
 */
package com.brametor.android.core.util;

/**
 * The action a styled row offers, which picks its button and label.
 */
public enum ActionType {
    NONE,
    CANCEL,
    RENEW,
    BUY_MORE,
    ADD,
    CHANGE,
    ADJUST
}
