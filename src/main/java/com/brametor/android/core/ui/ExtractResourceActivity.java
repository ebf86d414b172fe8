/*
 * Shows a waiting screen while CustomUiInitTask runs. When the handler receives a message, it
 * opens the dashboard, or returns to OOBE if the launching intent set "fromOOBE", and then
 * finishes. Key presses are not passed to the default handling while this runs.
 */
package com.brametor.android.core.ui;

import org.slf4j.LoggerFactory;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.oobe.OOBEActivity;

import org.slf4j.Logger;

/**
 * Extracts the resources, then continues to the dashboard or back to OOBE.
 *
 */
public class ExtractResourceActivity extends ItsOnActivity {
    static final Logger LOG = LoggerFactory.getLogger("ExtractResourceActivity");

    boolean fromOobe = false;
    
    /**
     * Called when the activity is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);   
        
        final Intent myIntent = getIntent();
        
        // Read once in onCreate; the handler later uses it to pick the next screen.
        fromOobe = myIntent.getBooleanExtra("fromOOBE", false);
        

        // Set the view
        setContentView(LayoutRes.extract_resource_activity);

        // Start the extraction of the resources
        new CustomUiInitTask(this, (byte) 0).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
       // super is not called, so the activity's default key handling, including Back, never runs
       // while extraction is under way.
       return false;
    }

    /** Handler started when the resources are extracted */
    final Handler handler = new Handler()
    {
        // The message content is ignored; any message that arrives triggers the hand-off.
        public void handleMessage(Message m) {
            
            if(!fromOobe) {
                Intent addEventIntent = new Intent(getApplicationContext(), MainDashboardActivity.class);
                addEventIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(addEventIntent);
            } else {
                // Return to OOBE
                Intent addEventIntent = new Intent(getApplicationContext(), OOBEActivity.class);
                addEventIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(addEventIntent);               
            }
            
            // Finishing removes this screen, so Back from the next screen does not return to it.
            finish();
        }
    };

    @Override
    public final void onBackgroundsApplied()
    {
        int [] viewResources = { StringRes.status_html};
        int [] textIds = {IdRes.status_text};

        // The status HTML string is rendered into the status text view.
        applyHtmlTexts(viewResources, textIds);
    }    
} // end class ExtractResourceActivity
