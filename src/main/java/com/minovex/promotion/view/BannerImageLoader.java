package com.minovex.promotion.view;

import android.content.Context;
import android.widget.ImageView;

import com.a.a.e_2;

class BannerImageLoader extends com.youth.banner.b.a_2 {

    @Override
    public void a(Context context, Object path, ImageView imageView) {
        e_2.b(context.getApplicationContext()).a(path).c().a(imageView);
    }
}
