/*
 * A vertical compound view that inflates view_exit, holds the quote text, cookie image, star
 * container, text container and exit label, and starts a delayed shake on the cookie as soon as it
 * is built. ExitActivity drives it: showRandomQuote fills the text, playExitAnimation shrinks the
 * star and text blocks when an ad is about to show, and showExitButton reveals an exit label that
 * posts ExitEvent when tapped.
 */
package daily.horoscope.ui.exit;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import daily.horoscope.common.util.ScreenUtils;
import daily.horoscope.util.ViewUtils;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;

import org.greenrobot.eventbus.EventBus;

public class ExitView extends LinearLayout {
    private TextView quoteText;
    private ImageView cookieImage;
    private RelativeLayout exitBackground;
    private View starImageContainer;
    private TextView exitAppText;
    private View textContainer;

    public ExitView(Context context) {
        super(context);
        initViews();
    }

    public ExitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ExitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Inflated with attachToRoot false and then added by hand, so view_exit becomes this
        // view's single child.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_exit, this, false));

        quoteText = (TextView) ViewUtils.findView(this, R.id.readTimeTv);
        textContainer = ViewUtils.findView(this,R.id.textContainer);
        exitBackground = (RelativeLayout) ViewUtils.findView(this, R.id.exitBackground);
        starImageContainer = ViewUtils.findView(this, R.id.star_image_container);
        cookieImage = (ImageView) ViewUtils.findView(this, R.id.cookie_image);
        exitAppText = (TextView) ViewUtils.findView(this, R.id.exitApp);
        // Hidden until showExitButton runs, which happens only on the no-ad path.
        exitAppText.setVisibility(GONE);

        // It starts 500 ms after the view is built.
        Animation anim = AnimationUtils.loadAnimation(getContext(),
                R.anim.shake);
        anim.setStartOffset(500);
        cookieImage.startAnimation(anim);

    }


    /**
     * The text is left unchanged when the quote is null.
     */
    public void showRandomQuote(){
        String quote = ExitQuotes.getInstance().randomQuote();
        if(quote!=null){
            quoteText.setText(quote);
        }
    }

    /**
     * Reads current positions and sizes, so it must run after layout. Both sets run in parallel
     * for 1200 ms, and the method does nothing when the star container is missing.
     */
    public void playExitAnimation() {
        if (starImageContainer != null) {
            if (exitBackground != null) {
                exitBackground.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            ScreenUtils.getScreenWidth(getContext());
            int screenHeight = ScreenUtils.getScreenHeight(getContext());

            AnimatorSet starSet = new AnimatorSet();
            // The end point is a quarter of the view's own size up and to the left, using integer
            // division: a 400 by 300 container ends at x -100, y -75 while scaling to 0.3.
            ObjectAnimator starX = ObjectAnimator.ofFloat(starImageContainer, X,
                    starImageContainer.getX(), -starImageContainer.getWidth() / 4);
            ObjectAnimator starY =
                    ObjectAnimator.ofFloat(starImageContainer, Y, starImageContainer.getY(),
                            -starImageContainer.getHeight() / 4);
            ObjectAnimator starScaleX = ObjectAnimator.ofFloat(starImageContainer, SCALE_X,
                    0.3f);
            ObjectAnimator starScaleY = ObjectAnimator.ofFloat(starImageContainer, SCALE_Y,
                    0.3f);

            starSet.play(starX).with(starY).with(starScaleX).with(starScaleY);
            starSet.setDuration(1200);
            starSet.start();

            AnimatorSet textSet = new AnimatorSet();
            // The end y is screenHeight / 45 in integer pixels; a 1800 px screen gives 40.
            ObjectAnimator textY = ObjectAnimator.ofFloat(textContainer, Y, textContainer.getY(),
                    screenHeight / 45);

            // The end x is derived from the star container's width, not the text's: a 350 px star
            // container puts the text at x 50.
            ObjectAnimator textX = ObjectAnimator.ofFloat(textContainer, X, textContainer.getX(),
                    starImageContainer.getWidth() / 7);

            ObjectAnimator textScaleX = ObjectAnimator.ofFloat(textContainer, SCALE_X,
                    0.8f);
            ObjectAnimator textScaleY = ObjectAnimator.ofFloat(textContainer, SCALE_Y,
                    0.8f);

            textSet.play(textY).with(textScaleX).with(textScaleY).with(textX);
            textSet.setDuration(1200);
            textSet.start();
        }
    }

    public void showExitButton() {
        if (exitAppText != null) {
            exitAppText.setVisibility(VISIBLE);
            // Every tap posts a new ExitEvent through onExitClick.
            exitAppText.setOnClickListener(ExitView::onExitClick);
        }

    }

    static void onExitClick(View v) {
        EventBus.getDefault().post(new ExitEvent());
    }

}
