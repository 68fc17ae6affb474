/*
 * Records a stream to a file in the app's files dir. Started with "recoding_file_name" (sic),
 * "downloadUrl" and "minute": a background thread copies the stream into the file until the
 * minutes have passed, the stream ends or stalls for 5 s, then the service stops itself.
 */
package com.evtaza.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RecordingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String file_name = intent.getStringExtra("recoding_file_name");
        String downloadUrl = intent.getStringExtra("downloadUrl");
        long end_time = System.currentTimeMillis() + intent.getIntExtra("minute", 0) * DateUtils.MINUTE_IN_MILLIS;
        File file = new File(getFilesDir(), file_name);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
                // A stalled stream ends the loop with a timeout instead of holding the service.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while (System.currentTimeMillis() < end_time && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                Log.e("RecordingService", "recording failed", e);
            }
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
