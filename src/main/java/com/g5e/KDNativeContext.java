/*
 * Bridges an Android Context, usually the hosting Activity, to a native runtime: start() copies
 * manifest meta-data, launch extras and app paths into native environment variables before native
 * init, and stop() shuts the native side down. Activity callbacks for configuration, activity
 * results, new intents and permission results are forwarded to public listener sets, and a
 * configuration change calls the native display-changed hook only when size or cutout really
 * differ. The other package-private methods answer native queries (display, languages, country,
 * permissions) and create window, store, download and notification wrappers. Background work runs
 * on two shared static executors, while main-thread work goes through the native
 * dispatchMainAsync.
 */
package com.g5e;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Objects;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

///////////////////////////////////////////////////////////////////////////

public 
class KDNativeContext
{
    /*---------------
    constructor
    ---------------*/

    public 
    KDNativeContext (
        Context context
    ){
        // Activity-specific features such as window flags, permissions, the cutout, toasts and
        // activity meta-data depend on this context being an Activity; getActivity() yields null
        // otherwise.
        m_Context = context;
    }



    /*---------------
    Android Activity
    Lifecycle forwarding
    ---------------*/

    public void
    start()
    {
        // init() must finish before kdInitNative so the environment variables it sets are already
        // in place. Any checked exception, such as a missing package entry, is rethrown as an
        // Error, and the OBB checks throw Error directly, so startup stops instead of running with
        // partial configuration.
        try {
            this.init();
        } catch (Exception e) {
            throw new Error(e);
        }

        this.kdInitNative();
    }

    /**
     * Only tears down the native side; the listener sets and the static executors are not touched.
     */
    public void
    stop()
    {
        this.kdShutdownNative();
    }

    /**
     * Does nothing without an Activity. Once a cutout has been captured, any call with a non-null
     * config returns early, so passing null is the way to force a fresh read of insets and
     * metrics.
     */
    public void
    onConfigurationChanged(
        Configuration config
    ){
        Activity activity = this.getActivity();
        
        if (null == activity) {
            return;
        }
        
        if (null != m_DisplayCutout && null != config) {
            // the cutout is already known, skip configuration-driven updates
            return;
        }

        // Kept for comparison with the newly read cutout. Below API 28, or when the decor view has
        // no root insets yet, m_DisplayCutout is left unchanged and therefore compares equal.
        DisplayCutout oldDisplayCutout = m_DisplayCutout;
        
        // grab the new display-cutout information
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();

            if (null != windowInsets) {
                m_DisplayCutout = windowInsets.getDisplayCutout();
            }
        }

        // reset the display information
        DisplayMetrics oldDisplayMetrics = KDUtils.getDisplayMetrics(m_Context);

        // The old metrics must be read before the cache reset; otherwise both reads would return
        // the same fresh values and no change could ever be detected.
        KDUtils.resetDisplayMetricsCache(m_Context);

        DisplayMetrics newDisplayMetrics = KDUtils.getDisplayMetrics(m_Context);

        // test whether the display has actually changed
        if (oldDisplayMetrics.widthPixels == newDisplayMetrics.widthPixels && oldDisplayMetrics.heightPixels == newDisplayMetrics.heightPixels
            && (m_DisplayCutout == oldDisplayCutout || null != m_DisplayCutout && m_DisplayCutout.equals(oldDisplayCutout)))
        {
            // Width, height and cutout are all unchanged (two null cutouts count as equal, as do
            // equal non-null ones), so native code is not notified. A rotation from 1080x2400 to
            // 2400x1080 does not return here.
            return;
        }

        // notify the display-changed event
        kdDisplayChanged();
    }

    public void
    onActivityResult (
        int requestCode,
        int resultCode,
        Intent data
    ){
        // Listeners are called in HashSet order, which is unspecified, and a listener must not add
        // or remove entries in this set during the call, because the set's fail-fast iterator
        // would throw.
        for (KDNativeContext.OnResultListener listener : onResultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void
    onNewIntent(Activity activity, Intent intent){
        for (OnNewIntentListener listener : onNewIntentListeners) {
            listener.onNewIntent(activity, intent);
        }
    }

    public void
    onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // This set includes pending FuturePermission promises; each one ignores request codes
        // other than its own.
        for (ActivityCompat.OnRequestPermissionsResultCallback callback : onPermissionsResultListeners) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /*---------------
    Methods
    ---------------*/

    static
    Class<?>
    kdGetClass(
        String className
    ) throws ClassNotFoundException{
        // Class.forName resolves through the calling class's loader, so native code can look up
        // app classes by their binary name with dots, e.g. com.g5e.KDNativeContext.
        return Class.forName(className);
    }

    public Activity
    getActivity()
    {
        // Null for a non-Activity context. kdGetIdleTimerState, kdSetIdleTimerState and
        // kdOpenURL_market use the result without a check, so they need an Activity context.
        if (m_Context instanceof Activity) {
            return (Activity) m_Context;
        }

        return null;
    }

    private boolean
    kdIsValidCountryCode(
        String value
    ){
        // Only the length is checked: any two-character string passes, e.g. "us" or "US", while ""
        // or "USA" fails.
        return null != value && 2 == value.length();
    }

    Object
    beginOperation(
        String tag
    ){
        // A partial wake lock keeps the CPU running while the screen may turn off, and the tag
        // names it in system diagnostics. The returned lock is the operation handle and must be
        // passed back to endOperation exactly once, since releasing a reference-counted lock that
        // is not held throws.
        PowerManager.WakeLock lock = ((PowerManager) m_Context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);

        lock.acquire();

        return lock;
    }

    void
    endOperation(
        Object operation
    ){
        ((PowerManager.WakeLock) operation).release();
    }

    boolean
    checkPermission(
        String permission
    ){
        // ContextCompat covers the API-level differences. The result is true only for
        // PERMISSION_GRANTED, and the user is never prompted.
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(m_Context, permission);
    }

    KDNativeDispatchSource
    dispatchSourceCreate(
        int type
    ){
        // The type codes are the KD_DISPATCH_SOURCE_TYPE_* constants. An unknown code returns
        // null, as does a network-status source without ACCESS_NETWORK_STATE, so callers must
        // handle null.
        switch (type) {
            case KD_DISPATCH_SOURCE_TYPE_DISPLAYLINK:
                return new KDNativeDisplayLinkSource(m_Context);

            case KD_DISPATCH_SOURCE_TYPE_MEMORYPRESSURE:
                return new KDNativeMemoryPressureSource(m_Context);

            case KD_DISPATCH_SOURCE_TYPE_NETWORKSTATUS:
                if (!checkPermission("android.permission.ACCESS_NETWORK_STATE")) {
                    return null;
                }
                return new KDNativeNetworkStatusSource(m_Context);

            default:
                return null;
        }
    }

    @SuppressWarnings("unused")
    String[]
    enumLanguages()
        throws IOException, XmlPullParserException
    {
        // The result keeps the user's preference order, because user tags form the outer loop and
        // manifest tags only filter them. Each user tag is added once, in its normalized form, if
        // any manifest locale matches it under KDUtils.localesMatch.
        String[] user = enumUserLanguages();
        String[] manifest = enumManifestLanguages();

        List<String> languages = new LinkedList<>();

        for (int u = 0; u != user.length; ++u) {
            Locale userLocale = Locale.forLanguageTag(user[u]);

            for (int m = 0; m != manifest.length; ++m) {
                if (KDUtils.localesMatch(Locale.forLanguageTag(manifest[m]), userLocale)) {
                    String ietf = userLocale.toLanguageTag();

                    if (!languages.contains(ietf))
                    {
                        languages.add(ietf);
                    }
                }
            }
        }

        // last resort
        if (languages.isEmpty()) {
            // When nothing overlaps, or no locales are declared at all, a single en-US entry is
            // returned, so the result is never empty.
            languages.add("en-US");
        }

        return languages.toArray(new String[0]);
    }

    String[]
    enumManifestLanguages()
        throws IOException, XmlPullParserException
    {
        // The comma-separated meta-data list is only a fallback for when no locale_config resource
        // exists; when that resource is present, it takes priority.
        String locales = KDUtils.getMetaDataString(m_Context, "KD_LOCALE_LIST");

        if (null != locales) {
            Log.w("kdLogMessage", "KD_LOCALE_LIST is deprecated, migrate to locale_config.xml");
        }

        @SuppressLint("DiscouragedApi")
        int res = m_Context.getResources().getIdentifier("xml/locale_config", null, m_Context.getPackageName());

        // Zero means there is no xml/locale_config resource. In that case a meta-data value
        // "en,fr-CA" yields ["en", "fr-CA"] with no trimming, and missing meta-data yields an
        // empty array, which enumLanguages turns into en-US.
        if (0 == res) {
            if (null != locales) {
                return locales.split(",");
            }
            return new String[0];
        }

        XmlResourceParser xml = m_Context.getResources().getXml(res);

        List<String> list = new LinkedList<>();

        // try-with-resources closes the parser whether the loop ends normally or throws. Each
        // <locale> start tag adds its android:name attribute in document order, and a tag without
        // that attribute adds null.
        try (xml) {
            for (int type; XmlPullParser.END_DOCUMENT != (type = xml.next());) {
                if (XmlPullParser.START_TAG == type && "locale".equals((xml.getName()))) {
                    list.add(xml.getAttributeValue("http://schemas.android.com/apk/res/android", "name"));
                }
            }
        }

        return list.toArray(new String[0]);
    }

    String[]
    enumUserLanguages()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // API 24 and later return the full adjusted preference list, split from its
            // comma-joined form; older versions expose only the single default locale.
            return LocaleList.getAdjustedDefault().toLanguageTags().split(",");
        }
        return new String[]{ Locale.getDefault().toLanguageTag() };
    }

    KDNativeDownload
    kdCreateDownload(
        String id,
        String finalPath,
        boolean persistent
    ){
        return KDNativeDownload.create(this, id, finalPath, persistent);
    }

    KDNativeNotification
    kdCreateNotification(
        long glueNotification
    ){
        return new KDNativeNotification(m_Context, glueNotification);
    }

    KDNativeStore
    kdCreateStore(
        long glueStore,
        String id
    ) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // The store backend is chosen by marker substrings in the package name, tested in a fixed
        // order. A name containing more than one marker gets the first match, and a name with none
        // gets the default store class.
        String appId = m_Context.getPackageName();

        if (appId.contains(".amzn")) {
            return new KDNativeStore(this, glueStore, com.g5e.amazon.KDStore.class);
        }
        else if (appId.contains(".onestore")) {
            return new KDNativeStore(this, glueStore, com.g5e.onestore.KDStore.class);
        }        
        if (appId.contains(".samsung")) {
            return new KDNativeStore(this, glueStore, com.g5e.samsung.KDStore.class);
        }        
        if (appId.contains(".huawei")) {
            return new KDNativeStore(this, glueStore, com.g5e.huawei.KDStore.class);
        }
        if (appId.contains(".rustore")) {
            return new KDNativeStore(this, glueStore, com.g5e.rustore.KDStore.class);
        }

        return new KDNativeStore(this, glueStore, com.g5e.google.KDStore.class);
    }

    boolean
    kdGetIdleTimerState()
    {
        // True means the idle timer is active, that is, FLAG_KEEP_SCREEN_ON is clear. This needs
        // an Activity context.
        Window win = this.getActivity().getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();

        return (0 == (lp.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
    }

    void
    kdSetIdleTimerState(
        boolean state
    ){
        // This is the inverse mapping: enabling the idle timer clears keep-screen-on, and
        // disabling it sets the flag.
        if (state) {
            this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    boolean
    kdGetVibrateAvailability()
    {
        // hasVibrator reports whether the hardware is present; it does not check the VIBRATE
        // permission.
        Vibrator vibrator = (Vibrator) m_Context.getSystemService(Context.VIBRATOR_SERVICE);

        return vibrator.hasVibrator();
    }

    KDNativeVideoWindow
    kdCreateVideoWindow(
        long glueVideoWindow
    ){
        return new KDNativeVideoWindow(this, glueVideoWindow);
    }

    boolean
    requestPermission(
        String permission
    ) throws InterruptedException, ExecutionException {
        Future<Integer> future = promisePermissions(new String[]{ permission });
        
        if (null == future) {
            return false;
        }

        // Waiting here on the main thread would never finish, because the result is only delivered
        // through a main-thread callback. The request has already been posted above, so the system
        // prompt can still appear while this returns false.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Make sure we're not on the UI thread, or we're going to hang here
            return false;
        }

        // Blocks with no timeout until the result arrives. The result is true only when
        // KDUtils.allZero accepted all grant results.
        return PackageManager.PERMISSION_GRANTED == future.get();
    }

    public Future<Integer>
    promisePermissions(String[] permissions){
        // Returns null without an Activity; otherwise returns a promise whose request code is
        // unique to that instance.
        final Activity activity = this.getActivity();
        
        if (null == activity) {
            return null;
        }

        final FuturePermission promise = new FuturePermission() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

                if (isDone()) {
                    final ActivityCompat.OnRequestPermissionsResultCallback self = this;

                    // Removal is posted to the main queue instead of done inline, so the set is
                    // not changed from inside the loop in onRequestPermissionsResult that is
                    // calling this method.
                    KDNativeContext.dispatchMainAsync(()->{
                        onPermissionsResultListeners.remove(self);
                    });
                }
            }
        };

        // Registration and the system request happen together on the main thread, so the promise
        // is in the set before any result for its request code can be delivered.
        dispatchMainAsync(()->{
            onPermissionsResultListeners.add(promise);

            ActivityCompat.requestPermissions(activity, permissions, promise.requestCode);
        });

        return promise;
    }

    @SuppressLint("NewApi")
    int[]
    kdQueryAttrib_SAFEAREA()
    {
        DisplayMetrics dm = KDUtils.getDisplayMetrics(m_Context);

        // default to fullscreen
        int x = 0;
        int y = 0;
        int w = dm.widthPixels;
        int h = dm.heightPixels;

        // m_DisplayCutout is null until a cutout is captured, and the inset API is absent below
        // level 28; in either case the call throws and selects the fallback. With insets left 0,
        // top 100, right 0 and bottom 50 on a 1080x2400 screen, the result is {0, 100, 1080,
        // 2250}.
        try {
            x = m_DisplayCutout.getSafeInsetLeft();
            y += m_DisplayCutout.getSafeInsetTop();

            w -= m_DisplayCutout.getSafeInsetLeft() + m_DisplayCutout.getSafeInsetRight();
            h -= m_DisplayCutout.getSafeInsetTop() + m_DisplayCutout.getSafeInsetBottom();
        } catch (Throwable e) {
            // fallback to deriving the safe-region from the aspect-ratio
            int ar = 16;
            int ah = 9;

            // The fallback insets each end of the long axis by a quarter of the excess over a 16:9
            // long side. For 1080x2400, the 16:9 long side is 1080*16/9 = 1920, the excess is 480
            // and the inset is 120, so portrait gives {0, 120, 1080, 2160}. Screens no longer than
            // 16:9 get no inset, because the excess is clamped at zero.
            int h2 = Math.max(dm.widthPixels, dm.heightPixels);
            int w2 = Math.min(dm.widthPixels, dm.heightPixels);

            int e2 = Math.max(0, h2 - ((w2 * ar) / ah));
            e2 /= 4;

            // The inset goes on the long axis: left and right in landscape, top and bottom in
            // portrait or on a square screen.
            if (dm.widthPixels > dm.heightPixels) {
                x += e2;
                w -= e2 + e2;
            } else {
                y += e2;
                h -= e2 + e2;
            }
        }

        // The order is x, y, width, height, all in pixels.
        return new int[] { x, y, w, h };
    }

    int
    kdQueryAttrib_DPI()
    {
        DisplayMetrics metrics = KDUtils.getDisplayMetrics(m_Context);
        
        // The cast applies to the float sum before the integer division: xdpi 400.5 and ydpi 401.2
        // give (int) 801.7 = 801, and 801 / 2 = 400.
        return (int) (metrics.xdpi + metrics.ydpi) / 2;
    }

    int
    kdQueryAttrib_HEIGHT()
    {
        return KDUtils.getDisplayMetrics(m_Context).heightPixels;
    }

    int
    kdQueryAttrib_WIDTH()
    {
        return KDUtils.getDisplayMetrics(m_Context).widthPixels;
    }

    KDNativeDownload
    kdQueryDownload(
        String id
    ){
        return KDNativeDownload.query(this, id);
    }

    String
    kdQueryNotificationLaunchTag()
    {
        return KDNativeNotification.queryLaunch(m_Context);
    }

    Object[]
    kdQueryScheduledNotifications()
    {
        return KDNativeNotification.queryScheduledNotifications(m_Context);
    }

    String 
    kdQueryWebWindowVersion()
        throws PackageManager.NameNotFoundException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException
    {
        // requireNonNull throws NullPointerException when no current WebView package is reported.
        PackageInfo info = KDNativeWebWindow.Query.getCurrentWebViewPackage(m_Context);
 
        return Objects.requireNonNull(info).versionName;
    }

    KDNativeWebWindow
    kdCreateWebWindow(
        long glueWebWindow
    ){
        return new KDNativeWebWindow(m_Context, glueWebWindow);
    }

    KDNativeWindow
    kdCreateWindow(
        long glueWindow
    ){
        return new KDNativeWindow(m_Context, glueWindow);
    }

    static
    void
    dispatchGlobalAfter(
        int queue,
        long delta,
        long callback, 
        long context
    ){
        // delta is in nanoseconds. When it elapses on the single scheduler thread, the callback is
        // handed to dispatchGlobalAsync, so it runs on the pool and the scheduler stays free for
        // other timers.
        dispatchDelayer.schedule(
            ()->{
                dispatchGlobalAsync(queue, callback, context);
            }, 
            delta, 
            TimeUnit.NANOSECONDS
        );
    }

    static
    void
    dispatchGlobalAsync(
        int queue, 
        long callback, 
        long context
    ){
        // KDNativeCallback.obtain wraps the native callback pointer, its context and the queue id
        // into a task for the shared pool.
        dispatchExecutor.execute(KDNativeCallback.obtain(callback, context, queue));
    }

    public static native 
    void dispatchMainAsync(
        Runnable runnable
    );

    public static native 
    void dispatchMainPump();

    /**
     * These are the native type codes that dispatchSourceCreate accepts.
     */
    static
    final int KD_DISPATCH_SOURCE_TYPE_DISPLAYLINK = 0;
    static
    final int KD_DISPATCH_SOURCE_TYPE_MEMORYPRESSURE = 1;
    static
    final int KD_DISPATCH_SOURCE_TYPE_NETWORKSTATUS = 2;



    /*---------------
    JNI Internal
    ---------------*/

    private native
    void
    kdOpenURL_done(
        long requestId,
        int responseCode
    );

    /**
     * Reports completion to native code exactly once per call: 0 after the activity was started,
     * or 1 if building the intent or starting the activity threw.
     */
    private void
    kdOpenURL_generic(
        long requestId,
        String url
    ){
        try {
            m_Context.startActivity(KDUtils.createIntentFromUrl(url));

            this.kdOpenURL_done(requestId, 0);
        } catch (Throwable e) {
            e.printStackTrace();

            this.kdOpenURL_done(requestId, 1);
        }
    }

    private void
    kdOpenURL_market(
        final long requestId,
        final String url,
        final String storeName
    ) throws IOException{
        // Direct store-page URLs for the two known stores, over http or https, skip the network
        // lookup and open immediately.
        if (url.startsWith("http://play.google.com/store/apps/details?")) {
            this.kdOpenURL_generic(requestId, url);
        }
        else if (url.startsWith("http://www.amazon.com/gp/mas/dl/android?")) {
            this.kdOpenURL_generic(requestId, url);
        }
        else if (url.startsWith("https://play.google.com/store/apps/details?")) {
            this.kdOpenURL_generic(requestId, url);
        }
        else if (url.startsWith("https://www.amazon.com/gp/mas/dl/android?")) {
            this.kdOpenURL_generic(requestId, url);
        } else {
            // Any other URL is resolved by requesting it with automatic redirects turned off.
            // openConnection does not connect yet, so the request is only made by getResponseCode
            // inside the background task.
            final HttpURLConnection connection = (HttpURLConnection) (new URL(url).openConnection());

            connection.setInstanceFollowRedirects(false); // redirects are followed manually below
            
            // The progress toast is skipped on API level 25 only. It is posted to the UI thread
            // because this method also runs on the background task when it follows a redirect.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) { 
                this.getActivity().runOnUiThread(()->{
                    Toast.makeText(m_Context, String.format(KDUtils.getLocalized("contacting_%s"), storeName), Toast.LENGTH_SHORT).show();
                });
            }

            AsyncTask.execute(()->{
                String destUrl = connection.getURL().toString();

                try {
                    int responseCode = connection.getResponseCode();

                    // Only 301 and 302 are followed, by recursing with the Location header; each
                    // hop starts a new background task and posts the toast again. Any other
                    // status, including 303 or 307, opens the current URL as it is.
                    if (HttpURLConnection.HTTP_MOVED_PERM != responseCode && HttpURLConnection.HTTP_MOVED_TEMP != responseCode) {
                        kdOpenURL_generic(requestId, destUrl);
                    } else {
                        destUrl = connection.getHeaderField("Location");

                        // follow the redirect
                        kdOpenURL_market(requestId, destUrl, storeName);
                    }
                } catch (Throwable ignored) {
                    // On any failure, including a missing Location header, the last known URL is
                    // passed to the generic open, so kdOpenURL_done is still reached.
                    kdOpenURL_generic(requestId, destUrl);
                } finally {
                    // Runs after both the direct open and the recursive call; a recursive hop
                    // opens its own connection.
                    connection.disconnect();
                }
            });
        }
    }

    /*---------------
    Internals
    ---------------*/

    private 
    void init()
        throws PackageManager.NameNotFoundException
    {
        // Values are applied in this order: application meta-data, activity meta-data,
        // launch-intent extras, then the fixed path and device keys, all through kdSetenvNative.
        PackageManager packageManager = m_Context.getPackageManager();

        // Load package information
        ApplicationInfo appInfo = packageManager.getApplicationInfo(m_Context.getPackageName(), PackageManager.GET_META_DATA);

        // Pull info from the application element in the manifest
        if (null != appInfo.metaData) {
            kdSetenvBundle(appInfo.metaData);
        }

        // Pull info from the activity element in the manifest
        Intent intent = (m_Context instanceof Activity)? ((Activity) m_Context).getIntent() : null;

        if (null != intent) {
            // For an explicit launch, the intent's component names this activity, and its own
            // meta-data is read with it.
            ActivityInfo activityInfo = packageManager.getActivityInfo(intent.getComponent(), PackageManager.GET_META_DATA);

            if (null != activityInfo.metaData) {
                kdSetenvBundle(activityInfo.metaData);
            }

            // Pull info from the launch intent extras
            Bundle extras = intent.getExtras();

            if (null != extras) {
                kdSetenvBundle(extras);

                // Check OBB files exist
                if (extras.containsKey("KD_OBB_PATH")) {
                    // An OBB path given in the extras must be readable; otherwise startup stops
                    // with an Error naming the path.
                    String path = extras.get("KD_OBB_PATH").toString();

                    if (!(new File(path)).canRead()) {
                        throw new Error("can't read " + path);
                    }
                }

                if (extras.containsKey("KD_OBB_PATCH_PATH")) {
                    String path = extras.get("KD_OBB_PATCH_PATH").toString();

                    if (!(new File(path)).canRead()) {
                        throw new Error("can't read " + path);
                    }
                }
            }
        }

        kdSetenvNative("KD_APK_PATH", m_Context.getApplicationInfo().sourceDir);

        // Each split APK gets a numbered key (KD_APK_SPLIT_PATH0, KD_APK_SPLIT_PATH1, and so on);
        // with no splits the array is null and no such keys are set.
        String[] splitSourceDirs = m_Context.getApplicationInfo().splitSourceDirs;

        if (null != splitSourceDirs) {
            for (int i = 0; i != splitSourceDirs.length; ++i) {
                kdSetenvNative("KD_APK_SPLIT_PATH" + i, splitSourceDirs[i]);
            }
        }

        kdSetenvNative("KD_APP_PATH", m_Context.getApplicationInfo().nativeLibraryDir);

        kdSetenvNative("KD_TMP_PATH", KDUtils.getCacheDirPath(m_Context));

        kdSetenvNative("KD_DATA_PATH", KDUtils.getFilesDirPath(m_Context));
        kdSetenvNative("KD_LOCALDATA_PATH", KDUtils.getExternalFilesDirPath(m_Context));
        
        kdSetenvNative("KD_CACHE_PATH", KDUtils.getExternalCacheDirPath(m_Context));

        kdSetenvNative("KD_APP_ID", m_Context.getPackageName());
        kdSetenvNative("KD_UDID", KDUtils.getAndroidId(m_Context));

        // The first entry is the device's most preferred ABI.
        String abi = Build.SUPPORTED_ABIS[0];

        kdSetenvNative("KD_ATTRIB_PLATFORM", "Android (" + Build.MANUFACTURER + "; " + Build.MODEL + "; " + Build.BOARD + "; " + abi + ") v" + Build.VERSION.RELEASE);

        // And populate %COMPUTERNAME%
        try {
            // The device name is looked up in the secure settings table first, then in the system
            // table; COMPUTERNAME stays unset if neither has it.
            String name = Settings.Secure.getString(m_Context.getContentResolver(), "bluetooth_name");

            if (null == name) {
                name = Settings.System.getString(m_Context.getContentResolver(), "bluetooth_name");
            }

            if (null != name) {
                kdSetenvNative("COMPUTERNAME", name);
            }
        } catch (Throwable e) {
            e.printStackTrace(); // the device name is optional, keep starting
        }
    }

    private
    native void kdDisplayChanged();

    private native
    void kdInitNative();

    void
    kdOpenURL(
        long requestId,
        String url,
        String storeName
    ){
        try {
            // Only http or https URLs that mention one of the two store hosts take the
            // redirect-resolving path, and the store name is shown in its toast. An exception
            // thrown before the background task starts, such as a malformed URL, falls through to
            // the generic open below.
            if (url.startsWith("http")) {
                if (url.contains("play.google.com")) {
                    this.kdOpenURL_market(requestId, url, "Play Store");
                    return;
                }
                if (url.contains("amazon.com")) {
                    this.kdOpenURL_market(requestId, url, "Amazon Appstore");
                    return;
                }
            }
        }
        catch(Exception ignored) {}

        this.kdOpenURL_generic(requestId, url);
    }

    private native
    int kdOpenAssetFd(String path, long[] out);

    AssetFileDescriptor
    openAssetFd(
        String path
    ) throws FileNotFoundException {
        // The native call fills out[0] with the asset's start offset and out[1] with its length
        // within the returned descriptor, and returns -1 when the asset cannot be opened.
        long[] out = new long[2];
        int fd = kdOpenAssetFd(path, out);

        if(-1 == fd){
            throw new FileNotFoundException("Asset file: "+ path);
        }

        // adoptFd hands ownership of the raw descriptor to the ParcelFileDescriptor, so closing
        // the AssetFileDescriptor also closes it.
        return new AssetFileDescriptor(ParcelFileDescriptor.adoptFd(fd), out[0], out[1]);
    }

    int
    openContentFd(
        String uri,
        String mode
    ) throws FileNotFoundException {
        // detachFd gives the raw descriptor to the caller, who must then close it;
        // openFileDescriptor throws FileNotFoundException when the URI cannot be opened.
        return m_Context.getContentResolver().openFileDescriptor(Uri.parse(uri), mode).detachFd();
    }

    private native
    void kdShutdownNative();

    void
    kdSetenvBundle(
        Bundle bundle
    ){
        // Each non-null value is stored in its toString form, so an integer meta-data value 3
        // becomes "3"; null values are skipped.
        for (String key : bundle.keySet()) {
            Object object = bundle.get(key);

            if (null != object) {
                String value = object.toString();

                if (null != value) {
                    kdSetenvNative(key, value);
                }
            }
        }
    }

    void
    kdShowMessage(
        String title,
        String message,
        String[] choices,
        final long glueHandle
    ){
        // The shared flag makes sure native code hears about the dialog only once: a button click
        // reports first, and the dismiss that follows is then ignored.
        final boolean[] cancelled = new boolean[] { false };

        DialogInterface.OnClickListener listener = (dialog, which) -> {
            if (cancelled[0]) {
                return;
            }

            // Dialog button constants are negative (positive -1, negative -2, neutral -3), so -(1
            // + which) maps them to choice indexes 0, 1 and 2.
            kdShowMessageNative(glueHandle, -(1 + which)); // button
            cancelled[0] = true;

            dialog.dismiss();
        };

        AlertDialog dialog = new AlertDialog.Builder(m_Context).create();
        
        dialog.setTitle(title);
        dialog.setMessage(message);

        dialog.setOnDismissListener(di -> {
            if (cancelled[0]) {
                return;
            }

            // Dismissing without pressing a button, for example with back or a touch outside,
            // reports -1.
            kdShowMessageNative(glueHandle, -1); // dismissed
            cancelled[0] = true;
        });

        // At most three choices are shown and extra entries are ignored; null or empty choices
        // give a dialog with no buttons.
        if (null != choices) {
            if (choices.length > 0) {
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, choices[0], listener);
            }

            if (choices.length > 1) {
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, choices[1], listener);
            }

            if (choices.length > 2) {
                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, choices[2], listener);
            }
        }

        dialog.show();
    }

    private native 
    void kdShowMessageNative(long glueHandle, int button);

    private native
    int kdSetenvNative(String key, String val);

    String
    getPrimaryLanguageOverride()
    {
        return KDNativeApplication.getLanguageOverride(m_Context);
    }

    public String
    getUserCountry()
    {
        try {
            // Sources are tried in order: SIM, mobile network, then configured locale. The first
            // two-letter value is returned, lowercased with Locale.US so the case mapping does not
            // depend on the device locale. Any exception, or no usable value, returns null.
            TelephonyManager telephony = (TelephonyManager) m_Context.getSystemService(Context.TELEPHONY_SERVICE);

            // SIM
            String simCountryIso = telephony.getSimCountryIso();

            if (kdIsValidCountryCode(simCountryIso)) {
                return simCountryIso.toLowerCase(Locale.US);
            }

            // Network
            if (TelephonyManager.PHONE_TYPE_CDMA != telephony.getPhoneType()) {
                String networkCountryIso = telephony.getNetworkCountryIso();

                if (kdIsValidCountryCode(networkCountryIso)) {
                    return networkCountryIso.toLowerCase(Locale.US);
                }
            }

            // Locale
            String country = m_Context.getResources().getConfiguration().locale.getCountry();
            
            if (kdIsValidCountryCode(country)) {
                return country.toLowerCase(Locale.US);
            }
        } catch (Throwable ignored) {}

        return null;
    }

    void
    setPrimaryLanguageOverride(
        String ietfTag
    ){
        KDNativeApplication.setLanguageOverride(m_Context, ietfTag);
    }


    /*---------------
    Types
    ---------------*/

    public interface 
    OnNewIntentListener
    {
        void
        onNewIntent(Activity activity, Intent intent);
    }

    static class
    FuturePermission 
    implements Future<Integer>, ActivityCompat.OnRequestPermissionsResultCallback
    {
        /**
         * Shared by all instances and incremented in the constructor, so each promise takes the
         * next code after this starting value.
         */
        private static int lastRequestCode = 49374;

        final int requestCode;
        private volatile Integer mResult;

        FuturePermission(){
            requestCode = ++lastRequestCode;
        }

        @Override
        public boolean
        cancel(boolean mayInterruptIfRunning) {
            // Cancellation is not supported: this only reports false and leaves the request
            // pending.
            return isCancelled();
        }

        @Override
        public boolean
        isCancelled() {
            // cancellation is not supported
            return false;
        }

        @Override
        public boolean
        isDone() {
            return null != mResult;
        }

        @Override
        public Integer
        get() throws InterruptedException {
          // Waits on this object's monitor until onRequestPermissionsResult stores a result and
          // calls notifyAll; the loop also absorbs spurious wakeups.
          synchronized (this) {
            while (!isDone()) {
              wait();
            }
          }

          return mResult;
        }

        @Override
        public Integer
        get(
            long timeout,
            TimeUnit unit
        ) throws InterruptedException, TimeoutException {
            synchronized (this) {
                while (!isDone()) {
                    // With a positive timeout, a result still missing after one wait throws
                    // TimeoutException. A timeout of 0 becomes wait(0), which waits until a result
                    // arrives.
                    wait(unit.toMillis(timeout));

                    if ((timeout > 0) && !isDone()) {
                        throw new TimeoutException();
                    }
                }
            }

            return mResult;
        }

        @Override
        public void
        onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
        ){
            // Every registered promise receives every result, so each one filters by its own
            // request code.
            if (requestCode != this.requestCode) {
                return;
            }

            synchronized (this) {
                // The result is PERMISSION_GRANTED only when KDUtils.allZero accepts the grant
                // results; otherwise it is PERMISSION_DENIED. It is written under the monitor before
                // notifyAll so waiters in get() see it.
                mResult = KDUtils.allZero(grantResults) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                
                notifyAll();
            }
        }
    }

    public interface
    OnResultListener
    {
        void
        onActivityResult(int requestCode, int resultCode, Intent data);
    }



    /*---------------
    Fields
    ---------------*/

    private 
    DisplayCutout m_DisplayCutout;
    
    /**
     * Set once at construction; every system service, resource and the Activity are reached
     * through it.
     */
    private final 
    Context m_Context;

    /**
     * Receives forwarded onActivityResult calls; other components register and unregister
     * themselves here.
     */
    public final 
    Set<OnResultListener> onResultListeners = new HashSet<>();

    public final 
    Set<OnNewIntentListener> onNewIntentListeners = new HashSet<>();

    /**
     * Holds FuturePermission promises while their request is pending, plus any callbacks
     * registered directly.
     */
    public final 
    Set<ActivityCompat.OnRequestPermissionsResultCallback> onPermissionsResultListeners = new HashSet<>();

    public 
    Runnable onMainLayoutAdded;

    public 
    Runnable onMainLayoutRemoved;

    /**
     * Keeps 8 core threads. The SynchronousQueue holds no tasks, so each submission with no idle
     * thread starts a new one, up to Integer.MAX_VALUE threads, and extra threads end after 60 s
     * idle. CallerRunsPolicy runs a rejected task on the submitting thread.
     */
    static
    final ExecutorService dispatchExecutor = new ThreadPoolExecutor(
        8,
        Integer.MAX_VALUE,
        60L,
        TimeUnit.SECONDS,
        new SynchronousQueue<>(),
        
        r ->{
            return new Thread(r, "KDDispatchQueue");
        },

        new ThreadPoolExecutor.CallerRunsPolicy()
    );

    /**
     * A single daemon thread fires all delayed dispatches in time order, and as a daemon it does
     * not keep the JVM alive.
     */
    static
    final ScheduledExecutorService dispatchDelayer = new ScheduledThreadPoolExecutor(
        1, 
        
        r ->{
            Thread t = new Thread(r, "KDDispatchScheduler");
            t.setDaemon(true);
            return t;
        }
    );
}
