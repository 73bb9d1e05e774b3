/*
 * Activity that hosts a single fragment chosen by a string extra, with startRateUs as the only
 * shown launcher (it sets the rate-us tag). onCreate finishes at once when the extra is missing.
 * Otherwise it sets up the toolbar, shows the fragment and requests a background ad under the
 * "switch" key, which onDestroy later passes to showInterAds. Activity results are forwarded to
 * every attached fragment.
 */
package daily.horoscope.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.minovex.library.ads.AdsManager;

import daily.horoscope.ui.fragment.RateUsFragment;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;
import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.oracle.App;

import java.util.List;

public class CommonActivity extends BaseActivity implements BaseFragment.FragmentHost {

    private static final String FRAGMENT_TAG = "fragment_tag";
    private static final String FRAGMENT_RATE_US = "fragment_rate_us";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        Intent intent = getIntent();
        String fragmentTag = intent.getStringExtra(FRAGMENT_TAG);
        // A missing tag ends the activity before any toolbar, fragment or ad request is set up.
        if (fragmentTag == null) {
            finish();
        } else {
            setupToolbar(true, null);
            showFragment(savedInstanceState, intent);
            AdsManager.requestAdBackground(App.appContext, "switch");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward the result to every attached fragment
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void showFragment(Bundle savedInstanceState, Intent intent) {
        String fragmentTag = intent.getStringExtra(FRAGMENT_TAG);

        // A null or empty saved bundle counts as a fresh start; a non-empty one means the fragment
        // manager already restored the fragment, so it is only shown again.
        if (savedInstanceState == null || savedInstanceState.isEmpty()) {
            Fragment fragment = createFragment(intent, fragmentTag);
            // An unrecognised tag yields null, so nothing is added and the container stays empty.
            if (fragment != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.root_framelayout, fragment, fragment.getClass().getName())
                        .commit();
            }
        } else {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && fragments.size() > 0) {
                getSupportFragmentManager().beginTransaction().show(fragments.get(0)).commit();
            }
        }
    }

    private Fragment createFragment(Intent intent, String fragmentTag) {
        Fragment fragment = null;
        // Switching on a null String would throw, but this is only reached after onCreate has
        // checked that the tag is non-null.
        switch (fragmentTag) {
            case FRAGMENT_RATE_US:
                fragment = RateUsFragment.newInstance();
                break;
        }

        return fragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdsManager.showInterAds("switch", null);
    }

    /**
     * For example, calling startRateUs(context) sends the "fragment_rate_us" tag, which
     * createFragment maps to RateUsFragment.
     */
    public static void startRateUs(Context from) {
        Intent intent = new Intent(from, CommonActivity.class);
        intent.putExtra(FRAGMENT_TAG, FRAGMENT_RATE_US);
        from.startActivity(intent);
    }
}
