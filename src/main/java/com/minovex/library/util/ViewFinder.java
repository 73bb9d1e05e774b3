/*
 * Finds a view by id under root, unchecked-cast to the caller's target type.
 */
package com.minovex.library.util;

import android.view.View;

public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        return (T) root.findViewById(id);
    }
}
