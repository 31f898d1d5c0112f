/*
 * Background service that reports package removals and exposes IHelperService to binding clients,
 * backed by native code. onCreate loads a native library, starts a KDNativeContext and calls
 * nativeCreate; onDestroy undoes these in reverse order and then ends the process. Work enqueued
 * through enqueueWork reaches onHandleWork. For a fully removed package, it builds an uninstall
 * message and sends it through the same native binder implementation.
 */
package com.g5e.xpromo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.g5e.KDNativeContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class IsolatedHelperService extends JobIntentService {

    /**
     * JobIntentService needs one fixed job ID for all work enqueued for this class.
     */
    public static final int JOB_ID = 1000;
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, IsolatedHelperService.class, JOB_ID, work);
    }

    private native void nativeCreate();
    private native void nativeDestroy();

    private KDNativeContext m_NativeContext;
    private final IHelperService.Stub m_Binder = new Impl();

    @Override
    public IBinder onBind(Intent intent) {
        // Binding with the IHelperService class name as the action returns the native-backed
        // binder; any other intent gets JobIntentService's own binder.
        return IHelperService.class.getName().equals(intent.getAction()) ? m_Binder : super.onBind(intent);
    }

    @Override
    public void onCreate() {
        try {
            // Library names are tried in order: xpromo, xpromo_unity, the manifest's
            // android.app.lib_name meta-data, then main; a failure at the last step is not caught.
            System.loadLibrary("xpromo");
        } catch(Throwable ignored) {
            try{
                System.loadLibrary("xpromo_unity");
            } catch(Throwable ignored2) {
                try {
                    System.loadLibrary(
                            getPackageManager()
                                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                                    .metaData
                                    .get("android.app.lib_name").toString());
                } catch (Throwable ignored3) {
                    System.loadLibrary("main");
                }
            }
        }
        // The native context is started before nativeCreate, and onDestroy stops it only after
        // nativeDestroy.
        m_NativeContext = new KDNativeContext(this);
        m_NativeContext.start();
        nativeCreate();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        nativeDestroy();
        m_NativeContext.stop();
        m_NativeContext = null;
        super.onDestroy();
        // Ends the whole process once the service is destroyed.
        System.exit(0);
    }

    @SuppressLint("SimpleDateFormat")
    private void onHandleUninstall(Intent intent) {
        String playgroundId = "";
        try {
            // If the JSON cannot be read or has no id, playgroundId stays empty and the report is
            // still sent.
            playgroundId = new JSONObject(m_Binder.getPlaygroundJson()).getString("id");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            // Drops the 8-character package: scheme prefix of the removal intent's data, so
            // package:a.b.c yields a.b.c.
            String app_id = intent.getData().toString().substring(8);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            // Produces one line: a bracketed timestamp, then uninstall_android with the removed
            // package, this app's package and the playground id, ending in a newline.
            String message = "[" + sdf.format(new Date()) + " GMT] uninstall_android('" + app_id +"', '" +getPackageName()+ "', '" + playgroundId +"')\n";
            Log.d("xpromo.helper", message);
            // Calls the native implementation directly rather than through a Binder transaction.
            m_Binder.sendReport("com.g5e.uninstalltracker", message);
        } catch(Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log.d("xpromo.helper", intent.toString());
        // Other intents are only logged.
        if(Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(intent.getAction())) {
            onHandleUninstall(intent);

        }
    }

    /**
     * Both methods are native; remote clients reach them through Stub.onTransact.
     */
    private class Impl extends IHelperService.Stub {
        public native boolean sendReport(String destination, String message);
        public native String getPlaygroundJson();
    }
}
