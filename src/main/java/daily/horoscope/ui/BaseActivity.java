/*
 * Shared activity base: setTitleText writes to the support action bar when one exists and
 * otherwise to the activity title, and the home item finishes the activity. setupToolbar either
 * removes the app bar container or installs the layout's toolbar as the support action bar with a
 * back indicator. It then lazily creates one ToolbarHelper, which is cached until onDestroy.
 * Because setupToolbar looks views up in the current layout, subclasses must call setContentView
 * before it.
 */
package daily.horoscope.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import daily.horoscope.toolbar.ToolbarHelper;
import daily.horoscope.util.ViewUtils;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;

public class BaseActivity extends AppCompatActivity implements BaseFragment.FragmentHost {
    private ToolbarHelper toolbarHelper;

    public void setTitleText(int titleRes) {
        setTitleText(getString(titleRes));
    }

    /**
     * The fallback to setTitle keeps titles working in layouts that never called setupToolbar.
     */
    public void setTitleText(final String title) {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            setTitle(title);
        } else {
            actionBar.setTitle(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initSdks();
        super.onCreate(savedInstanceState);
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    private void initSdks() {
    }

    /**
     * When hasAppBar is false the container is detached from its parent and null is returned, so
     * callers must not expect a helper in that case.
     */
    protected ToolbarHelper setupToolbar(final boolean hasAppBar, WindowInsetsCompat windowInsets) {
        ViewGroup appBarContainer = (ViewGroup) ViewUtils.findView(this, R.id.app_bar_container);
        if (!hasAppBar) {
            if (appBarContainer != null) {
                appBarContainer.setVisibility(View.GONE);
                ((ViewGroup) appBarContainer.getParent()).removeView(appBarContainer);
            }
            return null;
        }
        Toolbar toolbar = (Toolbar) ViewUtils.findView(this, R.id.activity_toolbar);
        setSupportActionBar(toolbar);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setDisplayHomeAsUpEnabled(true);

            // Pre-Lollipop devices have no elevation, so inflate a shadow view instead
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ViewStub stub = (ViewStub) ViewUtils.findView(this, R.id.toolbar_shadow_stub);
                if (stub != null) {
                    stub.inflate();
                }
            }
        }
        // The helper is built only on the first call, so later calls return the same instance
        // bound to the first container found.
        if (toolbarHelper == null) {
            toolbarHelper = new ToolbarHelper(this, appBarContainer);
            toolbarHelper.setHomeUpEnabled(true);
        }
        return toolbarHelper;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the cached helper here means a later setupToolbar call would build a fresh one.
        toolbarHelper = null;
    }
}
