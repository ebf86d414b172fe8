/*
 * Speaks a notification's text aloud. The TextToSpeech engine is created in onCreate, and onInit
 * marks it ready and registers this service for utterance completion. onStartCommand pulls the
 * notification from the NOTIFICATION extra, records its UUID and starts a background task that
 * waits for initialization and then synthesizes the text into a temporary file. When the engine
 * reports the utterance finished, onUtteranceCompleted plays that file through the base class,
 * which reports NO_ACTION and stops. The initialized flag and tempFile are shared between the main
 * thread, the engine callbacks and the worker.
 */
package com.brametor.android.core.ui.notification;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.brametor.android.api.ParcelableNotification;

import java.io.File;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TTSNotificationService extends AudibleNotificationService implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
    
    static final Logger logger = LoggerFactory.getLogger(TTSNotificationService.class);

    TextToSpeech tts = null;
    
    /**
     * Set in onInit regardless of the result code, so an engine that failed to start still counts
     * as initialized.
     */
    boolean initialized = false;
    
    File tempFile;

    
    public void onInit(final int result) {
        initialized = true;
        // The completion listener is registered here, after the engine has called back, rather
        // than in onCreate.
        tts.setOnUtteranceCompletedListener(this);
    }

    public int onStartCommand(final Intent intent, int flags, final int startId) {
        super.onStartCommand(intent, flags, startId);
        
        // A null intent arrives when the system restarts this sticky service; with nothing to
        // speak it asks not to be restarted again.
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
            
            // Only the presence of text is checked, so an empty string still goes on to synthesis.
            if (notification.getTextToSpeech() == null) {
                throw new RuntimeException("Text to speed text is null, aborting");
            }
                                
            // Set before the task starts because the failure paths and the playback callbacks
            // report on currentUuid.
            currentUuid = notification.getUuid();  
            
            // Synthesize the speech off the main thread
            new SpeechSynthesisTask(this, notification).execute(new Void[]{null, null, null});
        } catch (Exception e) {
            logger.error(e.getMessage());
            sendNoActionResult(currentUuid);
            stopSelf(startId);
        }

        return START_STICKY;
    }
    
    @Override
    public void onUtteranceCompleted(String uttId) {
        // Called by the engine once the file is written; tempFile holds the path the worker
        // synthesized into.
        playAudioFile(tempFile);
    }
    
    public void onCreate() {
        super.onCreate();
        // Construction starts engine initialization asynchronously, and onInit arrives later with
        // this service as the listener.
        tts = new TextToSpeech(this, this);
    }
    
    public void onDestroy() {
        super.onDestroy();
        // Releases the engine before deleting the synthesized file.
        tts.shutdown();
        if (tempFile != null){
            tempFile.delete();
        }
    }


    static final class SpeechSynthesisTask extends AsyncTask<Void, Void, Void> {
        /**
         * Reference to the parent service
         */
        private final TTSNotificationService service;

        /**
         * The ParcelableNotification that derived this service instance
         */
        private final ParcelableNotification notification;
        

        SpeechSynthesisTask(TTSNotificationService service, ParcelableNotification notification) {
            this.service = service;
            this.notification = notification;
        }

        protected final Void doInBackground(Void... params) {
            return synthesizeSpeech();
        }
        
        private Void synthesizeSpeech() {
            try {
                // Wait until initialized, checking every second, bail after 3 attempts
                int tries = 0;
                // Waits for onInit with up to three one-second sleeps, about three seconds in all.
                while ((service.initialized == false) && (tries < 3)) {
                    Thread.sleep(1000);
                    tries++;
                }
                if (service.initialized == false) {
                    throw new RuntimeException("Could not initialize tts");
                }
                // Files go in the app-private soundfiles directory, and the null suffix gives the
                // default temp-file suffix.
                service.tempFile = File.createTempFile("notification", null, service.getDir("soundfiles", Context.MODE_PRIVATE));
                HashMap<String, String> parms = new HashMap<String, String>();
                // The utterance id is set because completion callbacks are delivered only for
                // requests that carry one.
                parms.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "somestringid");
                // synthesizeToFile only queues the request, so success here means playback waits
                // for onUtteranceCompleted.
                if (service.tts.synthesizeToFile(notification.getTextToSpeech(), parms, service.tempFile.getAbsolutePath()) == service.tts.ERROR) {
                    throw new RuntimeException("Could not synthesize tts");
                }
            } catch (Exception e) {
                TTSNotificationService.logger.error(e.getMessage());
                // Any failure reports NO_ACTION for the current notification and stops the
                // service, even if newer starts are pending.
                service.sendNoActionResult(service.currentUuid);
                service.stopSelf();
            }
            return null;
        }

    }

}
