/*
 * Checks the main flashlight screen's rating dialog, the block-ads offer, the self ad shown on
 * Back, the timing of the interstitial and the banners on several pages. It does so by seeding the
 * rating code's shared preferences, faking which apps can handle store and mail intents, and
 * reading the started intents and log lines. Locale and time zone are pinned to the UK and UTC
 * before each test and put back afterwards, so anything formatted or scheduled by locale or date
 * sees the same values every run. Ad shows are counted from log messages under one tag, so the
 * counts depend on those exact message texts.
 */
package com.belnozo.simpletorche.pages.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belnozo.simpletorche.AppTest;
import com.belnozo.simpletorche.R;
import com.belnozo.simpletorche.TestDevice;
import com.belnozo.simpletorche.pages.PeacockCamera2MorseActivity;
import com.belnozo.simpletorche.pages.PeacockColorScreenActivityPeacock;
import com.google.android.gms.ads.AdView;
import com.zenmeno.AdSize;
import com.zenmeno.BannerAD;

import commonlib.RateDialog;

import java.time.Duration;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AdsAndRatingTest extends AppTest {

    /**
     * Prefix of the store page address; a package name appended to it gives the exact data string
     * the tests expect in started intents.
     */
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";
    Application app = RuntimeEnvironment.getApplication();
    Locale locale = Locale.getDefault();
    TimeZone zone = TimeZone.getDefault();
    PeacockFlashLightActivity activity;

    @Before
    public void ukDevice() {
        Locale.setDefault(Locale.UK);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restore() {
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    void start(boolean flash) {
        // Without a flash, TestDevice sets up no camera; the flashless-session test relies on
        // this.
        if (flash) {
            TestDevice.giveBackCameraWithFlash(app);
        }
        activity = Robolectric.setupActivity(PeacockFlashLightActivity.class);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Until the app has handed the interstitial its ad, two seconds after start. */
    static void waitForTheInterstitial() throws InterruptedException {
        // Thirty short real sleeps with idling let background ad loading hand its result to the
        // main thread. Then 2.1 s of looper time passes the two-second delay before the
        // interstitial can show.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The launch history the rating schedule reads. */
    void launches(long firstLaunchMillisAgo, int remindCount, int realLaunches, boolean rated) {
        // Writes straight into the preferences the rating schedule reads. The first launch is set
        // as now minus the given age, then the two counters and the rated flag; commit() writes
        // synchronously, so the activity started next sees the values.
        app.getSharedPreferences("key_filtre_rt", Context.MODE_PRIVATE).edit()
                .putLong("firstin", System.currentTimeMillis() - firstLaunchMillisAgo)
                .putInt("launchcnt", remindCount).putInt("real_launch_count", realLaunches)
                .putBoolean("rted", rated).commit();
    }

    void handles(String action, String uri) {
        // Registers one fake activity for exactly this action and URI. Intents without such an
        // entry resolve to no handler, which is how the tests simulate a missing store or mail
        // app.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "some.app";
        info.activityInfo.name = "some.app.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action, Uri.parse(uri)), info);
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    long adShows() {
        // Counts log lines under that tag whose message equals the ad-show text exactly; the
        // interstitial test reads this count as the number of shows.
        return ShadowLog.getLogsForTag("FlurryAgent").stream().filter(log -> log.msg.equals("[Ads][Admob]")).count();
    }

    AlertDialog rateOnTheFirstSwitchOn() {
        // The first launch was one minute ago, the counters are 2 and 1, and the app is not rated;
        // in this state, switching the flash on and then off brings up the rating dialog with a
        // feedback button.
        launches(60 * 1000, 2, 1, false);
        start(true);
        click(R.id.flashToggleIv);
        click(R.id.flashToggleIv);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.rt_message), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.rt_fb), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        return dialog;
    }

    @Test
    public void rateOpensTheStorePageOnTheWebWithoutAStoreApp() {
        // Only a web handler for the store address is registered, so the positive button must open
        // that page without a store app.
        handles(Intent.ACTION_VIEW, STORE_PAGE + app.getPackageName());
        rateOnTheFirstSwitchOn().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(STORE_PAGE + app.getPackageName(), nextStarted().getDataString());
    }

    @Test
    public void feedbackOpensAMailOrSaysThereIsNoMailApp() {
        // With no mail handler registered, feedback shows the no-mail toast. After one is
        // registered, calling the dialog's send method directly starts a SENDTO intent carrying
        // the mailto address.
        rateOnTheFirstSwitchOn().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(activity.getString(R.string.no_sending_emails_app), ShadowToast.getTextOfLatestToast());

        handles(Intent.ACTION_SENDTO, "mailto:feedback@mail.example");
        RateDialog.peekInstance().sendFeedbackEmail(activity, RateDialog.peekInstance().feedbackEmail);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
    }

    @Test
    public void adBlockOnBackOpensTheStoreAndThenNoAdShows() throws Exception {
        // The first launch was two hours ago, the counters are 6 and 5, and the app is not rated;
        // in this state, Back shows the second rating message instead of finishing.
        launches(2 * 3600 * 1000, 6, 5, false);
        handles(Intent.ACTION_VIEW, STORE_PAGE + app.getPackageName());
        start(true);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.rt_message2), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(STORE_PAGE + app.getPackageName(), nextStarted().getDataString());
        // Accepting opens the store and marks ads as blocked. In the next session neither the
        // interstitial nor the banner appears, even after their delays.
        assertTrue(RateDialog.peekInstance().isAdBlocked());

        start(false);
        waitForTheInterstitial();
        click(R.id.screenV);
        assertEquals(0, adShows());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.bannerAdFl)).getChildCount());
    }

    /** The self ad's dialog on Back, once a self ad is cached. */
    Dialog selfAdOnBack() throws Exception {
        launches(60 * 1000, 1, 1, true);
        start(true);
        // Polls for up to about 2 s of real time until a rectangle ad is cached, because Back only
        // shows the self ad dialog when one is.
        for (int i = 0; i < 200 && !com.belnozo.simpletorche.helper.AdManager.getAdController(app).hasCachedAd(AdSize.RECTANGLE); i++) {
            Thread.sleep(10);
        }
        // Resetting the dialog record first means the latest dialog afterwards must be the one
        // Back opened.
        ShadowDialog.reset();
        activity.onBackPressed();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void selfAdShowsOnBackAndItsCloseLeavesTheApp() throws Exception {
        Dialog dialog = selfAdOnBack();
        FrameLayout ad = dialog.findViewById(R.id.selfAdFl);
        // The dialog holds the ad view in its frame. Closing the dialog dismisses it and finishes
        // the activity, which was still running while the dialog showed.
        assertTrue(ad.getChildAt(0) instanceof BannerAD);
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.closeIv).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingTheSelfAdOpensItsStorePageAndFinishes() throws Exception {
        Dialog dialog = selfAdOnBack();
        BannerAD ad = (BannerAD) ((FrameLayout) dialog.findViewById(R.id.selfAdFl)).getChildAt(0);
        // Clicking the ad's first child opens the store page for the advertised package and
        // finishes the activity.
        ad.getChildAt(0).performClick();
        assertEquals(STORE_PAGE + "com.seaworldgame.klondike.solitaire", nextStarted().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutACachedSelfAdBackLeaves() {
        launches(60 * 1000, 1, 1, true);
        start(true);
        // The test counts on initialising the ad manager again to leave no rectangle ad cached, so
        // Back finishes at once and no dialog is recorded.
        com.zenmeno.AdManager.getInstance().initialize("selfads.example", app, new AdSize[]{AdSize.RECTANGLE});
        ShadowDialog.reset();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void interstitialComesAfterTwoSecondsShowsOncePer90SecondsAndAlwaysCarriesOn() throws Exception {
        start(true);
        // The first toggle logs no show. After the wait, the first page change shows one
        // interstitial and still starts the Morse page; the second change, made within 90 s, shows
        // none but still starts the colour page.
        click(R.id.flashToggleIv);
        assertEquals(0, adShows());
        click(R.id.flashToggleIv);

        waitForTheInterstitial();
        click(R.id.morseTv);
        assertEquals(1, adShows());
        assertEquals(PeacockCamera2MorseActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(R.id.colorTv);
        assertEquals(1, adShows());
        assertEquals(PeacockColorScreenActivityPeacock.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void bannersShowOnPagesAndLogShowsAndClicks() {
        start(true);
        ViewGroup banner = activity.findViewById(R.id.bannerAdFl);
        assertEquals(0, banner.getChildCount());
        // The banner container starts empty, and the banner arrives only after 3 s of looper time.
        // It must be an AdView sized to its container, while the flash toggle and settings icons
        // keep their 160 and 30 dp heights on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertBannerSized(banner);
        assertOnScreen(activity.findViewById(R.id.flashToggleIv), 160);
        assertOnScreen(activity.findViewById(R.id.settingIv), 30);
        // The show line was logged when the banner appeared, and the click adds the click line.
        banner.getChildAt(0).performClick();
        assertTrue(logged("show admob banner:"));
        assertTrue(logged("click admob banner:"));

        PeacockCamera2MorseActivity morse = Robolectric.setupActivity(PeacockCamera2MorseActivity.class);
        idle();
        assertBannerSized(morse.findViewById(R.id.bannerAdFl));
        assertOnScreen(morse.findViewById(R.id.transmitTv), 0);

        ShadowLog.clear();
        PeacockColorScreenActivityPeacock colour = Robolectric.setupActivity(PeacockColorScreenActivityPeacock.class);
        idle();
        assertTrue(colour.bannerAdFl.getChildAt(0) instanceof AdView);
        assertTrue(logged("show admob banner:"));
        assertBannerSized(colour.bannerAdFl);
        View light = colour.getWindow().getDecorView();
        // The touch goes to the decor view 5 px below the banner's height, so it reaches the light
        // surface and hides the picker instead of hitting the banner.
        float belowBanner = colour.bannerAdFl.getHeight() + 5f;
        light.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, belowBanner, 0));
        light.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100f, belowBanner, 0));
        idle();
        assertEquals(View.GONE, colour.findViewById(R.id.pickerLl).getVisibility());
    }

    /** The banner is as wide as its container and a phone banner's 50 dp high. */
    static void assertBannerSized(ViewGroup container) {
        View banner = container.getChildAt(0);
        // Expected height is 50 dp times the display density, rounded; at density 2 this is 100
        // px.
        assertEquals(Math.round(50 * banner.getResources().getDisplayMetrics().density), banner.getHeight());
        assertEquals(container.getWidth(), banner.getWidth());
    }

    /** Laid out whole above the screen's bottom edge, at its own height in dp (0: any height). */
    static void assertOnScreen(View view, int heightDp) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(view.getHeight() > 0);
        if (heightDp > 0) {
            assertEquals(Math.round(heightDp * view.getResources().getDisplayMetrics().density), view.getHeight());
        }
        // The view's top in window coordinates plus its height must not go past the root view's
        // height, so the whole view lies above the bottom edge.
        assertTrue(at[1] + view.getHeight() <= view.getRootView().getHeight());
    }

    boolean logged(String prefix) {
        return ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(log -> log.msg.startsWith(prefix));
    }

    @Test
    public void sessionOnADeviceWithoutAFlashLogsItAndTapjoyConnects() {
        // Without a flash, the session logs the unsupported-device line, and a line starting with
        // "connected" appears under a second log tag.
        start(false);
        assertTrue(logged("Device not support flash light"));
        assertTrue(ShadowLog.getLogsForTag("Tapjoy").stream().anyMatch(log -> log.msg.startsWith("connected")));
    }
}
