/*
 * Tests KDNativeContext downloads against a local HTTP server that serves a 200000-byte body at
 * /pack.bin and a 404 at /missing.bin. setUp starts that server on a free port and takes the
 * native context of a fully set-up MainActivity. Each test then creates a download and polls with
 * waitUntilDone until it has ended. It then checks the target file, the byte counts, that no
 * ".part" file remains, the released wake lock and what kdQueryDownload returns afterwards.
 */
package com.g5e;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KDNativeDownloadTest {
    /**
     * Every byte is set to 7 in setUp, so the readback comparison checks content as well as
     * length.
     */
    static final byte[] PACK = new byte[200000];

    HttpServer server;
    String base;
    KDNativeContext context;

    @Before
    public void setUp() throws Exception {
        Arrays.fill(PACK, (byte) 7);
        // Port 0 lets the system pick a free port, so base is built from the address the server
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/pack.bin", exchange -> {
            // The declared length equals PACK.length, which is the total the download is expected
            // to report through getBytesTotal.
            exchange.sendResponseHeaders(200, PACK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PACK);
            }
        });
        server.createContext("/missing.bin", exchange -> {
            // A length of -1 tells HttpServer there is no body, so the exchange can be closed
            // right after the headers.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        context = KDNativeContextTest.nativeContext(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @After
    public void tearDown() {
        // Stopping with no delay ends the server before the next test starts a new one on another
        // port.
        server.stop(0);
    }

    /** Until the download has ended and let go of its wake lock, which it does after setting its state. */
    static void waitUntilDone(KDNativeDownload download) throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 seconds. A timeout does not fail here; the
        // assertions that follow report it. Both conditions are needed because the state changes
        // before the wake lock is released.
        for (int i = 0; i < 500 && (download.getState() == KDNativeDownload.STATE_RUNNING
            || ShadowPowerManager.getLatestWakeLock().isHeld()); ++i) {
            Thread.sleep(20);
        }
    }

    @Test
    public void downloadFetchesIntoItsPathAndIsFoundAgain() throws Exception {
        String url = base + "/pack.bin";
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "packs/pack.bin");

        KDNativeDownload download = context.kdCreateDownload(url, target.getPath(), true);
        // While it runs, a query by URL returns the very object that kdCreateDownload made.
        assertSame(download, context.kdQueryDownload(url));
        waitUntilDone(download);

        assertEquals(KDNativeDownload.STATE_COMPLETED, download.getState());
        assertArrayEquals(PACK, Files.readAllBytes(target.toPath()));
        assertEquals(PACK.length, download.getBytesReceived());
        assertEquals(PACK.length, download.getBytesTotal());
        // The download writes to the target path plus ".part", and that file must be gone once it
        // completes.
        assertFalse(new File(target.getPath() + ".part").exists());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // A later process knows the persistent download from its record.
        ReflectionHelpers.<Map<?, ?>>getStaticField(KDNativeDownload.class, "s_Downloads").clear();
        KDNativeDownload again = context.kdQueryDownload(url);
        assertNotSame(download, again);
        assertEquals(KDNativeDownload.STATE_COMPLETED, again.getState());
        assertEquals(target.getPath(), again.getFinalPath());
        assertEquals(PACK.length, again.getBytesTotal());
    }

    @Test
    public void failedDownloadLeavesNothing() throws Exception {
        String url = base + "/missing.bin";
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "packs/missing.bin");

        KDNativeDownload download = context.kdCreateDownload(url, target.getPath(), true);
        waitUntilDone(download);

        assertEquals(KDNativeDownload.STATE_FAILED, download.getState());
        assertFalse(target.exists());
        assertFalse(new File(target.getPath() + ".part").exists());
        // A failed download leaves no record, so querying its URL gives null.
        assertNull(context.kdQueryDownload(url));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
