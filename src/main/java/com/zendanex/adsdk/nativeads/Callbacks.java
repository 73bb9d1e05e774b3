package com.zendanex.adsdk.nativeads;

/**
 * Callbacks of the Koala app wall's sections.
 */
public final class Callbacks {

    public interface SlideListener {
        void onLoadStart();

        void onLoaded(int lastPosition);

        void onItemSelected(int position);

        void onLoadFailed();
    }

    public interface AppListListener {
        void onLoadStart();

        void onLoaded(int lastPosition);

        void onItemSelected(int position);

        void onLoadFailed();
    }

    public interface StringCallback {
        void onFailure(String str);

        void onSuccess(String str);
    }
}
