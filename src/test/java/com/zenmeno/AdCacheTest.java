/*
 * Tests of the ad SDK's caching and serving under Robolectric. One test drives two asset-backed
 * caches directly. The others reach, through reflection, the manager the app builds at start. Work
 * runs on other threads, so waitFor polls a condition and logs reads messages written under the
 * SDK's log tag to learn what happened. One test runs a local HTTP server that answers slowly and
 * in two pieces, to check that saved and served ad configs are read whole and that two quick
 * preloads share one request.
 */
package com.zenmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.belnozo.simpletorche.AppTest;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class AdCacheTest extends AppTest {

    Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls every 10 ms for up to 1000 tries, about 10 s, then checks once more so that a
     * condition still false fails the test.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns the messages logged under the SDK's tag that start with prefix, in the order they
     * were logged.
     */
    static List<String> logs(String prefix) {
        return ShadowLog.getLogsForTag("simple_ad_sdk").stream()
                .map(log -> log.msg).filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
    }

    @Test
    public void aBundledImageIsCachedOnlyWhenItsMd5Matches() throws Exception {
        File dir = new File(app.getFilesDir(), "cache-test");
        dir.mkdirs();
        // The first download blocks on a latch that only the test thread releases, so downloads
        // run on another thread, and the lists are synchronized for the callbacks that add to
        // them.
        List<String> ready = Collections.synchronizedList(new ArrayList<>());
        List<String> failed = Collections.synchronizedList(new ArrayList<>());
        AdCacheListener listener = new AdCacheListener() {
            @Override
            public void onAdReady(AdCache cache, AdSize size) {
                ready.add(cache.getAdId());
            }

            @Override
            public void onAdFailed(AdCache cache, AdSize size) {
                failed.add(cache.getAdId());
            }
        };
        // The first download waits until the second call is made, so that call meets it running.
        CountDownLatch secondCallMade = new CountDownLatch(1);
        // This subclass holds its first download until the test has made its explicit
        // startDownload call, so that call finds a download already under way.
        AssetAdCache good = new AssetAdCache("good", dir.getPath()) {
            @Override
            protected void download(AdDownload request) {
                try {
                    secondCallMade.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                super.download(request);
            }
        };
        AssetAdCache bad = new AssetAdCache("bad", dir.getPath());
        for (AssetAdCache cache : new AssetAdCache[]{good, bad}) {
            cache.setAssets(app.getAssets());
            cache.setListener(listener);
        }
        // Both caches list the same bundled image, but bad is given a digest that differs from
        // good's, so only good's check can pass.
        good.addAd("ads/spider.rc.jpg", "e31ed99962833216a2166a6f5c891912", AdSize.RECTANGLE);
        bad.addAd("ads/spider.rc.jpg", "00000000000000000000000000000000", AdSize.RECTANGLE);
        // Starting from an empty flag set of 0 and adding the rectangle gives a set holding that
        // one size.
        int rectangle = AdManager.setSizeFlag(0, AdSize.RECTANGLE);
        good.loadSizes(rectangle);
        // This second call comes while the first download is still held by the latch; only then is
        // the latch released.
        good.startDownload(AdSize.RECTANGLE);
        secondCallMade.countDown();
        bad.loadSizes(rectangle);
        waitFor(() -> ready.size() + failed.size() == 2);
        // The extra 200 ms gives any late or duplicate callback time to arrive, so the exact
        // single-entry lists below would catch a second ready.
        Thread.sleep(200);

        assertEquals(List.of("good"), ready);
        assertEquals(List.of("bad"), failed);
        // After both runs, good still counts as busy for the rectangle while bad does not. Good's
        // image must be written as good.rc.jpg, and the banner size, never loaded, is not busy.
        assertTrue(good.isBusy(AdSize.RECTANGLE));
        assertFalse(bad.isBusy(AdSize.RECTANGLE));
        assertTrue(new File(dir, "good.rc.jpg").exists());
        assertFalse(good.isBusy(AdSize.BANNER));
    }

    /** The manager as the app sets it up at start, on its own thread. */
    static AdManager appsManager() throws Exception {
        // The fully qualified name is needed because an AdManager with the same simple name exists
        // in this package. The helper's static field is read by reflection and polled until the
        // app's start-up code has set it.
        Field field = com.belnozo.simpletorche.helper.AdManager.class.getDeclaredField("adController");
        field.setAccessible(true);
        waitFor(() -> {
            try {
                return field.get(null) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return (AdManager) field.get(null);
    }

    /**
     * Builds one ad entry with a single image resource; the caller supplies its id, maximum count,
     * image path and size name.
     */
    static String adJson(String id, int maxCount, String img, String size) {
        return String.format("{\"targetid\":\"%s\",\"maxcount\":%d,\"priority\":1,"
                + "\"resources\":[{\"img\":\"%s\",\"md5\":\"0\",\"size\":\"%s\"}]}", id, maxCount, img, size);
    }

    @Test
    public void savedAndServedAdsAreReadWholeAndTwoQuickRequestsMakeOne() throws Exception {
        AdManager manager = appsManager();
        StringBuilder saved = new StringBuilder("{\"ads\":[");
        // Forty saved ads, plus a repeat of the first id with another image, push the saved file
        // past 4096 bytes. The last id, saved39, lands after that point, so a reader that takes
        // only one 4096-byte chunk would miss it.
        for (int i = 0; i < 40; i++) {
            saved.append(adJson("com.example.saved" + i, 0, "saved" + i + ".jpg", "banner")).append(',');
        }
        saved.append(adJson("com.example.saved0", 0, "again.jpg", "banner")).append("]}");
        assertTrue(saved.length() > 4096);
        // The test writes its saved config here, over whatever the app's start-up code left.
        File config = new File(app.getFilesDir(), "ads/zenmeno.dat");
        Files.write(config.toPath(), saved.toString().getBytes());

        // Port 0 lets the system pick a free port, which is then read back to build the host
        // string the manager is given.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String host = "127.0.0.1:" + server.getAddress().getPort();
        StringBuilder served = new StringBuilder("{\"ads\":[");
        for (int i = 0; i < 10; i++) {
            served.append(i > 0 ? "," : "").append(adJson("com.example.served" + i, 2, "http://" + host + "/img" + i, "rect"));
        }
        byte[] reply = served.append("]}").toString().getBytes();
        assertTrue(reply.length > 1024);
        AtomicInteger requests = new AtomicInteger();
        List<String> sent = Collections.synchronizedList(new ArrayList<>());
        // Counts requests and records each body, waits 200 ms, then sends 600 bytes, flushes,
        // waits 50 ms and sends the rest. A length of 0 in sendResponseHeaders means a chunked
        // body of unknown length, so the client must keep reading until the end.
        server.createContext("/cgi-bin/zenmeno/request", exchange -> {
            requests.incrementAndGet();
            sent.add(new String(exchange.getRequestBody().readAllBytes()));
            try {
                Thread.sleep(200);
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(reply, 0, 600);
                exchange.getResponseBody().flush();
                Thread.sleep(50);
                exchange.getResponseBody().write(reply, 600, reply.length - 600);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.close();
        });
        // A cached pool lets a second request be served while the first is still sleeping in the
        // handler, so a single count below means only one request was made.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        try {
            manager.initialize(host, app, new AdSize[]{AdSize.RECTANGLE});
            // Both preloads are made while the server is still holding the first reply, and the
            // test expects them to share one request.
            manager.preload(AdSize.BANNER);
            manager.preload(AdSize.BANNER);
            // The wait ends only when served9, the last served ad, appears in the saved file,
            // which needs the whole two-piece reply to have been read and stored.
            waitFor(() -> {
                try {
                    return new String(Files.readAllBytes(config.toPath())).contains("com.example.served9");
                } catch (IOException e) {
                    return false;
                }
            });
            assertEquals(1, requests.get());
            // The request body must name saved39, which sits beyond the first 4096 bytes of the
            // saved file.
            assertTrue(sent.get(0).contains("com.example.saved39"));
        } finally {
            // stop(0) shuts the server down at once, even when an assertion above failed.
            server.stop(0);
        }
    }

    @Test
    public void aBannerOnScreenReportsTheAdItShows() throws Exception {
        appsManager();
        // Waits for at least four cached log lines from the app's own start-up caching before any
        // ad is asked for.
        waitFor(() -> logs("ad successfull cached").size() >= 4);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The banner is attached as the activity's content and laid out by the idle before loadAd
        // runs.
        BannerAD banner = new BannerAD(activity, AdSize.RECTANGLE);
        activity.setContentView(banner);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> loaded = new ArrayList<>();
        banner.setBannerADListener(new BannerAdListener() {
            @Override public void onAdLoaded(String adId) { loaded.add(adId); }
            @Override public void onAdFailed() { }
            @Override public void onAdClicked(String adId) { }
        });
        // Exactly one loaded callback is expected, carrying the id that also leads the rotation in
        // the next test.
        banner.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("com.seaworldgame.klondike.solitaire"), loaded);
    }

    @Test
    public void adsArePickedInTurnSkippingTheLastShownAndRetiredAfterTwoShows() throws Exception {
        AdManager manager = appsManager();
        waitFor(() -> logs("ad successfull cached").size() >= 4);
        // Four requests over two cached ads. Each request skips the ad shown last, so the two
        // alternate, and the number after each id rises 1, 1, 2, 2. A rectangle ad must still be
        // cached afterwards.
        for (int i = 0; i < 4; i++) {
            manager.requestAd(new BannerAD(app, AdSize.RECTANGLE));
        }
        assertEquals(List.of(
                "show ad, id: com.seaworldgame.klondike.solitaire, 1",
                "show ad, id: com.happysky.spider, 1",
                "show ad, id: com.seaworldgame.klondike.solitaire, 2",
                "show ad, id: com.happysky.spider, 2"), logs("show ad"));
        assertTrue(manager.hasCachedAd(AdSize.RECTANGLE));
    }
}
