/*
 * Prompts the user to power the phone off now or to be reminded later. The title and subtitle are
 * picked in onResume from the TRIGGER_PORTING_DIALOG_TYPE extra. onNewIntent swaps in the newer
 * intent, so a later trigger that reaches the running instance changes the texts. The power button
 * asks serviceManager to power off on a background thread and closes the screen at once. The quit
 * button and the back key both call onRefresh. onRefresh sets an alarm that broadcasts the porting
 * trigger again one minute later with the same type, and UpdatePhoneReceiver handles that
 * broadcast in its default branch.
 */
package com.brametor.android.core.ui.porting;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brametor.android.api.ServiceConstants;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Show the get ready to turn on phone dialog.
 * 
 *  It offers to power off the phone now or to show the dialog again later.
 */
public class UpdatePhoneActivity extends ItsOnActivity {
    static final Logger logger = LoggerFactory.getLogger(UpdatePhoneActivity.class);
    TextView titleView;
    TextView subtitleView;
    
    /**
     * Set in onResume and read by onRefresh, so the reminder carries the same type that chose the
     * current texts. It is null when the intent had no type.
     */
    String triggerType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.update_phone);
        
        titleView = (TextView)findViewById(IdRes.title_text);
        subtitleView = (TextView)findViewById(IdRes.subtitle_text);

        Button power = (Button) findViewById(IdRes.power_button);
        power.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // request a power off now
                (new AsyncTask<Void, Integer, Void>() {
                    @Override
                    protected Void doInBackground(Void... arg0) {
                        // If serviceManager is null, no power-off is requested, but the screen
                        // still closes.
                        if (serviceManager != null) {
                            serviceManager.requestPowerOff();
                        }
                        return null;
                    }
                }).execute(null, null, null);
                finish();
            }
        });
        Button quit = (Button) findViewById(IdRes.quit_button);
        quit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The reminder is scheduled before finishing, so declining now brings the prompt
                // back later.
                onRefresh();
                finish();
            }
        });

        // Each of these three views gets the custom gradient; any of them missing from the layout
        // is skipped.
        int[] cuiIdf = {IdRes.header, IdRes.divider, IdRes.bottom_panel};
        if ((customUI != null) && (cuiIdf != null))
        {
            for(int x = 0; x < cuiIdf.length; x++)
            {
                View v = findViewById(cuiIdf[x]); 
                   if (v != null){
                       customUI.applyViewGradient(v, getClass().getName() );
                   }
            }
        }

        int subtitleTextColor = customUI.getColor(ColorRes.subtitle_text_color);
        TextView subtitle = (TextView) findViewById(IdRes.subtitle_text);
        if (subtitle != null) {
            subtitle.setTextColor(subtitleTextColor);
        }
        
        this.onTextsApplied();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // A trigger that reaches the dialog on top (single-top) replaces the one onResume reads.
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reload the text if a different type of trigger is sent.
        Intent inputIntent = getIntent();
        // The extra is read on every resume, so the texts follow whatever intent onNewIntent last
        // stored.
        this.triggerType = inputIntent.getStringExtra("TRIGGER_PORTING_DIALOG_TYPE");
        if (this.triggerType != null) {
            int titleId = StringRes.update_phone_title_default;

            // valueOf throws IllegalArgumentException if the extra is not the exact name of a
            // PortingType constant.
            ServiceConstants.PortingType pt = ServiceConstants.PortingType.valueOf(this.triggerType);
            switch (pt) {
            case PORTING_CROSS_CSA_FIRST:
                titleId = StringRes.update_phone_title_cross_csa_first;
                this.subtitleView.setText(StringRes.update_phone_subtitle_cross_csa_first);
                break;
            // PORTING_CROSS_CSA_FINAL shares the normal title and subtitle, while
            // PORTING_CROSS_CSA_FIRST has its own.
            case PORTING_NORMAL:
            case PORTING_CROSS_CSA_FINAL:
                titleId = StringRes.update_phone_title_normal;
                this.subtitleView.setText(StringRes.update_phone_subtitle_normal);
                break;
            case ACTIVATE_IN_ZIP:
                titleId = StringRes.update_phone_title_activate_in_zip;
                this.subtitleView.setText(StringRes.update_phone_subtitle_activate_in_zip);
                break;
            // Any other type keeps the default title and sets the default subtitle.
            default:
                this.subtitleView.setText(StringRes.update_phone_subtitle_default);
                break;
            }
            Spanned titleStr = Html.fromHtml(getString(titleId));
            this.titleView.setText(titleStr);
        }
    }

    /**
     * Implement the refresh operation of waiting to update the device's MDN value.
     * 
     * For this case we want to use alarm manager to wait a bit and then show the dialog again.
     * 
     */
    final void onRefresh() {
        AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);
        // The same action and extra that the receiver forwards, so the reminder comes back through
        // UpdatePhoneReceiver's dialog path.
        Intent intent = new Intent("com.brametor.android.INTENT_TRIGGER_PORTING_DIALOG");
        intent.putExtra("TRIGGER_PORTING_DIALOG_TYPE", this.triggerType);
        // Setting an alarm with a matching PendingIntent replaces the earlier alarm, so repeated
        // quits leave one pending reminder.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(UpdatePhoneActivity.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // 1 * 60 * 1000 = 60000 ms, which is one wall-clock minute from now; RTC_WAKEUP fires the
        // alarm even if the device is asleep.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, (new Date()).getTime() + 1 * 60 * 1000, pendingIntent);
    }
    
    @Override
    public void onBackPressed() {
        // Leaving with back schedules the same one-minute reminder as the quit button.
        super.onBackPressed();
        onRefresh();
    }
}
