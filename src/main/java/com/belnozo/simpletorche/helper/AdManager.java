/*
 * Holds two static flags and lazily builds one shared controller for self-promotion ads. On the
 * first getAdController call the controller is initialized for the RECTANGLE size. Each row of
 * adEntries is then turned into an AdCache whose image comes from the assets "ads/" folder and
 * registered, and a preload is requested. showSelfAd builds the controller if needed and shows a
 * SelfAdDialog only when a rectangle ad is already cached.
 */
package com.belnozo.simpletorche.helper;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.belnozo.simpletorche.pages.SelfAdDialog;
import com.zenmeno.AdCache;
import com.zenmeno.AdSize;

public class AdManager {


    private static boolean adsReady;

    private static boolean adsEnabled;

    public static boolean isAdsReady()
    {
        return adsReady;
    }

    public static boolean isAdsEnabled()
    {
        return adsEnabled;
    }

    public static void setAdsReady(boolean ready)
    {
        adsReady = ready;
    }
    public static void setAdsEnabled(boolean enabled)
    {
        adsEnabled = enabled;
    }


    private static AdCache createAd(String packageName, String imageFileName, String md5) {

        AdCache ad = new AdCache(packageName, ".");
        ad.addAd(imageFileName, md5, AdSize.RECTANGLE);
        return ad;
    }

    /**
     * Each row holds package name, image file name and checksum, in the column order loadAds reads
     * them.
     */
    private final static String[][] adEntries = new String[][]{
            {
                    "com.seaworldgame.klondike.solitaire", "klondike-2(md5-378a9ed2395f87ca012d83838b41eea6).rc.jpg", "1b0cb3dcbb8042ee478f29f6db4dadb0"},
            {
                    "com.happysky.spider", "spider.rc.jpg", "e31ed99962833216a2166a6f5c891912"},
            {
                    "com.fruitgames.slot.machines", "slots.rc.jpg", "6b98d35becb3993cb12a66247277c931"},
            {
                    "com.crazy.letter.wordsearch", "search.rc.jpg", "c3a16506ce826b0b418624749eb66f24"},

    };

    private static void loadAds(com.zenmeno.AdManager manager, Context c) {


        for (int i = 0; i < adEntries.length; i++) {
            String packageName = adEntries[i][0];
            String imageName = adEntries[i][1];
            String md5 = adEntries[i][2];

            // The image name gets the "ads/" prefix and is read through the app's AssetManager.
            AdCache ad = createAd(packageName, "ads/" + imageName, md5);
            manager.addAd(ad, c.getAssets());
        }


    }

    private static com.zenmeno.AdManager adController;

    /**
     * After the first call the cached controller is returned and the context argument is not used.
     */
    public static com.zenmeno.AdManager getAdController(Context context)
    {
        if (adController !=null)
            return adController;

        com.zenmeno.AdManager manager = com.zenmeno.AdManager.getInstance();
        manager.initialize("selfads.example", context, new AdSize[]{AdSize.RECTANGLE});

        loadAds(manager, context);
        manager.preload(AdSize.RECTANGLE);
        adController = manager;
        return adController;


    }


    public static boolean showSelfAd(AppCompatActivity activity, View.OnClickListener listener)
    {
        if (adController==null)
            getAdController(activity.getApplicationContext());

        // Returns false without showing anything when no rectangle ad is cached, so the caller can
        // take another path.
        if (!adController.hasCachedAd(AdSize.RECTANGLE)) {
            return false;
        }
        else
        {
            SelfAdDialog dialog = new SelfAdDialog(activity, listener);
            dialog.show();
            return true;
        }
    }

}
