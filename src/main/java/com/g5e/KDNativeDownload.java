/*
 * A static map from URL to download lets query find a running download, and persistent downloads
 * also store the URL-to-path pair in private preferences. run writes to finalPath + ".part" and
 * renames it when done. m_State, m_Received and m_Total are volatile so that other threads can
 * poll them. A failure or cancel drops the download from the map and the preferences, so a later
 * query returns null; a completed download stays.
 */
package com.g5e;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * A download of the URL `id` into `finalPath` that native code creates and polls. It runs on the
 * dispatch pool under a wake lock; the file appears at finalPath only once it is complete. A
 * persistent download is remembered across processes, so query finds it again.
 */
public class KDNativeDownload implements Runnable
{
    public static final int STATE_RUNNING = 0;
    public static final int STATE_COMPLETED = 1;
    public static final int STATE_FAILED = 2;

    private static final String PREFS = "KDNativeDownload";

    /**
     * Guarded by its own monitor; a second create for the same URL replaces the entry without
     * stopping the earlier download.
     */
    private static final Map<String, KDNativeDownload> s_Downloads = new HashMap<>();

    private final KDNativeContext m_NativeContext;
    private final String m_Id;
    private final String m_FinalPath;
    private final boolean m_Persistent;

    private volatile int m_State = STATE_RUNNING;
    private volatile long m_Received;
    /**
     * Stays -1 until the response arrives, and stays -1 when the server sends no length.
     */
    private volatile long m_Total = -1;
    private volatile boolean m_Cancelled;

    private KDNativeDownload(KDNativeContext nativeContext, String id, String finalPath, boolean persistent) {
        m_NativeContext = nativeContext;
        m_Id = id;
        m_FinalPath = finalPath;
        m_Persistent = persistent;
    }

    static KDNativeDownload create(KDNativeContext nativeContext, String id, String finalPath, boolean persistent) {
        KDNativeDownload download = new KDNativeDownload(nativeContext, id, finalPath, persistent);

        synchronized (s_Downloads) {
            s_Downloads.put(id, download);
        }

        if (persistent) {
            // Stored before the work starts, so a download whose process died is started again by
            // query.
            prefs(nativeContext).edit().putString(id, finalPath).commit();
        }

        KDNativeContext.dispatchExecutor.execute(download);
        return download;
    }

    static KDNativeDownload query(KDNativeContext nativeContext, String id) {
        synchronized (s_Downloads) {
            KDNativeDownload download = s_Downloads.get(id);

            if (download != null) {
                return download;
            }
        }

        String finalPath = prefs(nativeContext).getString(id, null);

        if (finalPath == null) {
            return null;
        }

        // A persistent download of an earlier process: complete if its file is there, else it is
        // started again.
        if (!new File(finalPath).isFile()) {
            return create(nativeContext, id, finalPath, true);
        }

        KDNativeDownload download = new KDNativeDownload(nativeContext, id, finalPath, true);
        // Example: a 5000-byte file from an earlier process reports COMPLETED with 5000 of 5000
        // bytes; this object is not put in the map and never runs.
        download.m_Total = download.m_Received = new File(finalPath).length();
        download.m_State = STATE_COMPLETED;
        return download;
    }

    private static SharedPreferences prefs(KDNativeContext nativeContext) {
        return nativeContext.getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getId() {
        return m_Id;
    }

    public String getFinalPath() {
        return m_FinalPath;
    }

    public int getState() {
        return m_State;
    }

    public long getBytesReceived() {
        return m_Received;
    }

    public long getBytesTotal() {
        return m_Total;
    }

    public void cancel() {
        // Cancelling a running download stops it at its next chunk; cancelling a completed one
        // only drops its record, and its file stays.
        m_Cancelled = true;
        forget();
    }

    private void forget() {
        synchronized (s_Downloads) {
            s_Downloads.remove(m_Id);
        }

        if (m_Persistent) {
            prefs(m_NativeContext).edit().remove(m_Id).commit();
        }
    }

    @Override
    public void run() {
        // Paired with endOperation in the outer finally, so every exit path releases it.
        Object operation = m_NativeContext.beginOperation("KDNativeDownload");
        File file = new File(m_FinalPath);
        File partial = new File(m_FinalPath + ".part");

        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(m_Id).openConnection();

            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException(m_Id + ": HTTP " + connection.getResponseCode());
                }

                m_Total = connection.getContentLengthLong();

                // finalPath may have no directory part, and then getParentFile is null.
                if (partial.getParentFile() != null) {
                    partial.getParentFile().mkdirs();
                }

                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                    byte[] buffer = new byte[65536];

                    for (int n; (n = in.read(buffer)) > 0; ) {
                        // The flag is read after each read returns, so up to one more chunk is
                        // read before a cancel stops the loop.
                        if (m_Cancelled) {
                            throw new IOException("cancelled");
                        }

                        out.write(buffer, 0, n);
                        // Only this worker thread writes m_Received, so the non-atomic += on the
                        // volatile field loses no counts.
                        m_Received += n;
                    }
                }
            } finally {
                connection.disconnect();
            }

            // renameTo reports failure by returning false rather than throwing, so the failure is
            // turned into an IOException to share the failure path below.
            if (!partial.renameTo(file)) {
                throw new IOException("cannot move " + partial + " to " + file);
            }

            m_State = STATE_COMPLETED;
        } catch (IOException ex) {
            // A cancel also ends here: the partial file is deleted, the state becomes FAILED and
            // forget runs again, which does no harm after cancel.
            partial.delete();
            m_State = STATE_FAILED;
            forget();
        } finally {
            m_NativeContext.endOperation(operation);
        }
    }
}
