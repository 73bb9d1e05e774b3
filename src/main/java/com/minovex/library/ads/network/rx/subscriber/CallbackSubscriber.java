package com.minovex.library.ads.network.rx.subscriber;

import e.i;

/**
 * b(Throwable) forwards to onFailure, and o_ does nothing.
 */
abstract class CallbackSubscriber<T> extends i<T> {

    @Override
    public void o_() {

    }

    @Override
    public void b(Throwable e) {
        onFailure(e);
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(Throwable e);
}
