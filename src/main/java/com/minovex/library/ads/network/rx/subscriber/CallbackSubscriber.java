package com.minovex.library.ads.network.rx.subscriber;

import rx.Subscriber;

/**
 * onError(Throwable) forwards to onFailure, and onCompleted does nothing.
 */
abstract class CallbackSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    /**
     * Never called by this class; subclasses decide when an emitted value counts as success, as
     * CommonResponseSubscriber does in onNext.
     */
    public abstract void onSuccess(T data);

    public abstract void onFailure(Throwable e);
}
