package com.bralavo.ad.request;

import com.bralavo.ad.model.AdResult;

/** What AdLoader2 reports: the parsed ads or why the request failed. */
public interface AdListener {
    void onSuccess(AdResult result);

    void onFailure(String reason);
}
