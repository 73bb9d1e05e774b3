package com.minovex.library.ads.network.rx;

import e.c_2;

public class RxHelper {

    /**
     * One stateless instance serves every element type through the unchecked cast below.
     */
    private static final c_2.c_3 ioTransformer = IoTransformer.getInstance();

    @SuppressWarnings("unchecked")
    public static <T> c_2.c_3<T, T> applyIoSchedulers() {
        return ioTransformer;
    }
}
