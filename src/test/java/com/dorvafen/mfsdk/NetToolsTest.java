/*
 * Checks the helpers the SDK's network and storage code rests on: the file cache's reads, expiry
 * and size-based eviction, the HTTP logging interceptor at each level, request signing, the
 * advertising-id guard and small byte and URL helpers. A java.util.logging handler is attached to
 * the shared HTTP logger before each test and removed after it. It collects every message into
 * lines, and loggedLine searches them by substring. The call helper builds an OkHttp client whose
 * last interceptor records the outgoing request in sent and answers locally, so the interceptor
 * tests open no connection.
 */
package com.dorvafen.mfsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.pm.PackageManager;

import app.cache.file.FileCache;
import app.net.logging.LogLevel;
import app.net.logging.LoggingInterceptor;
import app.net.util.NetUtils;

import com.alibaba.fastjson.JSON;
import com.dorvafen.mfsdk.tools.Crypto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NetToolsTest extends SdkTestBase {
    /**
     * Robolectric's application, passed as the context to FileCache and NetUtils.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Messages published to HTTP_LOG during one test; loggingInterceptorLogsByLevel clears it by
     * hand between levels, since one test makes several calls.
     */
    private final List<String> lines = new ArrayList<>();
    /**
     * Keeps only each record's message text; flush and close have nothing to release.
     */
    private final Handler lineHandler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            lines.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };
    /**
     * The request as the final interceptor in call sees it, after LoggingInterceptor has added its
     * configured headers.
     */
    private Request sent;

    @Before
    public void listenToTheHttpLog() {
        // Added before any request runs, since records published before the handler is attached
        // never reach lines.
        HTTP_LOG.addHandler(lineHandler);
    }

    @After
    public void stopListening() {
        // HTTP_LOG is static and outlives each test, so a handler left attached would keep filling
        // the list of a test that has finished.
        HTTP_LOG.removeHandler(lineHandler);
    }

    @Test
    public void fileCacheWritesReadsAndRemoves() {
        // The SDK's own flows read and write through this same call, as SdkFlowTest does with
        // mfToken.
        FileCache cache = FileCache.getInstance(app);
        cache.writeString("name", "value");
        assertEquals("value", cache.read("name"));
        // remove reports true for a key that existed; a later read gives null.
        assertTrue(cache.remove("name"));
        assertNull(cache.read("name"));
    }

    @Test
    public void fileCacheStripsTheExpiryPrefixAndDropsExpiredEntries() {
        FileCache cache = FileCache.getInstance(app);
        // A value may begin with "<written-at ms>-<lifetime s> ", which read strips; written now
        // with 3600 s to live, so it is still fresh.
        cache.writeString("fresh", System.currentTimeMillis() + "-3600 payload");
        assertEquals("payload", cache.read("fresh"));
        // Written 7200 s ago with a 3600 s lifetime, so it expired an hour ago: read returns null
        // and deletes the file, which the next line checks through store.fileFor.
        cache.writeString("stale", (System.currentTimeMillis() - 7200 * 1000L) + "-3600 payload");
        assertNull(cache.read("stale"));
        assertFalse(cache.store.fileFor("stale").exists());
    }

    @Test
    public void fileCacheEvictsTheLeastRecentlyUsedEntryPastItsSize() throws IOException {
        // Its own folder, so no other test's entries count toward the 10-byte limit.
        File old = new File(new File(app.getCacheDir(), "small"), "old");
        FileCache cache = smallCacheWithAnOldEntry(old);

        // 4 old bytes plus 6 new is exactly 10, within the limit, so nothing is evicted yet.
        cache.writeString("a", "123456");
        assertTrue(old.exists());
        // 2 more bytes make 12 > 10; the old file, backdated a minute, is used least recently and
        // goes, leaving 6 + 2 = 8.
        cache.writeString("b", "xy");
        assertFalse(old.exists());
        assertEquals("123456", cache.read("a"));
        assertEquals("xy", cache.read("b"));
    }

    @Test
    public void fileCacheRewritesAKeyInPlaceAndEvictsPastAMissingOne() throws Exception {
        // A folder apart from the eviction test's, so this cache starts from its own 4-byte file.
        FileCache cache = smallCacheWithAnOldEntry(new File(new File(app.getCacheDir(), "rewrite"), "old"));
        // A read of an absent key returns null; the eviction below must still work after such a
        // read.
        assertNull(cache.read("missing"));
        // Lets the clock move on, so the writes to "a" come later than the read above.
        Thread.sleep(5);
        // Rewriting one key must replace its 5 bytes, not add them: 4 + 5 = 9 fits, while counting
        // all three writes would reach 19 and evict.
        for (int i = 0; i < 3; i++) {
            cache.writeString("a", "12345");
        }
        assertEquals("12345", cache.read("a"));
        // 4 + 5 + 6 = 15 > 10; dropping the old file leaves 11, still too many, so "a" goes too,
        // ending at 6. The write runs on a daemon thread so an eviction that loops can't hang the
        // run.
        Thread write = new Thread(() -> cache.writeString("b", "123456"));
        write.setDaemon(true);
        write.start();
        // Waits at most 5 s; a thread still alive after that counts as eviction never ending.
        write.join(5000);
        assertFalse("eviction never ends", write.isAlive());
        assertNull(cache.read("a"));
        assertEquals("123456", cache.read("b"));
    }

    /** A cache of 10 bytes whose folder holds a 4-byte entry last used a minute ago. */
    private static FileCache smallCacheWithAnOldEntry(File old) throws IOException {
        old.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(old)) {
            out.write("1234".getBytes());
        }
        // Backdated a minute, so every later write is newer than this file.
        old.setLastModified(System.currentTimeMillis() - 60000);
        // 10 is the byte limit the tests add up against.
        FileCache cache = new FileCache(old.getParentFile(), 10, Integer.MAX_VALUE);
        // The folder is scanned off the calling thread, so writes wait until the total shows the 4
        // existing bytes; otherwise the sums above would start from 0.
        await("scan of the folder", () -> cache.store.totalSize.get() == 4);
        return cache;
    }

    @Test
    public void sdkRequestsGoThroughTheLoggingInterceptor() {
        Results results = new Results();
        // Runs the real init, so its request to the local server passes the SDK's logging
        // interceptor and lands in HTTP_LOG.
        MFSdk.getInstance().init3(gameActivity(), "game-1", "", results);
        await("init", () -> !results.calls.isEmpty());
        // The URL line is the server base plus rest/v2/init; bodies are logged indented, hence the
        // spaced "app_id": form.
        assertTrue(loggedLine("URL: " + server.baseUrl() + "rest/v2/init"));
        assertTrue(loggedLine("\"app_id\": \"game-1\""));
    }

    @Test
    public void loggingInterceptorLogsByLevel() throws IOException {
        // BODY logs the request header and both JSON bodies.
        call(new LoggingInterceptor.Builder().setEnabled(true).setLevel(LogLevel.BODY));
        assertTrue(loggedLine("X-Req: r1") && loggedLine("\"a\": 1") && loggedLine("\"code\": 0"));

        lines.clear();
        // HEADERS logs headers and the status but neither body.
        call(new LoggingInterceptor.Builder().setEnabled(true).setLevel(LogLevel.HEADERS));
        assertTrue(loggedLine("X-Req: r1") && loggedLine("Status Code: 200"));
        assertFalse(loggedLine("\"a\": 1") || loggedLine("\"code\": 0"));

        lines.clear();
        // BASIC logs both bodies yet leaves out the request header.
        call(new LoggingInterceptor.Builder().setEnabled(true).setLevel(LogLevel.BASIC));
        assertTrue(loggedLine("\"a\": 1") && loggedLine("\"code\": 0"));
        assertFalse(loggedLine("X-Req: r1"));

        lines.clear();
        // NONE, and a disabled builder even at BODY, must log nothing at all.
        call(new LoggingInterceptor.Builder().setEnabled(true).setLevel(LogLevel.NONE));
        call(new LoggingInterceptor.Builder().setEnabled(false).setLevel(LogLevel.BODY));
        assertTrue(lines.isEmpty());
    }

    @Test
    public void loggingInterceptorAddsConfiguredHeadersAndKeepsTheBodyReadable() throws IOException {
        LoggingInterceptor.Builder builder = new LoggingInterceptor.Builder().setEnabled(true).setLevel(LogLevel.BODY);
        // Headers put in the builder are added to the intercepted request alongside the caller's
        // own X-Req.
        builder.headers.add("X-App", "game-1");
        Response response = call(builder);
        assertEquals("game-1", sent.header("X-App"));
        assertEquals("r1", sent.header("X-Req"));
        // Logging at BODY reads the body; the caller must still read it, since an OkHttp
        // ResponseBody can be consumed only once.
        assertEquals(0, JSON.parseObject(response.body().string()).getIntValue("code"));
    }

    @Test
    public void signSortsTheValuesDropsBuildFieldsAndAddsTheKey() throws Exception {
        // HashMap keeps no order, so the expected text shows sign sorts by key: a, b, c give 1, 2
        // and the word null for c's null value.
        Map<String, Object> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("c", null);
        params.put("$change", "x");
        params.put("serialVersionUID", 7);
        // sign appends the MFSDK_SIGN_KEY environment value and leaves out $change and
        // serialVersionUID.
        assertEquals(md5("12null" + System.getenv("MFSDK_SIGN_KEY")), Crypto.sign(params));
        // Those two fields are removed from the caller's own map, not only from the signed text.
        assertFalse(params.containsKey("$change") || params.containsKey("serialVersionUID"));
        // signWithDefaultKey appends the literal YOUR_SIGN_KEY instead.
        assertEquals(md5("12nullYOUR_SIGN_KEY"), Crypto.signWithDefaultKey(params));
        // md5Hex returns uppercase hex, unlike the lowercase md5 helper in SdkTestBase.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Crypto.md5Hex("abc"));
    }

    @Test
    public void advertisingIdRefusesTheMainThreadAndNeedsThePlayStore() throws Exception {
        try {
            // Robolectric runs the test on the main thread, so this call must throw
            // IllegalStateException.
            NetUtils.getAdvertisingId(app);
            fail("read on the main thread");
        } catch (IllegalStateException expected) {
            // as documented
        }
        Throwable[] error = new Throwable[1];
        // Off the main thread the guard passes, and the lookup must then fail with
        // NameNotFoundException because the sandbox has no Play Store package.
        Thread worker = new Thread(() -> {
            try {
                NetUtils.getAdvertisingId(app);
            } catch (Throwable t) {
                error[0] = t;
            }
        });
        worker.start();
        worker.join();
        // The message names whatever was thrown instead, or null if nothing was.
        assertTrue(String.valueOf(error[0]), error[0] instanceof PackageManager.NameNotFoundException);
    }

    @Test
    public void byteAndUrlHelpers() {
        // buildUrl keeps path and query and drops scheme and host; with no query there is no
        // trailing "?".
        assertEquals("/a/b?x=1&y=2", NetUtils.buildUrl(HttpUrl.get("http://127.0.0.1/a/b?x=1&y=2")));
        assertEquals("/a", NetUtils.buildUrl(HttpUrl.get("http://127.0.0.1/a")));
        // copyRange(src, from, to) returns to - from bytes: from 2 to 6 copies 3, 4 and pads the
        // two positions past the end with zeros.
        assertArrayEquals(new byte[]{3, 4, 0, 0}, NetUtils.copyRange(new byte[]{1, 2, 3, 4}, 2, 6));
        try {
            // from greater than to throws IllegalArgumentException.
            NetUtils.copyRange(new byte[]{1, 2}, 2, 1);
            fail("reversed range");
        } catch (IllegalArgumentException expected) {
            // as documented
        }
        // indexOf returns the first position of the byte: the space in "ab c" is at 2.
        assertEquals(2, NetUtils.indexOf("ab c".getBytes(), ' '));
        // This text must not be taken for an HTTP status line.
        assertFalse(NetUtils.isStatusLine("1700000000000_3600 data".getBytes()));
    }

    /** Sends a JSON request through the interceptor to a last interceptor that answers in JSON. */
    private Response call(LoggingInterceptor.Builder builder) throws IOException {
        // The second interceptor ends the chain, so nothing is sent: it keeps the request as
        // LoggingInterceptor left it and answers 200 with {"code":0}.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(builder.build()).addInterceptor(chain -> {
            sent = chain.request();
            return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), "{\"code\":0}")).build();
        }).build();
        // The host is never contacted; the X-Req header and the {"a":1} body are what the level
        // checks look for.
        Request request = new Request.Builder().url("http://127.0.0.1/rest/v2/test").header("X-Req", "r1")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"a\":1}")).build();
        return client.newCall(request).execute();
    }

    private boolean loggedLine(String text) {
        // Substring match, since logged lines carry labels and indentation around the values.
        return lines.stream().anyMatch(line -> line.contains(text));
    }
}
