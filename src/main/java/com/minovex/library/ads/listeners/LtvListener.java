/*
 * Paid and impression callbacks for an AbsAd; InitConfig supplies none by default.
 */
package com.minovex.library.ads.listeners;

import com.minovex.library.ads.bean.AbsAd;

public interface LtvListener {
    void onLtvPaid(AbsAd ad);

    void onLtvImpression(AbsAd ad);
}
