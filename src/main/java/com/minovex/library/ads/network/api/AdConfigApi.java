/*
 * Declares the ad-config GET endpoint, sending configVersion as a query parameter and emitting the
 * CommonResponse through an Observable.
 */
package com.minovex.library.ads.network.api;

import com.minovex.library.ads.network.bean.CommonResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface AdConfigApi {

    @GET("/matrix/adconfig/getADConfig")
    Observable<CommonResponse> fetchAdConfig(@Query("configVersion") String configVersion);

}
