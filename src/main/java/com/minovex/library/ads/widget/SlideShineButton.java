/*
 * Button that sweeps a diagonal, translucent white highlight across itself in a loop. setUp builds
 * a gradient a quarter of the width wide and installs it in the paint; each onDraw shifts it by
 * one twentieth of the width, rotated 40 degrees, and paints it over the button. A background
 * thread, started on a size change or on reattach, sleeps mSleepTime and then requests a redraw:
 * 20 ms between steps and 400 ms after a sweep wraps. The thread stops once the view detaches or
 * another thread replaces it.
 */
package com.minovex.library.ads.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.Log;

public class SlideShineButton extends AppCompatButton {
	/**
	 * Volatile because the worker reads it on every loop pass to check whether it is still the
	 * current thread.
	 */
	private volatile UpdateThread mThread = null;
	private LinearGradient mLinearGradient;
	private Paint mPaint;
	private Matrix mLinearGradientMatrix;
	private int mDistanceX = 0;
	private float mWidth;
	private int mDistance = 0;
	/**
	 * Written by onDraw on the UI thread and read by the worker before each sleep.
	 */
	private int mSleepTime = 20;
	private static final int DURATION = 20;
	private static final String TAG="SlideShineButton";
	private volatile boolean mShowAnimate;

	public SlideShineButton(Context context) {
		super(context);
		init();
	}
	
	public SlideShineButton(Context context,AttributeSet attrs){
		super(context, attrs);
		init();
	}
	
	public SlideShineButton(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mLinearGradientMatrix = new Matrix();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Relies on setUp having run from onSizeChanged, which is what creates mLinearGradient.
		mLinearGradientMatrix.setTranslate(mDistanceX, 0);
		mLinearGradientMatrix.preRotate(40f);
		mLinearGradient.setLocalMatrix(mLinearGradientMatrix);
		canvas.drawPaint(mPaint);
		mDistanceX += mDistance;
		// Example: width 300 gives a step of 15 and a limit of 360, so the 25th draw reaches 375,
		// resets to 0 and makes the next pause 400 ms.
		if (mDistanceX > mWidth * 6f / 5f) {
			mDistanceX = 0;
			mSleepTime = 400;
		} else {
			mSleepTime = 20;
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mShowAnimate = true;
		// Attached again at the same size, the view gets no onSizeChanged: the thread starts here.
		if (mThread == null && getWidth() > 0) {
			mThread = new UpdateThread();
			mThread.start();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mShowAnimate = false;
		// Clearing mThread lets the next attach or onSizeChanged start a new thread; the old loop
		// ends once it sees mShowAnimate false or another thread in mThread.
		mThread = null;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// setUp recomputes width and step only when no thread exists; while one runs, the earlier
		// values stay.
		if (mThread == null) {
			setUp();
			mThread = new UpdateThread();
			mThread.start();
		}
	}

	private void setUp() {
		mWidth = getWidth();
		// Integer division: width 300 gives 15, and a width under 20 gives 0, so the band never
		// moves.
		mDistance = getWidth() / DURATION;
		int[] color = new int[] { 0x00fafafa, 0x80fafafa, 0x00fafafa };
		float[] offsetlocation = new float[] { 0f, 0.5f, 1f };
		// The band runs from -width/4 to 0: transparent, then half-alpha in the middle, then
		// transparent again. CLAMP extends the transparent end colors, so nothing shows outside
		// it.
		mLinearGradient = new LinearGradient(-mWidth / 4, 0, 0, 0,
				color, offsetlocation, Shader.TileMode.CLAMP);
		mPaint.setShader(mLinearGradient);
	}

	private class UpdateThread extends Thread {
		@Override
		public void run() {
			Log.d(TAG, "UpdateThread Start");
			try {
				while (mShowAnimate && mThread == this) {
					sleep(mSleepTime);
					// postInvalidate, not invalidate, because this loop runs off the UI thread.
					postInvalidate();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
            Log.d(TAG, "UpdateThread Destroy");
		}
	}
}
