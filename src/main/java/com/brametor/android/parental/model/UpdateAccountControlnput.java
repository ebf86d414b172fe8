package com.brametor.android.parental.model;

import com.c.a.a.b;

/**
 * Request body for changing account control; fullControl is false unless set.
 */
public class UpdateAccountControlnput {
    @b(a = "fullControl")
    public boolean fullControl;
}
