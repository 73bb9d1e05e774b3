/*
 * Full-screen activity that hosts one fragment chosen by a string extra, with startCookie
 * launching it for the cookie fragment. Back presses do not close it directly: each press posts an
 * ExitHelper on the default EventBus. Subscribers may then call backPressedDefault to run the
 * normal back behaviour. An ExitEvent delivered to onExitApp finishes the activity. The activity
 * registers with the bus only when the tag extra is present.
 */
package daily.horoscope.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import daily.horoscope.ui.exit.ExitEvent;
import daily.horoscope.ui.exit.ExitHelper;
import daily.horoscope.ui.fragment.CookieFragment;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FullScreenActivity extends BaseActivity implements BaseFragment.FragmentHost {

    private static final String FRAGMENT_TAG = "fragment_tag";
    private static final String FRAGMENT_COOKIE = "fragment_cookie";
    /**
     * Holds the last tag passed to createFragment; it stays a single space until a fragment is
     * requested, and it is public so other code can read which screen is showing.
     */
    public String fragmentTag = " ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String tag = intent.getStringExtra(FRAGMENT_TAG);
        if (tag == null) {
            finish();
        } else {
            // The layout is set before showFragment and setupToolbar because both look up views in
            // it.
            setContentView(R.layout.full_screen_with_no_scroller_view);
            showFragment(savedInstanceState, intent);
            setupToolbar(true, null);
            // Registration happens only on this path, so onExitApp cannot fire for an instance
            // that finished for lack of a tag.
            EventBus.getDefault().register(this);
        }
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

        // Unlike CommonActivity, any non-null saved bundle, including an empty one, is treated as
        // a restore and only re-shows the first existing fragment.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment(intent, fragmentTag);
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
        // The tag is stored before the switch, so the field records the request even when no
        // fragment matches it.
        this.fragmentTag = fragmentTag;
        switch (fragmentTag) {
            case FRAGMENT_COOKIE:
                fragment = CookieFragment.newInstance();
                break;
        }

        return fragment;
    }

    public static void startCookie(Context from) {
        Intent intent = new Intent(from, FullScreenActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as a service or receiver, start
        // this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra(FRAGMENT_TAG, FRAGMENT_COOKIE);
        from.startActivity(intent);
    }

    // Back presses are handed to the event bus instead of closing directly
    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new ExitHelper());
    }

    /**
     * This calls the inherited back handling directly, bypassing the event-posting override above.
     */
    public void backPressedDefault() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is the counterpart of the EventBus call made with this instance in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onExitApp(ExitEvent event) {
        // Any ExitEvent posted on the default bus closes this screen, whoever sent it.
        finish();
    }
}
