/*
 * Preference entry that opens a URL in whatever app handles ACTION_VIEW for it. The URL comes from
 * a "url" attribute on the XML element and is read once, at construction.
 */
package com.brametor.android.core.ui.help;

import org.slf4j.LoggerFactory;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;

import org.slf4j.Logger;

/**
 * Preference Option that allows the user to navigate to the view of a website.
 */
public class ShowWebsitePreference extends Preference {
    
    private static final Logger logger = LoggerFactory.getLogger(ShowWebsitePreference.class);

    /**
     * Stays null when built with the one-argument constructor or when the XML has no url
     * attribute; a click then starts nothing and only the base handling runs.
     */
    private String url = null;
    
    /**
     * @see android.preference.Preference#Preference(android.content.Context)
     */
    public ShowWebsitePreference(Context context) {
        super(context);
    }
    
    /**
     * @see android.preference.Preference#Preference(android.content.Context, android.util.AttributeSet)
     */
    public ShowWebsitePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadUrlAttribute(attrs);
    }
    
    /**
     * @see android.preference.Preference#Preference(android.content.Context, android.util.AttributeSet, int)
     */
    public ShowWebsitePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadUrlAttribute(attrs);
    }
    
    @Override
    protected void onClick() {
        
        if(url != null) {
            Intent i = new Intent(Intent.ACTION_VIEW);    
            i.setData(Uri.parse(url));
            super.getContext().startActivity(i);
        } 
        
        super.onClick();
    }
    
    private void loadUrlAttribute(AttributeSet attrs) {
        if(attrs != null) {
            int resourceId = attrs.getAttributeResourceValue(null, "url", 0);
            if(resourceId != 0) {
                url = getContext().getResources().getString(resourceId);
            } else {
                url = attrs.getAttributeValue(null, "url");
            }
        }
    }
}
