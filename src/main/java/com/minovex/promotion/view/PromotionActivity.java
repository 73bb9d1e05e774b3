/*
 * Full-screen interstitial for one AppModel passed in the "app_model" extra. initViews reads the
 * model and Promoter's callback, finds the views, and sizes the action button after the first
 * layout. setupListeners wires up close and action and loads the background with Glide. On success
 * it shows the close button, reports ready, and adds to the "splash" count. On failure it reports
 * the error and finishes. Close, action and back each report to the callback. The action also
 * opens the app's url and finishes.
 */
package com.minovex.promotion.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.common.log.AdsLogger;
import com.minovex.promotion.PromoUtils;
import com.minovex.promotion.Promoter;
import com.minovex.promotion.Res;
import com.minovex.promotion.model.AppModel;

public class PromotionActivity extends AppCompatActivity {

  private ImageView bgImage, closeImg;
  private Button actionBtn;
  private ProgressBar progressBar;
  private AppModel appModel;
  private Promoter.PromotionCallback listener;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The fullscreen flag is set before setContentView, so the layout is drawn without the status
    // bar.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(Res.Layout.activity_promotion);
    initViews();
    setupListeners();
  }

  private void initViews() {
    // Null when the extra is missing. setupListeners then logs and returns, so neither button gets
    // a click handler and no image loads.
    appModel = (AppModel) getIntent().getSerializableExtra("app_model");
    // Read once at creation. A callback registered afterwards does not reach this activity.
    listener = Promoter.getInstance().getCallback();
    bgImage = (ImageView) findViewById(Res.Id.bgImage);
    closeImg = (ImageView) findViewById(Res.Id.closeImg);
    progressBar = (ProgressBar) findViewById(Res.Id.progressBar);
    actionBtn = (Button) findViewById(Res.Id.actionBtn);

    // Runs once real sizes exist. For example, a background 1200 px tall gives a 200 px button as
    // wide as the image. The listener removes itself so the sizing is not repeated.
    bgImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Size the action button from the background image
        float bgHeight = bgImage.getHeight();
        ViewGroup.LayoutParams layoutParams = actionBtn.getLayoutParams();
        layoutParams.height = (int) (bgHeight / 6.f);
        layoutParams.width = bgImage.getWidth();
        actionBtn.setLayoutParams(layoutParams);

        //Remove listener after change size
        bgImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      }
    });
  }

  private void setupListeners() {
    if (appModel == null) {
      AdsLogger.warn("Promoter", "mAppModel is null !");
      return;
    }
    // The callback hears onClose before the activity finishes.
    closeImg.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener != null) {
          listener.onClose();
        }
        finish();
      }
    });
    // The order here is callback onClick, then the url opens, then the screen closes.
    actionBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener != null) {
          listener.onClick(appModel);
        }
        PromoUtils.openUrl(PromotionActivity.this, appModel.url);
        finish();
      }
    });
    // DiskCacheStrategy.ALL caches both the source and the transformed image, so a repeat showing
    // can load from disk.
    Glide.with(this)
            .load(appModel.image)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .listener(new RequestListener<String, GlideDrawable>() {
              // Returning false leaves Glide's own failure handling in place after the failure is
              // reported and the screen closes.
              @Override public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                      boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                if (listener != null) {
                  listener.onFailure(new Throwable(e));
                }
                finish();
                return false;
              }

              // The close button appears only once the image is ready. Returning false lets Glide
              // place the image into bgImage.
              @Override public boolean onResourceReady(GlideDrawable resource, String model,
                      Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                closeImg.setVisibility(View.VISIBLE);
                if (listener != null) {
                  listener.onReady(appModel);
                }

                Promoter.getInstance().getRecorder()
                        .increaseCount("splash", appModel.url, appModel.image);
                return false;
              }
            })
            .dontAnimate()
            .into(bgImage);
  }


  /**
   * super finishes the activity first, so on back the callback hears onClose after finishing
   * begins. The close button instead reports before calling finish.
   */
  @Override public void onBackPressed() {
    super.onBackPressed();
    if (listener != null) {
      listener.onClose();
    }
  }
}
