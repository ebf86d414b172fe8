package com.brametor.android.core.ui.help;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;

import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;

/**
 * Preference Option that allows the user to send a text message to Customer Services.
 */
public class TextCSPreference extends Preference { 
    
    public TextCSPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextCSPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onClick() {
        Context context = super.getContext();
        
        // This is the general support number. It is replaced below when the app's brand is the
        // default brand.
        String number = context.getString(StringRes.supportSmsNumber);
        // If the brand name matches the default brand, use its own CS number
        CustomUI customUI = (CustomUI) context.getApplicationContext();      
        if (customUI.getBrandName().equals(context.getResources().getString(StringRes.defaultBrandName))) {
            number = context.getString(StringRes.defaultBrandSupportSmsNumber);
        }
        
        // ACTION_SENDTO with an smsto: URI opens a message composer addressed to the number. The
        // sms_body extra prefills the text.
        Uri uri = Uri.parse("smsto:" + number);
        Intent i = new Intent(Intent.ACTION_SENDTO, uri);
        i.putExtra("sms_body", "Having trouble with Brightlane");
        super.getContext().startActivity(i);
        
        super.onClick();
    }
}
