/*
 * Shared RxJava transformers for compose. One subscribes on the io scheduler and delivers results
 * on the Android main thread; the other keeps both subscription and delivery on io.
 */
package commonlib.util;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SchedulerTransformers {
    public static final Observable.Transformer ioToMainTransformer = new Observable.Transformer() {
        @Override
        public Object call(Object observable) {
            return ((Observable)observable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    };

    public static final Observable.Transformer ioToIoTransformer = new Observable.Transformer() {
        @Override
        public Object call(Object observable) {
            return ((Observable)observable).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
        }
    };
}
