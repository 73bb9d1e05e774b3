package com.minovex.library.ads.network.api;

import com.minovex.library.ads.network.bean.CommonResponse;

import d.c.f;
import d.c.t;

import e.c_2;

public interface AdConfigApi {

    /**
     * configVersion is sent as a query parameter of this GET path.
     */
    @f(a = "/matrix/adconfig/getADConfig")
    c_2<CommonResponse> fetchAdConfig(@t(a = "configVersion") String configVersion);

}
