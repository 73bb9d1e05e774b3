package com.bralavo.ad.net;

/** Progress of a LoadTask; onSuccess gets the parsed AdResult. */
public interface LoadListener {
    void onStart();

    void onSuccess(Object result);

    void onFailure(String reason);

    void onCancel();
}
