/*
 * Downloads and decodes one image away from the calling thread and reports the outcome through a
 * Play services Task. create checks the URL, start submits the work to an executor the caller
 * supplies, getTask exposes the result, and close cancels the work. The Task is completed with the
 * Bitmap or with the exception thrown while fetching or decoding.
 */
package com.g5e.xpromo.messaging.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Downloads one image of a push on an executor; the result comes through getTask().
 */
public class ImageDownload implements Closeable {

    private static final String TAG = "ImageDownload";

    private final URL url;
    private final TaskCompletionSource<Bitmap> taskCompletionSource = new TaskCompletionSource<>();
    /**
     * Volatile because start and close may run on different threads.
     */
    private volatile Future<?> future;

    private ImageDownload(URL url) {
        this.url = url;
    }

    /**
     * @return null when the URL is empty or malformed
     */
    public static ImageDownload create(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return new ImageDownload(new URL(url));
        } catch (MalformedURLException e) {
            Log.w(TAG, "Not downloading image, bad URL: " + url);
            return null;
        }
    }

    public void start(ExecutorService executor) {
        future = executor.submit(() -> {
            try {
                taskCompletionSource.setResult(download());
            } catch (Exception e) {
                taskCompletionSource.setException(e);
            }
        });
    }

    public Task<Bitmap> getTask() {
        return taskCompletionSource.getTask();
    }

    private Bitmap download() throws IOException {
        try (InputStream stream = url.openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            // decodeStream returns null for data it cannot decode; that null is turned into an
            // IOException so the Task fails.
            if (bitmap == null) {
                throw new IOException("Failed to decode image: " + url);
            }
            return bitmap;
        }
    }

    /**
     * Stops a download still running.
     */
    @Override
    public void close() {
        // Before start, future is null and close does nothing.
        if (future != null) {
            future.cancel(true);
        }
    }
}
