/*
 * Exercises Promoter against the StubServer config. Each test first fetches through PromoTests,
 * which blocks until the "NewConfig" broadcast arrives. It then checks placement lists, the saved
 * config, splash choice by show count, and the activity that showSplash starts. Failures go to a
 * PromoTests.Calls recorder, so their order and messages can be compared as one string.
 */
package com.minovex.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.minovex.promotion.data.ConfigStore;
import com.minovex.promotion.model.AppModel;
import com.minovex.promotion.view.PromotionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PromoterTest {

    /**
     * Maps apps to titles, so a placement's content and order can be compared as one list string.
     */
    private static List<String> titles(List<AppModel> apps) {
        List<String> titles = new ArrayList<>();
        for (AppModel app : apps) {
            titles.add(app.title);
        }
        return titles;
    }

    @Test
    public void initFetchesSavesAndUsesTheConfig() throws Exception {
        // A null package makes PromoTests.init use the application's own package name.
        PromoTests.fetch(null);
        assertEquals("[Tarot Cards, Moon Phases, Lucky Numbers]",
                titles(Promoter.getInstance().getPromotions("market")).toString());
        // "market" lists all three apps and "splash" only the first two in the same order, so each
        // placement has its own subset of the fetched items.
        assertEquals("[Tarot Cards, Moon Phases]",
                titles(Promoter.getInstance().getPromotions("splash")).toString());
        // The fetched config is also persisted: ConfigStore.loadConfig reads back all three items.
        assertEquals(3, ConfigStore.loadConfig().items.size());
    }

    @Test
    public void initKeepsTheSavedConfigWhenTheServerFails() throws Exception {
        PromoTests.fetch(null);
        // The fetch for this package fails on the server, yet the three market apps saved by the
        // first fetch are still served afterwards.
        PromoTests.fetchFailing("com.example.unknown");
        assertEquals(3, Promoter.getInstance().getPromotions("market").size());
    }

    @Test
    public void showSplashOpensPromotionWithTheLeastShownApp() throws Exception {
        PromoTests.fetch(null);
        AppModel tarot = Promoter.getInstance().getPromotions("splash").get(0);
        // One recorded splash show for Tarot Cards against zero for Moon Phases makes Moon Phases
        // the least shown app, so showSplash picks it.
        Promoter.getInstance().getRecorder().increaseCount("splash", tarot.url, tarot.image);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PromoTests.Calls calls = new PromoTests.Calls();

        Promoter.getInstance().showSplash(host, calls);

        // showSplash starts PromotionActivity with the chosen app in the "app_model" extra.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(PromotionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Moon Phases", ((AppModel) started.getSerializableExtra("app_model")).title);
        // No callback fires on a successful start.
        assertEquals(0, calls.calls.size());
    }

    @Test
    public void showSplashFailsWithoutNetworkItemsOrSelectableApp() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PromoTests.Calls calls = new PromoTests.Calls();

        // The config fetched for this package has no items, so the first call fails with "Config
        // is null !".
        PromoTests.fetch("com.example.noitems");
        Promoter.getInstance().showSplash(host, calls);

        PromoTests.fetch(null);
        // Installing every splash app leaves none to select, so the second call fails with
        // "appModel is null ,skip !".
        for (AppModel app : Promoter.getInstance().getPromotions("splash")) {
            PackageInfo info = new PackageInfo();
            info.packageName = app.packageName;
            shadowOf(host.getPackageManager()).installPackage(info);
        }
        Promoter.getInstance().showSplash(host, calls);

        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the third call fails with "No Network !", even though a config
        // with items is loaded.
        shadowOf(cm).setActiveNetworkInfo(null);
        Promoter.getInstance().showSplash(host, calls);

        assertEquals("[failure Config is null !, failure appModel is null ,skip !, failure No Network !]",
                calls.calls.toString());
        // None of the three failing calls started an activity.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
