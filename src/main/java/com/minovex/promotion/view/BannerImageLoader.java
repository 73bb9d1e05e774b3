/*
 * Banner image loader that fetches each path with Glide, center-cropped, using the application
 * context instead of the activity.
 */
package com.minovex.promotion.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class BannerImageLoader extends com.youth.banner.loader.ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context.getApplicationContext()).load(path).centerCrop().into(imageView);
    }
}
