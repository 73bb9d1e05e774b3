/*
 * Single shared, stateless transformer that moves an Observable's subscription work onto RxJava's
 * io scheduler and delivers its results on the Android main thread; the raw type lets one instance
 * serve any element type.
 */
package com.minovex.library.ads.network.rx;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class IoTransformer implements Observable.Transformer {

    private static final IoTransformer INSTANCE = new IoTransformer();

    private IoTransformer() {
    }

    public static Observable.Transformer getInstance() {
        return INSTANCE;
    }

    // Subscribes on the io scheduler and observes on the Android main thread
    @Override
    public Object call(Object observable) {
        return ((Observable) observable).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
