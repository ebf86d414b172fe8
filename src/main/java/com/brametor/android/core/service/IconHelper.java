/*
 * Downloads icons by key and keeps them as files in an icons folder under the app's files
 * directory. getIcon reads the file and, if it is missing, queues the key through cacheIcon, which
 * skips keys that are already queued or already saved. processQueue starts one worker thread only
 * when none is running. That thread takes keys from processingCache under its lock, fetches
 * ConfigAPI.ICON_PATH plus the key over HTTP, and writes the body to the key's file. When the
 * queue is empty, the thread clears queueStart and ends, so the next queued key starts a new
 * thread.
 */
package com.brametor.android.core.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Icon Helper class to save icons to file and allow image classes to query
 * and cache icons.
 */
public class IconHelper extends BaseHelper {

    /**
     * Set by the constructor; every icon file is this folder plus a separator plus the key, so
     * keys serve as file names.
     */
    static String iconPath;

    private static final boolean CACHE_TO_FILE = true;

    /**
     * Keys waiting for download, in order; its monitor also guards queueStart.
     */
    List<String> processingCache = new ArrayList<String>();
    Set<String> notifySet = new HashSet<String>();

    /**
     * True while a worker thread is running; read and changed only while holding the
     * processingCache lock.
     */
    boolean queueStart = false;

    private Map<String, byte[]> iconCache = new HashMap<String, byte[]>();
    private static IconHelper _instance;

    private IconHelper(Context context) {
    	super (context);
    	iconPath = getContext().getFilesDir().getAbsolutePath() + File.separator + "icons";

    	File iconDir = new File(iconPath);
    	if (!iconDir.exists()) {
    		// mkdir makes only the last folder level, and its result is not checked.
    		iconDir.mkdir();
    	}
    }

    static public IconHelper getInstance(Context context) {
    	// Only the context passed on the first call is kept; later contexts are ignored.
    	if (_instance == null)
    		_instance = new IconHelper(context);
    	return _instance;
    }


    /**
     * Returns at once, and the download runs on the worker thread, so repeated misses for one key
     * queue it only once.
     */
    public void cacheIcon(final String key) {
        synchronized (processingCache) {
            // Check if processing it || exist.
            if (processingCache.contains(key)
            		|| isFileExisted(iconPath + File.separator + key))
                return;

            processingCache.add(key);
            // Called while still holding the lock, so the queueStart check cannot interleave with
            // the worker deciding to stop; otherwise a key added after the worker saw an empty
            // queue might never be fetched.
            processQueue();
        }
    }

    private void processQueue() {
        if (!queueStart) {
            queueStart = true;
            Thread tmpThread = new Thread() {
                @Override
                public void run() {
                    while (true) {
                        String key;
                        synchronized (processingCache) {
                            if (processingCache.isEmpty()) {
                                // Cleared under the same lock as the empty check, so a later
                                // cacheIcon starts a new thread.
                                queueStart = false;
                                break;
                            }
                            // The lock is released before the network call, so callers of
                            // cacheIcon are not blocked during downloads.
                            key = processingCache.remove(0);
                        }
                        String getURL = ConfigAPI.ICON_PATH + key;
                        try {
                            byte[] data = fetch(getURL);
                            // An empty body saves no file, so the next getIcon for this key queues
                            // it again.
                            if (data.length > 0) {

                                String filepath = iconPath + File.separator + key;
                            	saveToFile(filepath, data);

                                if (notifySet.contains(key)) {
                                    // Removed before the broadcast, so a key triggers at most one
                                    // broadcast.
                                    notifySet.remove(key);
                                    sendIconUpdateNotify();
                                }
                            }
                        } catch (MalformedURLException e) {
                            // On failure the key is dropped, not queued again; the next getIcon
                            // miss queues it again.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
            };

            tmpThread.start();
        }
    }

    static byte[] fetch(String urlString) throws IOException {
        Log.d("SERVICEHELPER", "Fetching icon: " + urlString);
        HttpClient httpClient = new DefaultHttpClient();

        HttpGet request = new HttpGet(urlString);
        HttpResponse response;

        response = httpClient.execute(request);
        int status = response.getStatusLine().getStatusCode();
        // For example, a 404 throws here, so an error page is never saved as an icon.
        if (status < 200 || status >= 300) {
            throw new IOException("Unexpected HTTP status " + status + " for " + urlString);
        }
        InputStream ir = response.getEntity().getContent();

        // Read the whole response body
        ByteArrayOutputStream bous = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // Copies up to 1024 bytes per read until read returns -1 or 0.
        while ((len = ir.read(buffer)) > 0) {
            bous.write(buffer, 0, len);
        }

        return bous.toByteArray();
    }

    /** Deletes the saved icons; each is downloaded again when next asked for. */
    public void clearCache() {
        File[] files = new File(iconPath).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Returns null when no file exists yet, after queueing the download, so callers must ask again
     * later.
     */
    public byte[] getIcon(String key) {
    	byte[] data;
    	String baseKey = key;

    	Log.d("SERVICEHELPER", "Key: " + key);

    	key = iconPath + File.separator + key;
    	Log.d("SERVICEHELPER", "Load from: " + key);
    	data = loadFromFile(key);

        if (data == null) {
            // Putting request in queue.
        	this.cacheIcon(baseKey);
        }

        return data;
    }

    /**
     * Takes a full file path and overwrites any existing file; errors are printed, not thrown.
     */
    public void saveToFile(String key, byte[] buffer) {

    	FileOutputStream fos = null;
    	try {
    		fos = new FileOutputStream(key);
    		fos.write(buffer);

    	} catch (FileNotFoundException e) {
    		e.printStackTrace();

    	} catch (IOException e) {
    		e.printStackTrace();

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    // do nothing here
                }
            }
        }
    }

    /**
     * Takes a full path; null means the file is absent, and the array is sized from the file
     * length.
     */
    public byte[] loadFromFile(String key) {
    	byte[] bytes = null;

    	File file = new File(key);
    	if (!file.exists()) {
    		// file does not exist
    		bytes = null;
    	}
    	else {
    		bytes = new byte[(int) file.length()];

    		BufferedInputStream buf = null;
    		try {
    			buf = new BufferedInputStream(new FileInputStream(file));

    			buf.read(bytes, 0, bytes.length);
    			buf.close();

    		} catch (FileNotFoundException e) {
    			e.printStackTrace();

    		} catch (IOException e) {
    			e.printStackTrace();

    		}
    	}

    	return bytes;
    }

    public boolean isFileExisted(String filepath) {
    	File file = new File(filepath);

    	return file.exists();
    }

    final void sendIconUpdateNotify() {
        // The intent carries no extras, so receivers learn only that an icon arrived, not which
        // one.
        context.sendBroadcast(new Intent("com.brametor.android.INTENT_ICON_AVAILABLE"));
    }
}
