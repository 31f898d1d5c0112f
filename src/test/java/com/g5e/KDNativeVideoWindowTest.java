/*
 * Tests KDNativeVideoWindow, a surface view that plays a URL or an engine asset with MediaPlayer
 * and reports to the engine. The Engine shadow turns the native kdHandleError and
 * kdHandlePlaybackFinished into entries in calls. EngineAssets answers kdOpenAssetFd with a real
 * descriptor of a temporary file. realizedVideoWindow builds an activity, realizes window 9 and
 * starts collecting every new MediaPlayer. The tests then fire surfaceCreated by hand and move the
 * ShadowMediaPlayer clock with ShadowLooper.idleMainLooper.
 */
package com.g5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {KDNativeVideoWindowTest.Engine.class, KDNativeVideoWindowTest.EngineAssets.class})
public class KDNativeVideoWindowTest {
    // Shared by both tests and emptied in realizedVideoWindow, so each test sees only its own
    // calls and players.
    static final List<String> calls = new ArrayList<>();
    static final List<MediaPlayer> players = new ArrayList<>();

    @Implements(KDNativeVideoWindow.class)
    public static class Engine extends ShadowSurfaceView {
        /**
         * Each entry records the handle given to kdCreateVideoWindow, 9 in these tests.
         */
        @Implementation protected static void kdHandleError(long h) { calls.add("error " + h); }
        @Implementation protected static void kdHandlePlaybackFinished(long h) { calls.add("finished " + h); }
    }

    /**
     * The engine's assets: intro.mp4 is 32 bytes at offset 16 of its package file; nothing else is there. (Passing a
     * descriptor's number needs the JVM options --add-opens java.base/java.io and --add-exports java.base/jdk.internal.access.)
     */
    @Implements(KDNativeContext.class)
    public static class EngineAssets extends kdengine.ShadowKDNativeContext {
        /**
         * Kept in a static field so the file, and with it the returned descriptor number, stays
         * open after the method returns.
         */
        static RandomAccessFile apk;

        @Implementation
        protected int kdOpenAssetFd(String path, long[] out) throws Exception {
            if (!path.equals("intro.mp4"))
                return -1;
            // The file is 48 zero bytes, so the asset range of offset 16 plus length 32 ends
            // exactly at its end.
            File file = File.createTempFile("package", ".apk");
            file.deleteOnExit();
            Files.write(file.toPath(), new byte[48]);
            apk = new RandomAccessFile(file, "r");
            // out[0] receives the offset and out[1] the length of the asset inside the file; the
            // return value is the descriptor number.
            out[0] = 16;
            out[1] = 32;
            // FileDescriptor keeps the number in a private int field named fd, which is read by
            // reflection.
            Field fd = FileDescriptor.class.getDeclaredField("fd");
            fd.setAccessible(true);
            return fd.getInt(apk.getFD());
        }
    }

    static KDNativeVideoWindow realizedVideoWindow() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        KDNativeVideoWindow video = KDNativeWindowTest.nativeContext(activity).kdCreateVideoWindow(9);
        video.realize();
        // The listener collects each MediaPlayer made from now on. Clearing afterwards drops
        // players and calls left from an earlier test, so players.get(0) is the window's first
        // player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        players.clear();
        calls.clear();
        return video;
    }

    static void surfaceCreated(KDNativeVideoWindow video) {
        SurfaceHolder holder = video.getHolder();
        // Robolectric's holder never creates a surface, so every registered callback is told it
        // was created, as the system would do.
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks())
            callback.surfaceCreated(holder);
    }

    @Test
    public void videoWindowPlaysAUriAndReportsTheEnd() throws Exception {
        KDNativeVideoWindow video = realizedVideoWindow();
        Context context = video.getContext();
        ViewGroup content = ((android.app.Activity) context).findViewById(android.R.id.content);
        assertSame(content, video.getParent());
        // Realizing a window that is already realized throws an Error.
        assertThrows(Error.class, video::realize);
        String url = "https://example.com/intro.mp4";
        // MediaInfo(5000, 100) gives the URL a 5000 ms duration and a 100 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(5000, 100));

        video.setText("Once upon a time");
        // The subtitle view is added as the last child of the content view.
        TextView subtitle = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("Once upon a time", subtitle.getText().toString());
        video.setVolume(0.5f);
        video.setURL(url);
        surfaceCreated(video);
        video.play();
        // Not yet playing, because preparation takes 100 ms of looper time.
        assertFalse(video.isPlaying());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ShadowMediaPlayer player = shadowOf(players.get(0));
        assertTrue(video.isPlaying());
        // The volume set before the player existed is applied to it once it is created.
        assertEquals(0.5f, player.getLeftVolume(), 0);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // 1000 ms of looper time after the start gives a position of 1000.
        assertEquals(1000, video.getPlaybackTime());
        video.pause();
        assertFalse(video.isPlaying());
        video.setVolume(0.25f);
        assertEquals(0.25f, player.getRightVolume(), 0);

        // A 640x360 video in a 320x470 view: fit shows all of it, fill covers the view.
        ReflectionHelpers.setField(player, "videoWidth", 640);
        ReflectionHelpers.setField(player, "videoHeight", 360);
        // The shadow player does not report a size by itself, so the listener is called directly.
        video.onVideoSizeChanged(players.get(0), 640, 360);
        video.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        // Fit scales by the smaller ratio: min(320/640, 470/360) = 0.5 gives 320x180.
        assertEquals(180, video.getMeasuredHeight());
        video.setScaling(1);
        video.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        // Fill scales by the larger ratio 470/360: 640 × 470/360 = 835.6, measured as 835.
        assertEquals(835, video.getMeasuredWidth());

        video.play();
        // With 1000 of 5000 ms played, the remaining 4000 ms end within 4100, and the end is
        // reported exactly once.
        ShadowLooper.idleMainLooper(4100, TimeUnit.MILLISECONDS);
        assertFalse(video.isPlaying());
        assertEquals(List.of("finished 9"), calls);

        video.destroy();
        assertNull(video.getParent());
        assertNull(subtitle.getParent());
        // After destroy, an error from the old player no longer reaches the engine, so calls is
        // unchanged.
        player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        assertEquals(List.of("finished 9"), calls);
    }

    @Test
    public void videoWindowPlaysAnAssetAndReportsErrors() throws Exception {
        // The transform turns a descriptor and offset into a data source key, so the asset can be
        // matched by its offset 16 alone.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        // No preparation delay, so a single idle of the looper is enough to start playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("asset at 16"), new ShadowMediaPlayer.MediaInfo(2000, 0));
        KDNativeVideoWindow video = realizedVideoWindow();
        video.setURL("intro.mp4");
        surfaceCreated(video);
        video.play();
        ShadowLooper.idleMainLooper();
        assertTrue(video.isPlaying());
        // The player received the asset's offset from kdOpenAssetFd.
        assertEquals(DataSource.toDataSource("asset at 16"), shadowOf(players.get(0)).getDataSource());

        // A failing player, an asset the engine doesn't have, and stop, which also ends playback for the engine.
        shadowOf(players.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        assertFalse(video.isPlaying());
        video.setURL("missing.mp4");
        video.stop();
        ShadowLooper.idleMainLooper();
        // One entry for each action: the player error, the asset kdOpenAssetFd rejects, and stop.
        assertEquals(List.of("error 9", "error 9", "finished 9"), calls);
    }
}
