/*
 * Singleton click listener that forwards every click to ExitView.onExitClick with the clicked
 * view.
 */
package daily.horoscope.ui.exit;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {

    private static final ExitClickListener INSTANCE = new ExitClickListener();

    private ExitClickListener() {
        // hidden
    }

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View v) {
        ExitView.onExitClick(v);
    }
}
