/*
 * Starts the main screen under different AdPreference settings and checks what the ad code does
 * when no ad can load: the banner container, drawer taps after the interstitial times out, a
 * rewarded ad and the app-open ad. Preferences are saved before each start because the banner is
 * decided when MainActivity is created.
 */
package com.dravolin.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.brarevik.mod.cveditor.App;
import com.brarevik.mod.cveditor.AppTest;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.ui.activities.MainActivity;
import com.brarevik.mod.cveditor.ui.activities.settings.AboutActivity;
import com.dravolin.admob.data.AdPreference;
import com.dravolin.admob.ui.rewarded.AdMobRewardAd;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Ads are shown only where AdPreference allows them; here no ad ever loads, and nothing waits for one. */
public class AdsTest extends AppTest {

    private AdPreference ads() {
        // Uses AdPreference's instance for the test context, the settings the app reads when it
        // starts.
        return AdPreference.Companion.getInstance(context());
    }

    private static ViewGroup banner(MainActivity main) {
        return main.findViewById(R.id.ad_view);
    }

    @Test
    public void withAdsOffTheMainScreenOpensWithoutABanner() {
        MainActivity main = start(MainActivity.class);
        // Without saveCanViewAd(true) the banner container stays empty.
        assertEquals(0, banner(main).getChildCount());

        // an ad-free subscription turns ads off as well
        ads().saveCanViewAd(true);
        // Even with ads allowed, the ad-blocking subscription keeps the container empty.
        ads().isSubscribeToAdBlocking(true);
        assertEquals(0, banner(start(MainActivity.class)).getChildCount());
    }

    @Test
    public void withAdsOnTheBannerIsMadeButNoAdLoadsAndDrawerEntriesStillOpen() {
        ads().saveCanViewAd(true);
        MainActivity main = start(MainActivity.class);
        // With ads allowed, one AdView is added, using the banner unit from AdPreference's ad
        // units.
        assertEquals(1, banner(main).getChildCount());
        AdView adView = (AdView) banner(main).getChildAt(0);
        assertEquals(ads().getAdUnits().getBanner(), adView.getAdUnitId());

        // the interstitial's load fails after its timeout: every drawer tap still opens its screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Six taps in a row each still start AboutActivity, so no tap waits on an ad.
        for (int i = 0; i < 6; i++) {
            nav.getMenu().performIdentifierAction(R.id.nav_about, 0);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void aRewardWithNoAdLoadedAsksToTryAgainAndGivesNothing() {
        ads().saveCanViewAd(true);
        MainActivity main = start(MainActivity.class);
        List<Integer> earned = new ArrayList<>();
        // The reward callback records each amount it is given, so an empty list shows nothing was
        // granted.
        new AdMobRewardAd(main).show(amount -> {
            earned.add(amount);
            return kotlin.Unit.INSTANCE;
        });
        assertEquals(main.getString(com.dravolin.base.R.string.please_try_again), ShadowToast.getTextOfLatestToast());
        assertTrue(earned.isEmpty());
    }

    @Test
    public void theAppOpenAdTellsItsListenerNoAdWasShown() {
        ads().saveCanViewAd(true);
        MainActivity main = start(MainActivity.class);
        List<Boolean> shown = new ArrayList<>();
        // Three app-open requests produce exactly one callback, and it reports false.
        for (int i = 0; i < 3; i++) ((App) main.getApplication()).startOpenAppAd(main, s -> {
            shown.add(s);
            return kotlin.Unit.INSTANCE;
        });
        assertEquals(List.of(false), shown);
    }
}
