package com.belnozo.simpletorche;

import rx.Observable;
import rx.Subscriber;

/**
 * Startup task for Observable.create; it only forwards the subscriber to initAds.
 */
final class AppStartSubscriber implements Observable.OnSubscribe {
    private final PeacockLightApplication app;

    private AppStartSubscriber(PeacockLightApplication app) {
        this.app = app;
    }

    public static Observable.OnSubscribe create(PeacockLightApplication app) {
        return new AppStartSubscriber(app);
    }

    /**
     * The raw Object is cast to Subscriber; any other type throws ClassCastException.
     */
    @Override
    public void call(Object o) {
        //all we do right now is init and preload the ads.
        app.initAds((Subscriber) o);
    }
}
