package com.minovex.library.ads.network.rx;

import e.c_2;

/**
 * Holds no state, so one shared instance is enough; the private constructor keeps it single.
 */
final class IoTransformer implements c_2.c_3 {

    private static final IoTransformer INSTANCE = new IoTransformer();

    private IoTransformer() {
    }

    public static c_2.c_3 getInstance() {
        return INSTANCE;
    }

    // Subscribes on the io scheduler and observes on the Android main thread
    @Override
    public Object a(Object call) {
        return ((c_2) call).b(e.g.a_2.a())
                .a(e.a.b.a_2.a());
    }
}
