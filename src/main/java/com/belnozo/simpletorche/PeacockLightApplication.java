/*
 * Sets up process-wide services when the app starts: it installs itself as the default
 * uncaught-exception handler, loads settings, fills the rate dialog's texts and starts Flurry
 * analytics. onCreate starts two Rx pipelines. The first picks an interstitial on a new thread,
 * unless the rate dialog reports ads as blocked, and attaches it on the main thread after a delay.
 * The second calls initAds through AppStartSubscriber to build the self-ad controller. Session
 * start reports devices without a flash, and any uncaught crash is logged before the flashlight
 * page is relaunched and the process exits.
 */
package com.belnozo.simpletorche;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import butterknife.ButterKnife;

import com.belnozo.simpletorche.helper.AdManager;
import com.belnozo.simpletorche.helper.AnalyticsLogger;
import com.belnozo.simpletorche.helper.AppSettings;
import com.belnozo.simpletorche.pages.flashlight.PeacockFlashLightActivity;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;

import commonlib.RateDialog;
import commonlib.ads.InterstitialManager;
import commonlib.ads.ThrottledInterstitialAd;
import commonlib.util.AppLog;
import commonlib.util.CameraCompat;
import commonlib.util.ExceptionHandler;
import commonlib.util.SchedulerTransformers;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PeacockLightApplication extends Application implements FlurryAgentListener, Thread.UncaughtExceptionHandler {


    /**
     * Returns true on API level 24 (N) and above, the same as returning the comparison itself.
     */
    public static boolean isAndroidNougatOrLater()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return true;
        else
            return false;
    }

    /**
     * Called from AppStartSubscriber when the second pipeline is subscribed; getAdController
     * builds and preloads the controller only on its first call, and the subscriber then receives
     * one null item and completion, so it only learns that the work ended.
     */
    final void initAds(rx.Subscriber subscriber) {
        //init our ad controller when app started.
        AdManager.getAdController(getApplicationContext());
        subscriber.onNext(null);
        subscriber.onCompleted();
    }

    /**
     * Copies string resources into the public text fields of the shared RateDialog instance, plus
     * a fixed feedback address.
     */
    void applyRateStrings(RateDialog rateDialog,Context context)
    {
        rateDialog.title = context.getString(com.belnozo.simpletorche.R.string.rt_title);
        rateDialog.positiveLabel=context.getString(com.belnozo.simpletorche.R.string.rt_rt);
        rateDialog.negativeLabel=context.getString(com.belnozo.simpletorche.R.string.rt_cancel);
        rateDialog.rateMessage=context.getString(com.belnozo.simpletorche.R.string.rt_message);
        rateDialog.rateButtonLabel=context.getString(com.belnozo.simpletorche.R.string.rt_fb);
        rateDialog.adBlockMessage= context.getString(com.belnozo.simpletorche.R.string.rt_message2);
        rateDialog.marketErrorText=context.getString(com.belnozo.simpletorche.R.string.no_google_play_app);
        rateDialog.mailErrorText=context.getString(com.belnozo.simpletorche.R.string.no_sending_emails_app);
        rateDialog.feedbackEmail ="feedback@mail.example";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that crashes during the rest of this setup also go through
        // uncaughtException.
        Thread.setDefaultUncaughtExceptionHandler(this);
        ButterKnife.setDebug(false);
        // AppSettings.getInstance returns null until this runs, so it has to come before any code
        // that reads settings.
        AppSettings.init(getApplicationContext());

        RateDialog r = RateDialog.getInstance(getApplicationContext());
        applyRateStrings(r, getApplicationContext());
        // Read once here; the anonymous class below captures this value, so later changes to the
        // dialog's state do not affect this start.
        boolean adBlocked = r.isAdBlocked();
        // detect is the ads needed to
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                emitAd((Subscriber) o);
            }

            // Emits exactly one item, null when ads are blocked and otherwise the
            // InterstitialManager, followed by onCompleted in both cases.
            public void emitAd(Subscriber<? super InterstitialManager> subscriber) {
                if (adBlocked)
                    subscriber.onNext(null);
                else
                    subscriber.onNext(InterstitialManager.getInstance(PeacockLightApplication.this, "YOUR_ADMOB_AD_UNIT_ID"));
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logError(e);
                    }

                    @Override
                    public void onNext(Object object) {
                        showInterstitial((InterstitialManager) object);
                    }

                    // A null item means ads were blocked and nothing is scheduled; otherwise the
                    // ad is handed to the ThrottledInterstitialAd singleton 2000 ms later.
                    public void showInterstitial(final InterstitialManager interstitial) {
                        if (interstitial != null) {
                            // new Handler() binds to the current thread's Looper;
                            // observeOn(mainThread) makes that the main looper, so the Runnable
                            // runs on the main thread.
                            Handler h = new Handler();
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                ((ThrottledInterstitialAd) ThrottledInterstitialAd.getInstance()).attach(interstitial.getAd());
                                }
                            }, 2000);
                        }
                    }
                });

        // Subscribing starts initAds; its single null item is dropped and any error goes to
        // ExceptionHandler.ignoreError.
        Observable observable = Observable.create(AppStartSubscriber.create(this));
        observable
                .compose(SchedulerTransformers.ioToIoTransformer)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable err) {
                        ExceptionHandler.ignoreError(err);
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });

        // Registers this class as the listener, so Flurry calls onSessionStarted here.
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withListener(this)
                .build(this, "YOUR_FLURRY_API_KEY");


    }

    @Override
    public void onTerminate() {
        FlurryAgent.onEndSession(getApplicationContext());
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }


    @Override
    public void onSessionStarted() {
        // Reports devices that lack a camera flash each time an analytics session starts.
        if (!CameraCompat.hasFlashFeature(getApplicationContext())) {
            AnalyticsLogger.logFlashNotSupported();
        }
    }


    /* *
     * Log down the crash info and reopen the flashlight page.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.d("PeacockLightApplication", thread.getName());
        ExceptionHandler.ignoreError(ex);
        AnalyticsLogger.logAppError(thread, ex);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an Activity.
        Intent intent = new Intent(getApplicationContext(), PeacockFlashLightActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        System.exit(0);
    }

}
