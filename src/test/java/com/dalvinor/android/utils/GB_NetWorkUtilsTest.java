/*
 * Runs the framework's asynchronous network helpers against an HTTP server in the same process,
 * bound to a free local port. setUp builds fixed payloads: 5000 seeded random bytes and two PNGs
 * of different widths. It registers handlers that record the last request body and content type,
 * or count image fetches, and then initialises the framework. tearDown stops the server and closes
 * the framework's pool. Each test starts a job and then calls waitFor, which idles the main looper
 * until a listener or view shows the outcome, because results are posted back to that looper.
 */
package com.dalvinor.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.dalvinor.android.GB_DalviNorStatic;
import com.dalvinor.android.generics.GB_File;
import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnDownLoadListener;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.options.GB_ImageCacheType;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The framework's network jobs as the apps call them, against a server started here. */
@RunWith(RobolectricTestRunner.class)
public class GB_NetWorkUtilsTest {

    /**
     * A new server is created in setUp for every test and stopped in tearDown.
     */
    private HttpServer server;
    /**
     * Holds the real port chosen at bind time; tests append a context path such as "/echo".
     */
    private String base;
    /**
     * Volatile because the server's handler thread writes these fields and the test thread reads
     * them after waitFor returns.
     */
    private volatile String lastBody;
    private volatile String lastContentType;
    /**
     * Counts fetches of /img.png, so the cache test can prove that the network was hit only once.
     */
    private final AtomicInteger imageHits = new AtomicInteger();
    /**
     * Served by /file.bin and uploaded in the multipart test; its 5000 bytes set the expected
     * final progress of {5000, 5000, 100}.
     */
    private final byte[] file = new byte[5000];

    /** Records what the framework hands to an app's listener. */
    static class Recorder implements GB_OnNetWorkListener {
        GB_Response response;
        /**
         * -1 means "not called yet"; every request code used in the tests is positive, so a
         * condition such as tag == 7 only holds after the callback ran.
         */
        int tag = -1;
        int failed = -1;

        @Override
        public void GB_requestDidFailed(int requestCode) {
            failed = requestCode;
        }

        @Override
        public void GB_requestDidSuccess(GB_Response response, int requestCode) {
            this.response = response;
            tag = requestCode;
        }
    }

    @Before
    public void setUp() throws Exception {
        // A fixed seed gives the same bytes on every run.
        new Random(1).nextBytes(file);
        // The 8-pixel width is what the file-cache check reads back, and the 4-pixel width of the
        // second PNG is how the same-file-name check tells the two images apart.
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ByteArrayOutputStream other = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", other);
        // Port 0 lets the OS pick a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            // ISO-8859-1 maps each byte to exactly one char, so binary file parts survive and can
            // be matched with String.contains in the multipart test.
            lastBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            lastContentType = ex.getRequestHeaders().getFirst("Content-Type");
            // Echoes the request method so that tests can tell a GET from a POST.
            answer(ex, ("{\"status\":1,\"method\":\"" + ex.getRequestMethod() + "\"}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/img.png", ex -> {
            imageHits.incrementAndGet();
            answer(ex, png.toByteArray());
        });
        server.createContext("/file.bin", ex -> answer(ex, file));
        server.createContext("/other/img.png", ex -> answer(ex, other.toByteArray()));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Marks external storage as mounted before the framework starts, because the image and
        // download tests write under the framework's cache and temp paths.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Runs before every test, since tearDown closes the pool after every test.
        GB_DalviNorStatic.welcomeToDalviNor("test", RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // stop(0) returns without waiting for open exchanges to finish.
        server.stop(0);
        GB_DalviNorStatic.getPool().closePool();
    }

    private static void answer(com.sun.net.httpserver.HttpExchange ex, byte[] body) throws java.io.IOException {
        // Sends the exact length, not chunked, so each response is complete once the body stream
        // is closed.
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Idles the main looper until the condition holds (background work posts back to it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The sleep gives the background threads and the server time to make progress between
            // idles.
            Thread.sleep(20);
        }
        fail("timed out");
    }

    private static List<NameValuePair> fields() {
        List<NameValuePair> arr = new ArrayList<NameValuePair>();
        arr.add(new BasicNameValuePair("mobile", "13800000000"));
        // The non-ASCII text, the space and the ampersand test the encoding: in the expected body,
        // each CJK character becomes three UTF-8 bytes, the space becomes + and & becomes %26, so
        // the value cannot split the pair list.
        arr.add(new BasicNameValuePair("nickname", "小明 & co"));
        return arr;
    }

    @Test
    public void formPostsSendTheirFieldsAndHandTheBodyToTheListener() throws Exception {
        final Recorder r = new Recorder();
        GB_NetWorkUtils.startPostAsyncRequest(base + "/echo", fields(), 7, r);
        waitFor(() -> r.tag == 7);
        assertEquals("{\"status\":1,\"method\":\"POST\"}", r.response.getResultStr());
        assertEquals("mobile=13800000000&nickname=%E5%B0%8F%E6%98%8E+%26+co", lastBody);
        // startsWith allows a charset suffix after the media type.
        assertTrue(lastContentType.startsWith("application/x-www-form-urlencoded"));

        final Recorder single = new Recorder();
        // The single-post variant must send the same encoded body and never call the failure
        // callback.
        GB_NetWorkUtils.startSinglePostAsyncRequest(base + "/echo", fields(), 8, single);
        waitFor(() -> single.tag == 8);
        assertEquals("mobile=13800000000&nickname=%E5%B0%8F%E6%98%8E+%26+co", lastBody);
        assertEquals(-1, single.failed);
    }

    @Test
    public void anUnreachableServerEndsInRequestDidFailed() throws Exception {
        int port;
        // Binds a free port and closes it at once, so the port is very likely unused when the
        // request is made, and the connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        final Recorder r = new Recorder();
        GB_NetWorkUtils.startPostAsyncRequest("http://127.0.0.1:" + port + "/echo", fields(), 9, r);
        waitFor(() -> r.failed == 9);
        // The success callback never fired, so the recorded response stays null.
        assertNull(r.response);
    }

    @Test
    public void multipartPostCarriesFieldsAndTheWholeFile() throws Exception {
        // The file holds the random bytes and not a real image; only its name and its bytes are
        // checked.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        Files.write(png.toPath(), file);
        Map<String, GB_File> imageParams = new HashMap<String, GB_File>();
        imageParams.put("picture", new GB_File(png));
        final Recorder r = new Recorder();
        GB_NetWorkUtils.startMultipartPostAsyncRequest(base + "/echo", "UTF-8", fields(), imageParams, "image/png", 4, r);
        waitFor(() -> r.tag == 4);
        assertTrue(lastContentType.startsWith("multipart/form-data; boundary="));
        // A field part is the header line, a blank line, the value and a CRLF.
        assertTrue(lastBody.contains("name=\"mobile\"\r\n\r\n13800000000\r\n"));
        // The file part takes its filename from the GB_File and its type from the call's argument.
        // It must hold all 5000 bytes unchanged, followed by CRLF and the dashes of the next
        // boundary.
        assertTrue(lastBody.contains("name=\"picture\"; filename=\"head.png\"\r\nContent-Type: image/png\r\n\r\n"
                + new String(file, StandardCharsets.ISO_8859_1) + "\r\n--"));
    }

    @Test
    public void getRequestDeliversTheBody() throws Exception {
        final Recorder r = new Recorder();
        // The query string is kept, and the echo shows the call went out as a GET.
        GB_NetWorkUtils.startGetAsyncRequest(base + "/echo?page=1", 3, r);
        waitFor(() -> r.tag == 3);
        assertEquals("{\"status\":1,\"method\":\"GET\"}", r.response.getResultStr());
        // with no listener nothing is sent
        GB_NetWorkUtils.startGetAsyncRequest(base + "/echo", 5, null);
        // The overload that takes a charset must also return without throwing when the listener is
        // null; the test does not wait on either call.
        GB_NetWorkUtils.startGetAsyncRequest(base + "/echo", 5, "UTF-8", null);
    }

    @Test
    public void loadImageFetchesOnceThenServesFromMemoryAndFileCache() throws Exception {
        String url = base + "/img.png";
        final ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        assertTrue(GB_NetWorkUtils.loadImage(url, first, GB_ImageCacheType.GB_ImageCacheTypeAll));
        waitFor(() -> first.getDrawable() != null);
        assertEquals(1, imageHits.get());
        // The cache file name is "DalviNor_" plus url.hashCode() plus "_" plus the last path
        // component, so two URLs that end in the same file name get two different files.
        assertTrue(new File(GB_FileUtils.getDalviNorCachePath(), "DalviNor_" + url.hashCode() + "_img.png").exists());

        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        GB_NetWorkUtils.loadImage(url, second, GB_ImageCacheType.GB_ImageCacheTypeAll);
        // No waitFor is needed: the memory cache sets the drawable during the call.
        assertNotNull(second.getDrawable());

        // Emptying the memory cache makes the third load read the file cache; the hit count
        // staying at 1 proves no new fetch, and width 8 proves it read the right file.
        GB_NetWorkUtils.memoryCache.clear();
        final ImageView third = new ImageView(RuntimeEnvironment.getApplication());
        GB_NetWorkUtils.loadImage(url, third, GB_ImageCacheType.GB_ImageCacheTypeAll);
        waitFor(() -> third.getDrawable() != null);
        assertEquals(1, imageHits.get());
        assertEquals(8, ((android.graphics.drawable.BitmapDrawable) third.getDrawable()).getBitmap().getWidth());

        // another picture with the same file name is its own
        final ImageView fourth = new ImageView(RuntimeEnvironment.getApplication());
        // Same last path component but a different URL hash: width 4 proves the first image is not
        // served from the cache.
        GB_NetWorkUtils.loadImage(base + "/other/img.png", fourth, GB_ImageCacheType.GB_ImageCacheTypeAll);
        waitFor(() -> fourth.getDrawable() != null);
        assertEquals(4, ((android.graphics.drawable.BitmapDrawable) fourth.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void downLoadFileSavesToTheTempPathAndReportsProgressAndEnd() throws Exception {
        final List<int[]> progress = new ArrayList<int[]>();
        // end[0] receives the data on success or the string "failed" on failure, and end[1]
        // receives the saved path.
        final Object[] end = new Object[2];
        GB_NetWorkUtils.downLoadFileToTempPath(base + "/file.bin", 0, new GB_OnDownLoadListener() {
            @Override
            public void GB_fileSizeChanged(int count, int total, int percent) {
                progress.add(new int[] {count, total, percent});
            }

            @Override
            public void GB_downLoadDidCanceled(int fileSize, Long time) {
            }

            @Override
            public void GB_downLoadDidFailed(int fileSize, Long time) {
                end[0] = "failed";
            }

            @Override
            public void GB_downLoadDidFinished(byte[] data, String path, Long time) {
                end[0] = data;
                end[1] = path;
            }
        }, null);
        // Either end callback ends the wait; the array check then fails the test if it was the
        // failure one.
        waitFor(() -> end[0] != null);
        assertArrayEquals(file, (byte[]) end[0]);
        // The file is saved under the temp path with the URL's last path component as its name.
        File saved = new File(GB_FileUtils.getDalviNorTempPath(), "file.bin");
        assertEquals(saved.getPath(), end[1]);
        assertArrayEquals(file, Files.readAllBytes(saved.toPath()));
        // Only the last progress report is checked; it must show count and total both at 5000 and
        // percent at 100.
        assertArrayEquals(new int[] {5000, 5000, 100}, progress.get(progress.size() - 1));
    }

    @Test
    public void aMandatoryUpgradeWhoseDownloadFailsSaysSoAndLetsGo() throws Exception {
        // The dialogs need a live activity as their host.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] failed = new boolean[1];
        // No context is registered for /missing.apk, so the JDK server answers it with an error
        // status.
        GB_NetWorkUtils.checkUpdate(base + "/missing.apk", 1, 2, 3, "升级", "请升级", 5000, true, true, new GB_OnDownLoadListener() {
            @Override
            public void GB_fileSizeChanged(int count, int total, int percent) {
            }

            @Override
            public void GB_downLoadDidCanceled(int fileSize, Long time) {
            }

            @Override
            public void GB_downLoadDidFailed(int fileSize, Long time) {
                failed[0] = true;
            }

            @Override
            public void GB_downLoadDidFinished(byte[] data, String path, Long time) {
            }
        }, activity);
        // The latest dialog is the update prompt, and clicking its positive button starts the
        // download.
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle runs the work that the click posted, which puts up the progress dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotSame(update, progress);
        waitFor(() -> failed[0]);
        // Once the failure callback has run, the progress dialog must be gone, so the user is not
        // left blocked by a mandatory upgrade.
        assertFalse(progress.isShowing());
    }
}
