package com.brametor.android.core.ui.notification;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.brametor.android.api.ParcelableNotification;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TTSNotificationService extends AudibleNotificationService implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
    
    static final Logger logger = LoggerFactory.getLogger(TTSNotificationService.class);

    TextToSpeech tts = null;
    
    boolean initialized = false;
    
    File tempFile;

    
    public void onInit(final int result) {
        initialized = true;
        tts.setOnUtteranceCompletedListener(this);
    }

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
            
            if (notification.getTextToSpeech() == null) {
                throw new RuntimeException("Text to speed text is null, aborting");
            }
                                
            currentUuid = notification.getUuid();  
            
            // Synthesize the speech off the main thread
            new TTSNotificationService$1(this, notification).execute(new Void[]{null, null, null});
        } catch (Exception e) {
            logger.error(e.getMessage());
            sendNoActionResult(currentUuid);
            stopSelf(startId);
        }

        return START_STICKY;
    }
    
    @Override
    public void onUtteranceCompleted(String uttId) {
        playAudioFile(tempFile);
    }
    
    public void onCreate() {
        super.onCreate();
        tts = new TextToSpeech(this, this);
    }
    
    public void onDestroy() {
        super.onDestroy();
        tts.shutdown();
        if (tempFile != null){
            tempFile.delete();
        }
    }


}
