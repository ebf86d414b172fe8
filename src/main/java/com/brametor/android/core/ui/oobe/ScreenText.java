/*
 * Holds a screen's title, subtitle and body text. Empty subtitle or body strings are stored as
 * null, so callers need only a null check, while an empty title is kept as given.
 */
package com.brametor.android.core.ui.oobe;

public final class ScreenText
{

    public String title;
    public String subtitle;
    public String body;

    final OOBEActivity activity;	 

    public ScreenText(OOBEActivity oobeActivity, String s, String s1, String s2)
    {
        activity = oobeActivity;
        title = s;
        subtitle = s1;
        // For example, a subtitle of "" becomes null, while "x" is kept.
        if(s1 != null && s1.length() == 0)
            subtitle = null;
        body = s2;
        if(s2 != null && s2.length() == 0)
            body = null;
    }
}
