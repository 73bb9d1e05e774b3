/*
 * Stand-in for the youth banner library's (com.youth.banner 1.4) image loader: the host draws
 * each banner image into the ImageView the Banner hands it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
