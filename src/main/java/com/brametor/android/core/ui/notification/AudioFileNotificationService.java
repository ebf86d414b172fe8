package com.brametor.android.core.ui.notification;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.brametor.android.api.ParcelableNotification;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioFileNotificationService extends AudibleNotificationService implements MediaPlayer.OnCompletionListener{
    
    static final Logger logger = LoggerFactory.getLogger(AudibleNotificationService.class);
    
    File tempFile;
    
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent == null) {
            return START_NOT_STICKY;
        }
        
        ParcelableNotification notification = null;
        
        Bundle bundle = intent.getExtras();
        if( bundle != null ){
            notification = bundle.getParcelable("NOTIFICATION");
        }
  
        try {
            if( notification == null ) {
                throw new RuntimeException("No notification in bundle, aborting");
            }
            
            if (notification.getAudibleHash() == null) {
                throw new RuntimeException("Audible hash is null, aborting");
            }

            if (connector == null) {
                throw new RuntimeException("Connector is not setup??");
            }
            
            currentUuid = notification.getUuid();    
            
            // Fetch and play the audible off the main thread
            new AudioFileNotificationService$1(this, notification).execute(new Void[]{null, null, null});
        } catch (Exception e) {
            logger.error(e.getMessage());
            sendNoActionResult(currentUuid);
            stopSelf(startId);
        }
        
        return START_STICKY;
    }
    
    public void onDestroy() {
        super.onDestroy();
        if (tempFile != null){
            tempFile.delete();
        }
    }
    

}
