package com.zenmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belnozo.simpletorche.AppTest;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class AdCacheTest extends AppTest {

    Application app = RuntimeEnvironment.getApplication();

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static List<String> logs(String prefix) {
        return ShadowLog.getLogsForTag("simple_ad_sdk").stream()
                .map(log -> log.msg).filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
    }

    @Test
    public void aBundledImageIsCachedOnlyWhenItsMd5Matches() throws Exception {
        File dir = new File(app.getFilesDir(), "cache-test");
        dir.mkdirs();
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
        AssetAdCache good = new AssetAdCache("good", dir.getPath());
        AssetAdCache bad = new AssetAdCache("bad", dir.getPath());
        for (AssetAdCache cache : new AssetAdCache[]{good, bad}) {
            cache.setAssets(app.getAssets());
            cache.setListener(listener);
        }
        good.addAd("ads/spider.rc.jpg", "e31ed99962833216a2166a6f5c891912", AdSize.RECTANGLE);
        bad.addAd("ads/spider.rc.jpg", "00000000000000000000000000000000", AdSize.RECTANGLE);
        int rectangle = AdManager.setSizeFlag(0, AdSize.RECTANGLE);
        good.loadSizes(rectangle);
        bad.loadSizes(rectangle);
        waitFor(() -> ready.size() + failed.size() == 2);

        assertEquals(List.of("good"), ready);
        assertEquals(List.of("bad"), failed);
        assertTrue(good.isBusy(AdSize.RECTANGLE));
        assertFalse(bad.isBusy(AdSize.RECTANGLE));
        assertTrue(new File(dir, "good.rc.jpg").exists());
        assertFalse(good.isBusy(AdSize.BANNER));
    }

    @Test
    public void adsArePickedInTurnSkippingTheLastShownAndRetiredAfterTwoShows() throws Exception {
        Field field = com.belnozo.simpletorche.helper.AdManager.class.getDeclaredField("adController");
        field.setAccessible(true);
        waitFor(() -> {
            try {
                return field.get(null) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        AdManager manager = (AdManager) field.get(null);
        waitFor(() -> logs("ad successfull cached").size() >= 4);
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
