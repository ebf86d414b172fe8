/*
 * Plays a notification's audible clip. onStartCommand takes a ParcelableNotification from the
 * NOTIFICATION extra, checks it and the connector, records its UUID and starts a background task.
 * The task waits for the connector to bind, fetches the audio bytes by the notification's audible
 * hash, writes them to a temporary file in the cache directory and passes that file to
 * playAudioFile. tempFile is shared with onDestroy, which deletes it, and any failure reports
 * NO_ACTION and stops the service.
 */
package com.brametor.android.core.ui.notification;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;

import com.brametor.android.api.ParcelableNotification;

import java.io.File;
import java.io.FileOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioFileNotificationService extends AudibleNotificationService implements MediaPlayer.OnCompletionListener{
    
    static final Logger logger = LoggerFactory.getLogger(AudibleNotificationService.class);
    
    /**
     * Set by the background task; onDestroy deletes whichever file it refers to last.
     */
    File tempFile;
    
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        super.onStartCommand(intent, flags, startId);
        // A null intent arrives when the system restarts this sticky service; with nothing to play
        // it asks not to be restarted again.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        
        ParcelableNotification notification = null;
        
        Bundle bundle = intent.getExtras();
        if( bundle != null ){
            notification = bundle.getParcelable("NOTIFICATION");
        }
  
        try {
            // Missing data is turned into exceptions, so all three checks share the single failure
            // path below.
            if( notification == null ) {
                throw new RuntimeException("No notification in bundle, aborting");
            }
            
            if (notification.getAudibleHash() == null) {
                throw new RuntimeException("Audible hash is null, aborting");
            }

            if (connector == null) {
                throw new RuntimeException("Connector is not setup??");
            }
            
            // Set before the task starts because the task's failure path and the base class's
            // playback callbacks report on currentUuid.
            currentUuid = notification.getUuid();    
            
            // Fetch and play the audible off the main thread
            new AudioDownloadTask(this, notification).execute(new Void[]{null, null, null});
        } catch (Exception e) {
            logger.error(e.getMessage());
            // If a check fails before currentUuid is set, this reports whatever the field already
            // held, 0 on a fresh service.
            sendNoActionResult(currentUuid);
            // stopSelf(int) stops the service only if startId is the most recent start request.
            stopSelf(startId);
        }
        
        return START_STICKY;
    }
    
    public void onDestroy() {
        super.onDestroy();
        if (tempFile != null){
            // The downloaded clip is removed when the service is destroyed, whether playback
            // finished or failed.
            tempFile.delete();
        }
    }
    

    /**
     * The three null arguments passed to execute are ignored by doInBackground.
     */
    static final class AudioDownloadTask extends AsyncTask<Void, Void, Void> {


        /**
         * Reference to the parent service
         */
        private final AudioFileNotificationService service;

        /**
         * The ParcelableNotification that derived this service instance
         */
        private final ParcelableNotification notification;
        

        AudioDownloadTask(AudioFileNotificationService service, ParcelableNotification notification) {
            this.service = service;
            this.notification = notification;
        }


        
        protected final Void doInBackground(Void... params) {
            return downloadAudio();
        }
        
        private Void downloadAudio() {
            try {
                // Wait until connected to the service, bail after 3 tries
                int tries = 0;
                // Polls the bind state once a second, sleeping at most three times: tries goes 0,
                // 1, 2, so the wait ends after about three seconds.
                while ((service.connector.isBound() == false) && (tries < 3)) {
                    Thread.sleep(1000);
                    tries++;
                }
                if (service.connector.isBound() == false) {
                    throw new RuntimeException("Could not bind to service");
                }
                // The fetch is keyed by the audible hash that onStartCommand already checked for
                // null.
                byte[] data = service.connector.getAudible(notification.getAudibleHash());
                if (data == null) {
                    throw new RuntimeException("Could not get audible data for " + notification.getAudibleHash());
                }
                // The reference is stored on the service so that onDestroy can delete the file.
                service.tempFile = File.createTempFile("notification", "mp3", service.getCacheDir());
                FileOutputStream fos = new FileOutputStream(service.tempFile);
                fos.write(data);
                fos.close();
                // After playback starts, the base class's onCompletion reports NO_ACTION and stops
                // the service.
                service.playAudioFile(service.tempFile);
            } catch (Exception e) {
                AudioFileNotificationService.logger.error(e.getMessage());
                // stopSelf() without a startId stops the service even if newer start requests are
                // pending.
                service.sendNoActionResult(service.currentUuid);
                service.stopSelf();
            }
            return null;
        }
    }

}
