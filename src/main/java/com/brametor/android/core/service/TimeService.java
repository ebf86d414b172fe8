package com.brametor.android.core.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

/**
 * Singleton holding the offset between server and local clocks, plus a stored server timestamp
 * anchored to elapsedRealtime.
 */
public class TimeService {

    private static final String TIMESTAMP_KEY = "TIMESTAMP";

    private static final String SYSTEMTIME_KEY = "SYSTEMTIME";

    public static final String TIME_KEY = "TIME_ITSON";
    
    private static boolean isSync = false;
    
    private static TimeService _instance;    

    public int timeZoneDiff;

    /**
     * Set time difference between server time and local time
     * @param serverTime the server time
     */
    public void setTime(Date serverTime) {
        // localTime + timeZoneDiff = serverTime
        Date localTime = new Date();
        if (serverTime == null) {
            serverTime = new Date();
        }
        // The offset is in milliseconds; a server 5000 ms ahead gives 5000. The int cast fits only
        // offsets within about ±24.8 days.
        this.timeZoneDiff = (int)(serverTime.getTime() - localTime.getTime());
    }

    private TimeService(){}

    /**
     * Created lazily on the first call.
     */
    public static TimeService getInstance(){
        if (_instance == null){
            _instance = new TimeService();          
        }
        return _instance;
    }

    /**
     * Subtracts the offset to turn server time into local time. With an offset of 5000, 12:00:05
     * becomes 12:00:00. convertGMT adds it instead.
     */
    public Date convert(Date date){
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MILLISECOND, this.timeZoneDiff * -1);
        return calendar.getTime();
    }
    
    public Date convertGMT(Date date){
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MILLISECOND, this.timeZoneDiff );
        return calendar.getTime();
    }

    public Date getLocalTime(){
        return new Date();
    }

    public void syncTime(Context app , Date date){

        if (date != null){
            Log.d("Time Stamp",date.getTime()+"");
            // Only the first non-null date is stored while isSync is false; later dates are
            // ignored.
            if (!isSync){
                SharedPreferences prefs = app.getSharedPreferences(TIME_KEY,  Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(TIMESTAMP_KEY, (long)date.getTime());
                editor.putLong(SYSTEMTIME_KEY, SystemClock.elapsedRealtime());
                editor.commit();
                isSync = true;
            }
        }
    }

    /**
     * Restores sync from a stored timestamp and keeps the stored anchor, so time elapsed since the
     * original sync is counted. Returns false when nothing is stored.
     */
    public boolean syncTime(Context app){
        if (!isSync) {
            SharedPreferences prefs = app.getSharedPreferences(TIME_KEY,  Context.MODE_PRIVATE);
            if (-1 != prefs.getLong(TIMESTAMP_KEY, -1)  ) {
                long anchor = prefs.getLong(SYSTEMTIME_KEY, -1);
                // A reboot restarts elapsedRealtime, so an anchor beyond it is moved to now.
                if (anchor == -1 || anchor > SystemClock.elapsedRealtime()) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong(SYSTEMTIME_KEY, SystemClock.elapsedRealtime());
                    editor.commit();
                }
                isSync = true;
            }else{
                return false;
            }

        }

        return true;

    }

    /**
     * Returns -1 when no server-based time is available.
     */
    public long getTime(){

        long time = -1L;

        //We need to have access to the ItsonService.
         Context app = ItsOnService.myContext; 

        if (isSync || syncTime(app)){
            SharedPreferences prefs = app.getSharedPreferences(TIME_KEY,  Context.MODE_PRIVATE);
            long timestamp = prefs.getLong(TIMESTAMP_KEY, time);
            long systemTime = prefs.getLong(SYSTEMTIME_KEY, time);

            // Negative stored values mean no usable data, so sync is dropped.
            if (!( timestamp >=0L && systemTime>=0L)) {
                isSync =false;
                return time;
            }

            long currentSystemTime = SystemClock.elapsedRealtime();

            // Estimated time is the timestamp plus the time elapsed since the anchor; 1,000,000 +
            // (2,500 − 500) = 1,002,000. A negative dt, which syncTime's reboot check prevents,
            // clears sync and returns -1.
            long dt = currentSystemTime - systemTime;
            if (dt < 0L) {
                isSync = false;
            }else{
                time = timestamp + dt;
            }
        }

        return time;

    }

}
