package com.brametor.android.core.ui.notification;

import android.content.Context;
import android.os.AsyncTask;
import android.speech.tts.TextToSpeech;

import com.brametor.android.api.ParcelableNotification;

import java.io.File;
import java.util.HashMap;

final class TTSNotificationService$1 extends AsyncTask<Void, Void, Void> {
    /**
     * Reference to the parent service
     */
    private final TTSNotificationService service;

    /**
     * The ParcelableNotification that derived this service instance
     */
    private final ParcelableNotification notification;
    

    TTSNotificationService$1(TTSNotificationService service, ParcelableNotification notification) {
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
            while ((service.initialized == false) && (tries < 3)) {
                Thread.sleep(1000);
                tries++;
            }
            if (service.initialized == false) {
                throw new RuntimeException("Could not initialize tts");
            }
            service.tempFile = File.createTempFile("notification", null, service.getDir("soundfiles", Context.MODE_PRIVATE));
            HashMap<String, String> parms = new HashMap<String, String>();
            parms.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "somestringid");
            if (service.tts.synthesizeToFile(notification.getTextToSpeech(), parms, service.tempFile.getAbsolutePath()) == service.tts.ERROR) {
                throw new RuntimeException("Could not synthesize tts");
            }
        } catch (Exception e) {
            TTSNotificationService.logger.error(e.getMessage());
            service.sendNoActionResult(service.currentUuid);
            service.stopSelf();
        }
        return null;
    }

}
