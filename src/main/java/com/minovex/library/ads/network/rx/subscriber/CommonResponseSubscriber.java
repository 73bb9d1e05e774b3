/*
 * Turns each emitted CommonResponse into one callback: onSuccess when its response code is ok,
 * otherwise onFailure carrying the status message, a fallback message when status is missing, or
 * an empty-response message for null.
 */
package com.minovex.library.ads.network.rx.subscriber;

import com.minovex.library.ads.network.bean.CommonResponse;
import com.minovex.library.ads.network.bean.Status;

public abstract class CommonResponseSubscriber<T extends CommonResponse> extends CallbackSubscriber<T> {

    @Override
    public void onNext(T data) {
        if (data != null) {
            if (data.isResponseCodeOk()) {
                onSuccess(data);
            } else {
                Status status = data.getStatus();
                String message = status == null ? "Get data error !" : status.getMessage();
                onFailure(new Throwable(message));
            }
        } else {
            onFailure(new Throwable("Response from server is empty !"));
        }

    }
}
