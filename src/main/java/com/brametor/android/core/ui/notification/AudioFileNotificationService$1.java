package com.brametor.android.core.ui.notification;

import android.os.AsyncTask;

import com.brametor.android.api.ParcelableNotification;

import java.io.File;
import java.io.FileOutputStream;

final class AudioFileNotificationService$1 extends AsyncTask<Void, Void, Void> {


    /**
     * Reference to the parent service
     */
    private final AudioFileNotificationService service;

    /**
     * The ParcelableNotification that derived this service instance
     */
    private final ParcelableNotification notification;
    

    AudioFileNotificationService$1(AudioFileNotificationService service, ParcelableNotification notification) {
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
            while ((service.connector.isBound() == false) && (tries < 3)) {
                Thread.sleep(1000);
                tries++;
            }
            if (service.connector.isBound() == false) {
                throw new RuntimeException("Could not bind to service");
            }
            byte[] data = service.connector.getAudible(notification.getAudibleHash());
            if (data == null) {
                throw new RuntimeException("Could not get audible data for " + notification.getAudibleHash());
            }
            service.tempFile = File.createTempFile("notification", "mp3", service.getCacheDir());
            FileOutputStream fos = new FileOutputStream(service.tempFile);
            fos.write(data);
            fos.close();
            service.playAudioFile(service.tempFile);
        } catch (Exception e) {
            AudioFileNotificationService.logger.error(e.getMessage());
            service.sendNoActionResult(service.currentUuid);
            service.stopSelf();
        }
        return null;
    }
}
