/*
 * Base for services that play an audible notification and then report it to the connected service
 * as handled with no action. Subclasses obtain an audio file, set currentUuid and call
 * playAudioFile. The completion callback and every playback failure send a NO_ACTION result for
 * currentUuid and stop the service. The connector is obtained and bound in onCreate and may be
 * null, in which case results are skipped without error.
 */
package com.brametor.android.core.ui.notification;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.brametor.android.api.ParcelableNotificationButton;
import com.brametor.android.api.ParcelableNotificationResult;
import com.brametor.android.core.util.ItsOnServiceConnector;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AudibleNotificationService extends Service implements MediaPlayer.OnCompletionListener {
    
    private static final Logger logger = LoggerFactory.getLogger(AudibleNotificationService.class);
    
    protected ItsOnServiceConnector connector;
    
    /**
     * UUID of the notification being played; subclasses must set it before playback because
     * completion and failure always report this field rather than a parameter.
     */
    protected long currentUuid;
    
    /**
     * Returning null means clients cannot bind; the service is only started.
     */
    public IBinder onBind(Intent intent) {return null;}


    public void onCreate() {
        super.onCreate();
        connector = ItsOnServiceConnector.getInstance(this);
        if( connector != null ){
            connector.bind();
        }
    }
    
    public void onDestroy() {
        super.onDestroy();
        if(connector != null) {
            connector.prepare();
        }
    }

    /**
     * Send a NO_ACTION result for a given notification
     * @param uuid the uuid of the notification that has been consumed
     */
    protected final void sendNoActionResult(long uuid)
    {
        // With no connector the result is dropped without any error.
        if(connector != null){
            ParcelableNotificationResult notificationResult = new ParcelableNotificationResult();
            notificationResult.setNotificationUuid(uuid);
            notificationResult.setAction(ParcelableNotificationButton.Action.NO_ACTION);
            // Every NO_ACTION result carries a suppress interval of zero seconds.
            notificationResult.setSuppressIntervalSec(0L);
            connector.sendNotificationResult(notificationResult);
        }
    }

    
    /**
     * Play an audio file via media player
     * @param tempFile the audio content
     */
    final void playAudioFile(File tempFile) {
        try {
            FileInputStream fis = new FileInputStream(tempFile);
            FileDescriptor fd = fis.getFD();
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(fd);
            mp.setOnCompletionListener(this);

            // A partial wake lock keeps the CPU running while the sound plays with the screen off.
            mp.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

            // While a call is ringing or active, the sound goes to the voice-call stream instead
            // of the notification stream.
            if (manager.getCallState() == TelephonyManager.CALL_STATE_IDLE){
                mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            }else{
                mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }
            
            // prepare is synchronous, so a file that cannot be decoded throws here and takes the
            // failure path below.
            mp.prepare();
            mp.start();
        }catch (Exception e) {
            // Any failure, from opening the file to starting playback, reports NO_ACTION for the
            // current notification and stops the service.
            logger.error(e.getMessage());
            sendNoActionResult(currentUuid);
            stopSelf();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The player is released here, on the path where playback ends normally.
        mediaPlayer.release();
        sendNoActionResult(currentUuid);
        stopSelf();
    }

}
