/*
 * Installs the activity's toolbar as its support action bar and offers a home-up toggle. The
 * constructor finds the toolbar by id inside the container and calls setSupportActionBar. When
 * host or container is null, this setup is skipped and the fields keep the values passed in.
 */
package daily.horoscope.toolbar;

import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.view.ViewStub;

import daily.horoscope.util.ViewUtils;
import daily.horoscope.ui.BaseActivity;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;

public class ToolbarHelper {

    private BaseActivity host;
    private ViewGroup container;
    private Toolbar toolbar;

    public ToolbarHelper(BaseActivity host, ViewGroup container) {
        this.host = host;
        this.container = container;
        if (this.host == null) {
            return;
        }
        if (this.container == null) {
            return;
        }
        initToolbar();
    }

    private void initToolbar() {
        // The container must hold a Toolbar with id activity_toolbar; a null result is still
        // passed to setSupportActionBar.
        toolbar = ViewUtils.findView(container, R.id.activity_toolbar);
        host.setSupportActionBar(toolbar);
        // Pre-Lollipop toolbars get no elevation, so a shadow view is inflated instead
        if (host.getSupportActionBar() != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // A missing stub, as after an earlier inflation, is skipped instead of inflated again.
            ViewStub stub = ViewUtils.findView(container, R.id.toolbar_shadow_stub);
            if (stub != null) {
                stub.inflate();
            }
        }
    }

    /**
     * Acts on whatever action bar the host currently has; when there is none, the call does
     * nothing.
     */
    public void setHomeUpEnabled(boolean enable) {
        android.support.v7.app.ActionBar ab = host.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(enable);
        }
    }
}
