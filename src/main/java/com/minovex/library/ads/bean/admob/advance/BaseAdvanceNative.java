/*
 * Requests a Google AdMob native advanced ad that may arrive as either an app-install ad or a
 * content ad, and turns it into a laid-out view. init builds an AdLoader whose two format
 * listeners store the ad in mNativeAd, call inflateAdView and then report onAdLoaded(parent),
 * while the shared mListener turns SDK events into close, error, click and show callbacks.
 * inflateAdView wraps the subclass layout in the matching SDK ad view and binds the title, image,
 * body, icon and action button. It then attaches the result to the placeholder, or hands it to a
 * hook when there is none. destroy releases the ad and the view references that inflation filled
 * in.
 */
package com.minovex.library.ads.bean.admob.advance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.minovex.library.ads.AdsManager;
import com.minovex.library.ads.R;
import com.minovex.library.ads.bean.AbsBannerAd;
import com.minovex.library.ads.config.AdsConfig;
import com.minovex.library.ads.utils.FastBlurUtil;
import com.minovex.library.util.BackgroundExecutor;
import com.minovex.library.util.MainHandler;
import com.minovex.library.util.StringUtils;
import com.minovex.library.util.ViewFinder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Subclasses supply the inner layout through getNativeLayoutAdView and may override the protected
 * hooks near the end to change margins, blur target, button style and which views are clickable.
 */
public abstract class BaseAdvanceNative extends AbsBannerAd {
	/**
	 * The SDK wrapper view built by inflateAdView; getAdView returns it, so it is null until an ad
	 * has loaded.
	 */
	private NativeAdView mNativeAdView;
	/**
	 * The loaded ad of either format; destroy checks its concrete type to release it.
	 */
	private NativeAd mNativeAd;
	/**
	 * Kept after inflation so canShowView can refuse an ad whose headline came back empty.
	 */
	private TextView mTitleTv;
	/**
	 * Kept so childClick can forward icon taps to the action button.
	 */
	private Button actionBtn;
	/**
	 * Hidden on inflation and made visible only once the main image has finished loading.
	 */
	private TextView mAdBrand;

	/**
	 * Layout placed inside the SDK ad view; inflateAdView calls methods on its adTitleTv and
	 * nativeAdImage views directly, so the layout must contain both ids.
	 */
	protected abstract int getNativeLayoutAdView();

	@Override
	protected void init(final Context context, final ViewGroup nativeAdPlaceHolder) {
		// Both format listeners capture context and nativeAdPlaceHolder, so a null placeholder
		// reaches inflateAdView and selects its no-parent path.
		AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
		AdLoader adLoader = builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
				// Clears the in-flight flag before the view is built and the load is reported.
				mRequesting = false;
				mNativeAd = appInstallAd;
				inflateAdView(mNativeAd, context, nativeAdPlaceHolder);
				onAdLoaded(nativeAdPlaceHolder);
			}
		}).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd contentAd) {
				mRequesting = false;
				mNativeAd = contentAd;
				inflateAdView(mNativeAd, context, nativeAdPlaceHolder);
				onAdLoaded(nativeAdPlaceHolder);
			}
		}).withAdListener(mListener)
				.withNativeAdOptions(new NativeAdOptions.Builder().setReturnUrlsForImageAssets(true).build())
				.build();
		// Set just before loadAd; the success paths of both format listeners and the failure and
		// load callbacks of mListener clear it again.
		mRequesting = true;
		// A configured test device id is added to the request; with an empty one a plain request
		// is sent.
		if (StringUtils.isEmpty(AdsManager.getTestDevice())) {
			adLoader.loadAd(new AdRequest.Builder().build());
		} else {
			adLoader.loadAd(new AdRequest.Builder().addTestDevice(AdsManager.getTestDevice()).build());
		}
	}

	@Override
	public void destroy() {
		com.common.log.AdsLogger.debug("ads", "destroy admob ad" + getAdLog());
		super.destroy();
		if (mNativeAd != null) {
			// NativeAd has no destroy of its own here, so the call is made on the concrete format
			// type.
			if (mNativeAd instanceof NativeAppInstallAd) {
				((NativeAppInstallAd) mNativeAd).destroy();
			} else if (mNativeAd instanceof NativeContentAd) {
				((NativeContentAd) mNativeAd).destroy();
			}
			// References are cleared only when an ad was stored; before any load they are all
			// still null anyway.
			mNativeAd = null;
			mNativeAdView = null;
			mTitleTv = null;
			actionBtn = null;
			mAdBrand = null;
		}
	}

	@Override
	protected boolean canShowView() {
		boolean canShow = true;
		// A missing title view passes this check; only an inflated title with empty text blocks
		// showing.
		if (mTitleTv != null && StringUtils.isEmpty(mTitleTv.getText())) {
			com.common.log.AdsLogger.warn("ads", "titleTv is empty");
			canShow = false;
		}

		com.common.log.AdsLogger.verbose("ads", "admob native ad canShow:" + canShow);
		return canShow;
	}

	/**
	 * Clicks are counted from onAdLeftApplication, which both reports onAdClicked and sends the
	 * click through AdsManager.sendLTVAdClick.
	 */
	private AdListener mListener = new AdListener() {
		@Override
		public void onAdClosed() {
			com.common.log.AdsLogger.debug("ads", "admob ad native close" + getAdLog());
			if (mAdListener != null) {
				mAdListener.onAdClosed(BaseAdvanceNative.this);
			}
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			com.common.log.AdsLogger.info("ads", "admob ad native load failed" + getAdLog());
			// Clears the in-flight flag so a failed request is no longer marked as pending.
			mRequesting = false;
			if (mAdListener != null) {
				mAdListener.onAdError(BaseAdvanceNative.this);
			}

		}

		@Override
		public void onAdLeftApplication() {
			com.common.log.AdsLogger.debug("ads", "admob ad native click" + getAdLog());
			if (mAdListener != null) {
				mAdListener.onAdClicked(BaseAdvanceNative.this);
			}
			AdsManager.sendLTVAdClick(BaseAdvanceNative.this);
		}

		@Override
		public void onAdOpened() {
			com.common.log.AdsLogger.debug("ads", "admob ad native show" + getAdLog());
			if (mAdListener != null) {
				mAdListener.onAdShown(BaseAdvanceNative.this);
			}
		}

		@Override
		public void onAdLoaded() {
			com.common.log.AdsLogger.debug("ads", "admob ad native load" + getAdLog());
			// The format listeners above report the load through onAdLoaded(parent).
			mRequesting = false;
		}
	};

	@Override
	public View getAdView() {
		return mNativeAdView;
	}

	/**
	 * 填充admob广告view
	 * @param parent null ,直接返回广告view
	 */
	private void inflateAdView(NativeAd nativeAd, Context context, ViewGroup parent) {
		com.common.log.AdsLogger.debug("ads", "admob native ad inflate ad to view");
		// setParent is called even with a null parent, before any view exists.
		setParent(parent);
		NativeAppInstallAdView adView = null;
		NativeAppInstallAd nativeAppInstallAd = null;
		NativeContentAdView nativeContentAdView = null;
		NativeContentAd nativeContentAd = null;
		// Anything that is not a content ad is cast to the app-install type.
		if (nativeAd instanceof NativeContentAd) {
			nativeContentAd = (NativeContentAd) nativeAd;
			mNativeAdView = getNativeContentAdView(context, parent);
			// Only a detached view gets default params; with a parent, inflate(…, parent, false)
			// already produced params matching that parent.
			if (parent == null) {
				if (getDefaultLayoutParam(context) != null) {
					mNativeAdView.setLayoutParams(getDefaultLayoutParam(context));
				}
			}
			nativeContentAdView = (NativeContentAdView) mNativeAdView;
		} else {
			nativeAppInstallAd = (NativeAppInstallAd) nativeAd;
			mNativeAdView = getNativeInstallAdView(context, parent);
			if (parent == null) {
				if (getDefaultLayoutParam(context) != null) {
					mNativeAdView.setLayoutParams(getDefaultLayoutParam(context));
				}
			}
			adView = (NativeAppInstallAdView) mNativeAdView;
		}

		mTitleTv = ViewFinder.findView(mNativeAdView, R.id.adTitleTv);
		mAdBrand = ViewFinder.findView(mNativeAdView, R.id.adBrandTip);
		if (mAdBrand != null) {
			mAdBrand.setVisibility(View.GONE);
		}

		CircleImageView iconView = ViewFinder.findView(mNativeAdView, R.id.iconImg);
		ImageView mainImg = ViewFinder.findView(mNativeAdView, R.id.nativeAdImage);
		TextView descTV = ViewFinder.findView(mNativeAdView, R.id.nativeAdDesc);
		actionBtn = ViewFinder.findView(mNativeAdView, R.id.adActionBtn);

		List<NativeAd.Image> mainImgs;
		CharSequence titleTxt;
		NativeAd.Image iconImg;
		CharSequence descTxt;
		CharSequence actionTxt;
		// Asset views are registered before setNativeAd; when isOnlyActionBtnClickable is true
		// only the action button is registered with the SDK.
		if (nativeContentAdView != null) {
			// Set other ad assets.
			if (!isOnlyActionBtnClickable()) {
				nativeContentAdView.setHeadlineView(mTitleTv);
				nativeContentAdView.setImageView(mainImg);
				nativeContentAdView.setBodyView(descTV);
			}

			if (actionBtn != null) {
				nativeContentAdView.setCallToActionView(actionBtn);
			}

			nativeContentAdView.setNativeAd(nativeAd);

			mainImgs = nativeContentAd.getImages();
			titleTxt = nativeContentAd.getHeadline();
			actionTxt = nativeContentAd.getCallToAction();
			// Content ads expose a logo where app-install ads expose an icon; both feed the same
			// icon view.
			iconImg = nativeContentAd.getLogo();
			descTxt = nativeContentAd.getBody();
		} else {
			if (!isOnlyActionBtnClickable()) {
				if (adView != null) {
					adView.setHeadlineView(mTitleTv);
					adView.setImageView(mainImg);
					adView.setBodyView(descTV);
				}
			}

			if (actionBtn != null) {
				if (adView != null) {
					adView.setCallToActionView(actionBtn);
				}
			}

			if (adView != null) {
				adView.setNativeAd(nativeAd);
			}

			// The fallback leaves every asset null, which hides the main image and leaves the
			// title empty.
			if (nativeAppInstallAd != null) {
				actionTxt = nativeAppInstallAd.getCallToAction();
				titleTxt = nativeAppInstallAd.getHeadline();
				mainImgs = nativeAppInstallAd.getImages();
				iconImg = nativeAppInstallAd.getIcon();
				descTxt = nativeAppInstallAd.getBody();
			} else {
				mainImgs = null;
				iconImg = null;
				titleTxt = null;
				actionTxt = null;
				descTxt = null;
			}
		}

		// Only the first image is used, both as the main picture and as the source for the blurred
		// background; a null or empty list hides the image view.
		if (mainImgs != null && mainImgs.size() > 0) {
			mainImg.setVisibility(View.VISIBLE);

			try {
				loadImageFromUri(mainImgs.get(0).getUri(), mainImg);

				// Exceptions here are logged and swallowed, so a bad URI still leaves the
				// remaining assets bound.
				blurImage(context, mNativeAdView, mainImgs.get(0).getUri());
			} catch (Exception e) {
				e.printStackTrace();
				com.common.log.AdsLogger.info(e);
			}

		} else {
			mainImg.setVisibility(View.GONE);
		}

		// A null headline sets empty text, which canShowView later rejects.
		mTitleTv.setText(titleTxt);
		if (actionBtn != null) {
			actionBtn.setText(actionTxt);
			if (getActionBtnTypeface() != null) {
				actionBtn.setTypeface(getActionBtnTypeface());
			}

			if (getActionBtnDrawable(context) != null) {
				actionBtn.setBackgroundDrawable(getActionBtnDrawable(context));
			}
		}

		//设置icon
		if (iconView != null && iconImg != null) {
			Uri iconUri = iconImg.getUri();
			// The icon is loaded only when its URI has a non-empty path; a load error is posted as
			// an exception without stopping inflation.
			if (iconUri != null && !StringUtils.isEmpty(iconUri.getPath())) {
				try {
					Glide.with(AdsManager.getContext()).load(iconUri).into(iconView);
				} catch (Exception e) {
					AdsManager.postException(new Exception("admob load logo error"));
				}
			}
			// The icon is never registered with the SDK, so its taps are forwarded through
			// childClick to the action button.
			iconView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					childClick();
				}
			});
		}

		//设置描述
		if (descTV != null && !TextUtils.isEmpty(descTxt)) {
			descTV.setText(descTxt);
		}

		// Without a parent the finished view goes to onInflateCompleteWithOutParent; with one,
		// earlier children are removed so the placeholder holds only this ad.
		if (parent == null) {
			com.common.log.AdsLogger.verbose("ads", "admob native ad parent is null");
			onInflateCompleteWithOutParent(context, mNativeAdView);
		} else {
			parent.removeAllViews();
			// Each container type needs its own LayoutParams class, so margins are applied per
			// type; other containers get default params without margins.
			if (isNeedMargin()) {
				if (parent instanceof RelativeLayout) {
					RelativeLayout.LayoutParams params = getRelativeLayoutParam(context);
					parent.addView(mNativeAdView, params);
				} else if (parent instanceof FrameLayout) {
					FrameLayout.LayoutParams params = getFrameLayoutParam(context);
					parent.addView(mNativeAdView, params);
				} else if (parent instanceof LinearLayout) {
					LinearLayout.LayoutParams params = getLinearLayoutParam(context);
					parent.addView(mNativeAdView, params);
				} else {
					parent.addView(mNativeAdView);
				}
			} else {
				parent.addView(mNativeAdView);
			}
			// The placeholder is made visible only after the ad view is attached.
			parent.setVisibility(View.VISIBLE);
			onInflateComplete(context, mNativeAdView);
		}
	}

	private void loadImageFromUri(Uri uri, ImageView iv) {
		try {
			// Both listener methods return false so Glide still sets the drawable or handles the
			// error itself; on success the overlay and brand tip are shown, so they appear only
			// alongside a loaded image.
			Glide.with(AdsManager.getContext()).load(uri).dontAnimate().listener(new RequestListener<Uri, GlideDrawable>() {
				@Override
				public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
					return false;
				}

				@Override
				public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
					showPictureAbove();
					showAdBrand();
					return false;
				}
			}).into(iv);
		} catch (Exception e) {
			AdsManager.postException(e);
		}
	}

	private void showAdBrand() {
		if (mAdBrand != null) {
			mAdBrand.setVisibility(View.VISIBLE);
		}
	}

	private void showPictureAbove() {
		// Looked up through getAdView so it finds the view of the ad currently held.
		ImageView pictureAbove = ViewFinder.findView(getAdView(), R.id.adPicAbove);
		if (pictureAbove != null) {
			pictureAbove.setVisibility(View.VISIBLE);
		}
	}

	private void blurImage(Context context, View parent, final Uri uri) {
		final ImageView imageView = getBlurImageView(context, parent);

		// Nothing runs unless a subclass returns a target from getBlurImageView.
		if (imageView != null && uri != null) {
			// The bitmap is fetched and blurred off the main thread with the fixed argument 10,
			// and only the ImageView update is posted back through MainHandler, because views may
			// be touched only on the main thread.
			BackgroundExecutor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						final Bitmap bitmap = FastBlurUtil.GetUrlBitmap(uri.toString(), 10);

						MainHandler.get().post(new Runnable() {
							@Override
							public void run() {
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								imageView.setImageBitmap(bitmap);
							}
						});
					} catch (Exception e) {
						AdsManager.postException(e);
					}
				}
			});
		}
	}

	/**
	 * The default null turns blurring off.
	 */
	protected ImageView getBlurImageView(Context context, View parent) {
		return null;
	}

	protected void onInflateComplete(Context context, View adView) {
	}

	protected void onInflateCompleteWithOutParent(Context context, View adView) {
	}

	private NativeContentAdView getNativeContentAdView(Context context, ViewGroup parent) {
		// attachToRoot is false so the wrapper itself is returned; its template children are
		// replaced by the subclass layout, making the SDK view the parent of every asset view.
		NativeContentAdView nativeContentView = (NativeContentAdView) LayoutInflater.from(context).inflate(R.layout.ad_admob_advanced_native_content_ad, parent, false);
		nativeContentView.removeAllViews();
		nativeContentView.addView(LayoutInflater.from(context).inflate(getNativeLayoutAdView(), nativeContentView, false));
		return nativeContentView;
	}

	private NativeAppInstallAdView getNativeInstallAdView(Context context, ViewGroup parent) {
		NativeAppInstallAdView nativeAppView = (NativeAppInstallAdView) LayoutInflater.from(context).inflate(R.layout.ad_admob_advanced_native_install_ad, parent, false);
		nativeAppView.removeAllViews();
		nativeAppView.addView(LayoutInflater.from(context).inflate(getNativeLayoutAdView(), nativeAppView, false));
		return nativeAppView;
	}


	/**
	 * All three param builders use match_parent width, wrap_content height and card_margin on the
	 * left and right only.
	 */
	protected LinearLayout.LayoutParams getLinearLayoutParam(Context context) {
		int margin = (int) context.getResources().getDimension(R.dimen.card_margin);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(margin, 0, margin, 0);
		return params;
	}

	protected FrameLayout.LayoutParams getFrameLayoutParam(Context context) {
		int margin = (int) context.getResources().getDimension(R.dimen.card_margin);
		// LinearLayout constants work here because MATCH_PARENT and WRAP_CONTENT are inherited
		// from ViewGroup.LayoutParams with the same values.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(margin, 0, margin, 0);
		return params;
	}

	protected RelativeLayout.LayoutParams getRelativeLayoutParam(Context context) {
		int margin = (int) context.getResources().getDimension(R.dimen.card_margin);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(margin, 0, margin, 0);
		return params;
	}

	@SuppressLint("NewApi")
	protected void childClick() {
		if (actionBtn != null) {
			actionBtn.callOnClick();
		}
	}

	/**
	 * Reads the resource id from AdsConfig on every call; an override returning null keeps the
	 * layout's own background.
	 */
	protected Drawable getActionBtnDrawable(Context context) {
		return context.getResources().getDrawable(AdsConfig.getInstance().getActionBgResId());
	}

	/**
	 * The default null leaves a parentless ad view without assigned layout params.
	 */
	protected ViewGroup.LayoutParams getDefaultLayoutParam(Context context) {
		return null;
	}

	/**
	 * Returning true registers only the action button, so taps on title, image and body are not
	 * sent to the SDK.
	 */
	protected boolean isOnlyActionBtnClickable() {
		return false;
	}

	protected Typeface getActionBtnTypeface() {
		return null;
	}

	/**
	 * Returning false attaches the view with the parent's default params and no margins.
	 */
	protected boolean isNeedMargin() {
		return true;
	}
}
