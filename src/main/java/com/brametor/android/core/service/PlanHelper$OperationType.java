package com.brametor.android.core.service;

/**
 * Kinds of plan change an upgrade, downgrade or cancel request can carry.
 */
enum PlanHelper$OperationType {
    UPGRADE,
    DOWNGRADE,
    CANCEL,
    NOP;

    private PlanHelper$OperationType() {
    }
}
