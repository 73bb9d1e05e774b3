/*
 * Screen that lists the promoted apps for the "market" placement. onCreate sets the layout and
 * runs initViews before loadApps, because loadApps uses the views that initViews looks up.
 * initViews sets up the toolbar (its navigation button closes the screen) and takes the title from
 * the "title" extra or a default string. loadApps reads the promotions once and either shows the
 * empty view or attaches an adapter. Each row loads its icon with Glide, and tapping the row or
 * its button opens that app's url.
 */
package com.minovex.promotion.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minovex.promotion.PromoUtils;
import com.minovex.promotion.Promoter;
import com.minovex.promotion.Res;
import com.minovex.promotion.model.AppModel;

import java.util.ArrayList;

public class AppMarketActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.Layout.activity_app_market);

        initViews();
        loadApps();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(Res.Id.toolBar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A missing or empty extra falls back to the more_apps string.
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = getString(Res.String.more_apps);
        }
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        recyclerView = (RecyclerView) findViewById(Res.Id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = (TextView) findViewById(Res.Id.emptyTv);
    }

    private void loadApps() {
        // Read once at creation, so changes to the promotions show only when the activity is
        // created again.
        ArrayList<AppModel> apps = Promoter.getInstance().getPromotions("market");
        // In this case the recycler gets no adapter and stays blank behind the empty view.
        if (PromoUtils.isEmpty(apps)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            AppAdapter adapter = new AppAdapter(apps);
            recyclerView.setAdapter(adapter);
        }
    }

    private class AppAdapter extends RecyclerView.Adapter<AppViewHolder> {

        /**
         * Holds the list passed in, not a copy.
         */
        private ArrayList<AppModel> apps;

        public AppAdapter(ArrayList<AppModel> apps) {
            this.apps = apps;
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            return new AppViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(Res.Layout.item_app_market, parent, false));
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            // The click listeners are set again on every bind, so a recycled holder opens the url
            // of the row it now shows.
            final AppModel appModel = apps.get(position);
            // Tied to this activity, so Glide's request follows the activity lifecycle.
            Glide.with(AppMarketActivity.this)
                    .load(appModel.image)
                    .dontAnimate()
                    .into(holder.iconImg);
            holder.nameText.setText(appModel.title);
            holder.installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PromoUtils.openUrl(AppMarketActivity.this, appModel.url);
                }
            });
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PromoUtils.openUrl(AppMarketActivity.this, appModel.url);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 whenever PromoUtils.isEmpty reports the list as empty.
            return PromoUtils.isEmpty(apps) ? 0 : apps.size();
        }
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding does not repeat
     * findViewById.
     */
    private static class AppViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconImg;
        private TextView nameText;
        private Button installButton;
        private View container;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconImg = (ImageView) itemView.findViewById(Res.Id.iconImg);
            nameText = (TextView) itemView.findViewById(Res.Id.appNameTv);
            installButton = (Button) itemView.findViewById(Res.Id.installBtn);
            container = itemView.findViewById(Res.Id.viewContainer);
        }
    }
}
