/*
 * Shows the init or error screen. Reconnect returns to OOBE with "force2Reconnect", and Help opens
 * a help URL that depends on the brand. Three intent extras choose what is shown: a timed-out
 * dialog unless the email-changed flag is also set, otherwise an init-error dialog, otherwise an
 * email-changed toast. onCreate then applies the customized texts, text colour, image, nine-patch
 * background and gradient from the CustomUI application object.
 */
package com.brametor.android.core.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.oobe.OOBEActivity;
import com.brametor.android.core.util.AppConfig;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.ToastUtil;

public class InitActivity extends ItsOnActivity {
    
    private boolean showTimedOutPopup = false;
    
    private Button reconnectButton;
    private Button helpButton;
    
    public CustomUI customUi = null;
      
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The application object must be a CustomUI; every later customisation reads from it.
        customUi = (CustomUI) getApplication();
        setContentView(LayoutRes.init_activity);
        reconnectButton = ((Button)findViewById(IdRes.reconnect_button));
        helpButton = ((Button)findViewById(IdRes.help_button));
  
        Intent myIntent = getIntent();
        showTimedOutPopup = myIntent.getBooleanExtra("show_timedout_popup", false);
        boolean showEmailChangedPopup =  myIntent.getBooleanExtra("email_changed", false);
        boolean onAuditError =  myIntent.getBooleanExtra("INIT_ERROR", false);

            // Both buttons are looked up without null checks, so the layout must provide them.
            reconnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent continueIntent = new Intent(getApplicationContext(), OOBEActivity.class);
                    continueIntent.putExtra("force2Reconnect", true);
                    continueIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(continueIntent);
                    // Finishing here keeps this screen off the back stack once reconnect starts.
                    finish();                    
                }
            });
            
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A customized help URL takes priority over the built-in string. When the
                    // brand name equals the alternate brand, the alternate URL is used instead,
                    // with the same fallback.
                    String initialText = customUi.getStringResource(StringRes.help_url);
                    if (initialText == null)
                        initialText = getString(StringRes.help_url);

                    if (customUi.getBrandName().equals(getResources().getString(StringRes.alt_brand_name)))
                    {
                        initialText = customUi.getStringResource(StringRes.alt_help_url);
                        if (initialText == null)
                            initialText = getString(StringRes.alt_help_url);
                    }
                    
                    // The URL opens in whichever app handles ACTION_VIEW for it.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(initialText));
                    startActivity(intent);
                }
            });	            
            
            // Example: timed-out and email-changed both set skips the timed-out dialog; without
            // INIT_ERROR it ends with the email-changed toast.
            if (showTimedOutPopup && !showEmailChangedPopup) {
                String message = getString(StringRes.timed_out_message);
                String title = getString(StringRes.timed_out_title);
                DialogHelper.showErrorDialog(title, message, InitActivity.this, false);
            }
            else{
                if (onAuditError) {
                    String title = getString(StringRes.init_error_title);
                    String message = getString(StringRes.init_error_message);
                    // appType is reloaded from AppConfig before its type is checked.
                    appType = AppConfig.getInstance(this);
                    if (appType.getAppType() == AppType.CONTROL_APP) {
                        DialogHelper.showErrorDialog(title, getString(StringRes.init_error_message), InitActivity.this, true);
                    } else {
                        DialogHelper.showErrorDialog(title, message, InitActivity.this, true);
                    }
                }
                else{
                    if (showEmailChangedPopup) {
                        ToastUtil.showToast(getApplicationContext(), getString(StringRes.email_changed), false);
                          ToastUtil.lastText = null;
                    }
                }
            }
        
        // apply the custom texts to the UI
        onTextsApplied();

        // apply the custom colors to the UI
        if (customUi != null)
        {
            // initialize layout texts with given color 
            int [] textIds = {IdRes.init_text};
            // One colour from the custom UI is applied to every listed text view that exists in
            // the layout.
            int txtColor = customUi.getColorResource(ColorRes.init_text);
            for (int i=0; i<textIds.length; i++){ 
                TextView textView = (TextView)findViewById(textIds[i]);
                if (textView != null) 
                    textView.setTextColor(txtColor);               
            }           
        }
        
        // apply default images to the UI
        applyDefaultImages();
        
        int [] appBgDrawables = { CoreDrawables.app_background};
        int [] appBgViews  = { IdRes.app_background};
        // Goes through the nine-patch override below, not a plain drawable.
        applyBackgroundDrawables(appBgDrawables, appBgViews);
        
        // apply gradients for specified backgrounds
        if (customUi.hasGradientColors())
            customUi.applyViewGradient(findViewById(IdRes.gradient_root), this.getClass().getName());
    } 
    
    @Override
    public void onBackPressed() {
        // finish follows super so the activity closes even if the default Back handling does not.
        super.onBackPressed();
        finish();
    }
    
    @Override
    public final void onTextsApplied()
    {
        // Without the custom UI object the layout's own texts stay.
        if (customUi == null)
            return;

        int [] viewIds = { IdRes.init_title, IdRes.init_text};
        int [] stringIds  = { StringRes.init_title,  StringRes.init_text};
        
        // viewIds and stringIds are parallel by index. Only custom strings that are present
        // replace layout text.
        for (int i=0; i<stringIds.length; i++)
        {
            String customString = customUi.getStringResource(stringIds[i]);
            if (customString != null)
            {
                TextView tv = (TextView)findViewById(viewIds[i]); 
                if (tv != null)
                    tv.setText(customString);          
            }           
        }

        
    }
    
    @Override
    public final void applyDefaultImages()
    {
        // Same index pairing; with no custom drawable, the layout's image stays. customUi is used
        // here without a null check.
        int [] imageIds = { CoreDrawables.init_image };
        int [] viewIds  = { IdRes.init_image };
        
        for (int i=0; i<imageIds.length; i++)
        {
            Drawable img = customUi.getDrawableResource(imageIds[i]);
            if (img != null)
            {                
                ImageView imgView = (ImageView)findViewById(viewIds[i]); 
                if (imgView != null)
                    imgView.setImageDrawable(img);
            }        
        }
        
        
    }

    @Override
    public final void onBackgroundsApplied()
    {
        int [] viewResources = { StringRes.status_html};
        int [] textIds = {IdRes.status_text};
        // The status HTML string is rendered into the status text view.
        super.applyHtmlTexts(viewResources, textIds);
    }

    @Override
    public final void onToggleApplied()
    {
        int [] viewResources = { ColorRes.status_background};
        int [] textIds = {IdRes.status_text};
        // Applies the status background colour to the status text view.
        super.applyBackgroundColors(viewResources, textIds);        
    }
    @Override
    public final void applyBackgroundDrawables(int [] appBgDrawables, int [] appBgViews)
    {
        // Views with no custom nine-patch keep their existing background.
        for (int i=0; i<appBgDrawables.length; i++)
        {
            // do not reuse, we are setting a new image for each appBgView
            Drawable d = customUi.getNinePatchResource(appBgDrawables[i]);
            if (d == null)
                continue;
                
            View widget = findViewById(appBgViews[i]);
            if (widget != null)
                widget.setBackgroundDrawable(d);        
        }      
    }     
}
