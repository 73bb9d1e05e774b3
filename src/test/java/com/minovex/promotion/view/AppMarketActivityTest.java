/*
 * Opens AppMarketActivity after a fetch and checks its title and its list of market apps. It
 * checks that tapping a row or its install button opens the app's market URL. It also checks that
 * the empty text shows when the fetched config has no items.
 */
package com.minovex.promotion.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.minovex.promotion.PromoTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppMarketActivityTest {

    @Test
    public void listsTheMarketAppsAndARowOrInstallTapOpensTheUrl() throws Exception {
        PromoTests.fetch(null);
        AppMarketActivity activity = Robolectric.buildActivity(AppMarketActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Measuring and laying out the list by hand at 480x800 makes it bind rows, so position 2
        // has a view holder to find.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals("More Apps", activity.getSupportActionBar().getTitle());
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 2 is the third market app, Lucky Numbers.
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Lucky Numbers", ((TextView) row.findViewById(R.id.appNameTv)).getText());

        // Each tap starts its own ACTION_VIEW intent; the loop takes the two started intents in
        // order and expects the same market URL from both.
        row.performClick();
        row.findViewById(R.id.installBtn).performClick();
        for (int i = 0; i < 2; i++) {
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("market://details?id=com.example.luckynumbers", opened.getDataString());
        }
    }

    @Test
    public void showsTheEmptyTextWithoutMarketApps() throws Exception {
        PromoTests.fetch("com.example.noitems");
        AppMarketActivity activity = Robolectric.buildActivity(AppMarketActivity.class).setup().get();
        // The config for this package has no market apps, so emptyTv is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyTv).getVisibility());
    }
}
