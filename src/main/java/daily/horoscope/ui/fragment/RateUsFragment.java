/*
 * A rate-us form with a star picker, a label that names the chosen rating and a feedback field. A
 * five-star rating opens the app's store page on submit. Any lower rating requires non-empty
 * feedback before the host activity is finished.
 */
package daily.horoscope.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import daily.horoscope.common.helper.Analytics;
import daily.horoscope.ui.BaseFragment;
import daily.horoscope.util.IntentUtils;
import daily.horoscope.util.ViewUtils;
import daily.horoscope.widget.StarView;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;

public class RateUsFragment extends BaseFragment implements View.OnClickListener,
        StarView.OnStarSelectedListener {
    private View rootView;
    private StarView starView;
    private TextView descText;
    private int starCount;
    private EditText feedbackInput;

    public static RateUsFragment newInstance() {
        RateUsFragment fragment = new RateUsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rate_us, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set before setupViews because setupViews passes it to the star view.
        starCount = 5;
        setupViews();
        // Fills the label for the default rating: five stars selects rate_strongly_like.
        onStarSelected(starCount);
    }

    private void setupViews() {
        ViewUtils.findView(rootView, R.id.btn_submit).setOnClickListener(this);
        descText = (TextView) ViewUtils.findView(rootView, R.id.tv_desc);
        feedbackInput = (EditText) ViewUtils.findView(rootView, R.id.et_input);
        starView = (StarView) ViewUtils.findView(rootView, R.id.starView);
        starView.setOnItemSelectedListener(this);
        starView.setCurrentStarCount(starCount);
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so feedback of only spaces counts as empty.
        String input = feedbackInput.getText().toString().trim();

        Analytics.logEventWithParam("rate_us"," sign",String.valueOf(starCount));
        // Five stars skips the feedback check entirely and finishes the activity after opening the
        // store link.
        if (starCount == 5) {
            IntentUtils.openStoreLink(getActivity(), "market://details?id=" + getActivity().getPackageName(), true);

            getActivity().finish();
        } else if (TextUtils.isEmpty(input)) {
            Toast.makeText(getActivity(), R.string.feedback_input_empty, Toast.LENGTH_SHORT).show();

        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onStarSelected(int count) {
        starCount = count;
        int[] descTexts = {R.string.rate_strongly_dislike, R.string.rate_dislike,
                R.string.rate_neither, R.string.rate_like, R.string.rate_strongly_like};
        // A count of 1..5 maps to index 0..4; for example, 3 selects rate_neither.
        descText.setText(descTexts[starCount - 1]);
    }
}
