package com.zendanex.adsdk.nativeads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zendanex.adsdk.appcenter.AppCenterResources;
import com.zendanex.adsdk.utils.HandlerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One list of the wall: a title and its apps, each with icon and name. A tap opens the app.
 */
public class KoalaAppList extends LinearLayout {
    AppData.AppInfo appInfo;
    AppListHandler handler;
    String type = "list";
    Callbacks.AppListListener listener;
    ListView listView;
    String language;
    TextView titleView;

    public KoalaAppList(Context context) {
        super(context);
        setOrientation(VERTICAL);
        language = Locale.getDefault().getLanguage();
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, 0);
        addView(titleView);
        listView = new FullHeightListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        handler = new AppListHandler(this);
    }

    void init(int index, Callbacks.AppListListener listener) {
        this.listener = listener;
        this.appInfo = new AppData.AppInfo(type, index);
        listener.onLoadStart();
        HandlerUtils.getHandler().post(new LoadAppsTask(this, appInfo, listener));
    }

    void destroy() {
        listView.setAdapter(null);
        removeAllViews();
    }

    /** Inside the wall's ScrollView a list shows all its rows. */
    static class FullHeightListView extends ListView {
        FullHeightListView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        }
    }

    static class AppListHandler extends BaseAdapter {
        final KoalaAppList list;
        private List<AppData.AppInfo> apps = new ArrayList<>();
        private Callbacks.AppListListener listener;
        private final SparseArray<AppListItem> items = new SparseArray<>();

        AppListHandler(KoalaAppList list) {
            this.list = list;
        }

        void init(List<AppData.AppInfo> apps, String type, Callbacks.AppListListener listener) {
            this.apps = apps;
            this.listener = listener;
            items.clear();
            list.titleView.setText(list.appInfo.title);
            notifyDataSetChanged();
            listener.onLoaded(apps.size() - 1);
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // One row view per app, so that its icon loads once.
            if (items.get(position) == null) {
                items.put(position, new AppListItem(this, apps.get(position), position));
            }
            return items.get(position);
        }

        /** One row: icon (with a spinner until it arrives) and name. */
        static class AppListItem extends LinearLayout {
            final AppListHandler handler;
            ImageView icon;
            View progress;

            AppListItem(final AppListHandler handler, final AppData.AppInfo app, final int position) {
                super(handler.list.getContext());
                this.handler = handler;
                int size = (int) (48 * getResources().getDisplayMetrics().density);
                setGravity(Gravity.CENTER_VERTICAL);
                setPadding(size / 6, size / 12, size / 6, size / 12);
                icon = new ImageView(getContext());
                addView(icon, new LayoutParams(size, size));
                progress = new ProgressBar(getContext());
                addView(progress, new LayoutParams(size, size));
                TextView name = new TextView(getContext());
                name.setText(app.name);
                name.setTextColor(Color.BLACK);
                name.setPadding(size / 6, 0, 0, 0);
                addView(name);
                final AppLoader loader = new AppLoader(getContext());
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.listener.onItemSelected(position);
                        loader.openApp(app, new OpenAppCallback(AppListItem.this));
                    }
                });
                loader.loadImage(app.iconUrl, new AppLoader.AppLoaderListener() {
                    @Override
                    public void onLoaded(AppData.AppInfo info, List<AppData.AppInfo> apps) {
                    }

                    @Override
                    public void onError(String error) {
                    }

                    @Override
                    public void onImageLoaded(Bitmap bitmap) {
                        post(new ShowIconTask(AppListItem.this, bitmap));
                    }
                });
            }

            static final class OpenAppCallback implements Callbacks.StringCallback {
                OpenAppCallback(KoalaAppList.AppListHandler.AppListItem item) {
                    this.item = item;
                }

                @Override
                public final void onFailure(String str) {
                    // The message is the localized string for the list's
                    // language. Success does nothing.
                    Toast.makeText(this.item.getContext(), AppCenterResources.getLocalizedString(this.item.handler.list.language, 4), Toast.LENGTH_LONG).show();
                }

                @Override
                public final void onSuccess(String str) {
                }

                final KoalaAppList.AppListHandler.AppListItem item;
            }

            /**
             * Puts the loaded icon on the item and hides its spinner. It touches views, so it must run on
             * the UI thread.
             */
            static final class ShowIconTask implements Runnable {
                ShowIconTask(final KoalaAppList.AppListHandler.AppListItem item, final android.graphics.Bitmap iconBmp) {
                    this.item = item;
                    this.iconBmp = iconBmp;
                }

                @Override
                public final void run() {
                    item.icon.setImageBitmap(iconBmp);
                    item.progress.setVisibility(View.GONE);
                }

                final Bitmap iconBmp;
                final KoalaAppList.AppListHandler.AppListItem item;
            }
        }
    }

    /**
     * Loads a list's apps with AppLoader. On success it stores the loaded info, fills the list's
     * handler with the apps and sets it as the adapter. On error it reports to the listener given
     * here.
     */
    static final class LoadAppsTask implements Runnable {
        final KoalaAppList list;

        LoadAppsTask(final KoalaAppList list, final AppData.AppInfo appInfo, final Callbacks.AppListListener listener) {
            this.list = list;
            this.appInfo = appInfo;
            this.listener = listener;
        }

        @Override
        public final void run() {
            final AppLoader appLoader = new AppLoader(list.getContext());
            appLoader.load(this.appInfo, new AppLoader.AppLoaderListener() {
                @Override
                public final void onLoaded(AppData.AppInfo loadedInfo, List<AppData.AppInfo> apps) {
                    list.appInfo = loadedInfo;
                    // The handler gets the list's own listener, not the one passed to this
                    // constructor.
                    list.handler.init(apps, list.type, list.listener);
                    if (list.handler != null) {
                        list.listView.setAdapter(list.handler);
                    }
                }

                @Override
                public final void onError(String error) {
                    if (listener != null) {
                        listener.onLoadFailed();
                    }
                }

                @Override
                public final void onImageLoaded(Bitmap bitmap) {
                }
            });
        }

        final AppData.AppInfo appInfo;
        final Callbacks.AppListListener listener;
    }
}
