/*
 * Exposes the shared io/main-thread transformer typed for any element T, used as
 * observable.compose(RxHelper.applyIoSchedulers()).
 */
package com.minovex.library.ads.network.rx;

import rx.Observable;

public class RxHelper {

    private static final Observable.Transformer ioTransformer = IoTransformer.getInstance();

    @SuppressWarnings("unchecked")
    public static <T> Observable.Transformer<T, T> applyIoSchedulers() {
        return ioTransformer;
    }
}
