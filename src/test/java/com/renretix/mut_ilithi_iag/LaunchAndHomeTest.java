/*
 * Checks the launch activity and the home screen without a backend. Launch configures App Center
 * and AppLovin and then throws from the package check. Home's two buttons open their screens
 * through AdHelper.showInterstitial. interstitialSkipCounter and interstitialAd are static, so the
 * counter is reset before each test and the ad cleared after it; otherwise one test's state would
 * change the next test's skip-or-show decision.
 */
package com.renretix.mut_ilithi_iag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;


import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.microsoft.appcenter.AppCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndHomeTest {

    @Before
    public void resetAdCounter() {
        AdHelper.interstitialSkipCounter = 0;
    }

    @Test
    public void launchStartsAppCenterAndAppLovinThenThePackageCheckRefuses() {
        Application app = RuntimeEnvironment.getApplication();
        // The refusal surfaces as a NullPointerException from setup, and no next activity is
        // started.
        assertThrows(NullPointerException.class, () -> Robolectric.buildActivity(uiyplayhvl.class).setup());
        assertTrue(AppCenter.isConfigured());
        // initAds ran during launch, since the mediation provider is "max".
        assertEquals("max", AppLovinSdk.getInstance(app).getMediationProvider());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void homeShowsTheBannerAndEachButtonOpensItsScreenWithOrWithoutTheAd() {
        uiMainActvl home = Robolectric.buildActivity(uiMainActvl.class).setup().get();
        FrameLayout banner = home.findViewById(R.id.xNiMain);
        assertTrue(banner.getChildAt(0) instanceof MaxAdView);

        // per button, the first tap skips the interstitial and the second asks for it (never ready offline)
        for (int tap = 0; tap < 2; tap++) {
            home.findViewById(R.id.s_arGet).performClick();
            assertEquals(uiAhhnyvl.class.getName(), next(home).getComponent().getClassName());
        }
        for (int tap = 0; tap < 2; tap++) {
            home.findViewById(R.id.xCaegory).performClick();
            assertEquals(uiCategryAppvl.class.getName(), next(home).getComponent().getClassName());
        }
        // Each button's two taps move the counter 0 → 1 → 0, so it ends at 0.
        assertEquals(0, AdHelper.interstitialSkipCounter);
    }

    @After
    public void forgetTheInterstitial() {
        AdHelper.interstitialAd = null;
    }

    @Test
    public void aReadyInterstitialOpensTheScreenOnceWhenItClosesOrFailsToShow() {
        uiMainActvl home = Robolectric.buildActivity(uiMainActvl.class).setup().get();
        // offline no ad becomes ready: this one is, shows nothing and keeps the listener the app gives it
        MaxAdListener[] listener = new MaxAdListener[1];
        // This interstitial reports itself ready, does nothing on show or load, and captures the
        // listener the app registers, so the test can fire its events by hand.
        AdHelper.interstitialAd = new MaxInterstitialAd(AdHelper.interstitialAdUnitId, home) {
            @Override public boolean isReady() { return true; }
            @Override public void showAd() { }
            @Override public void loadAd() { }
            @Override public void setListener(MaxAdListener shown) { listener[0] = shown; }
        };
        // At 1 the next tap tries to show the ad instead of skipping it.
        AdHelper.interstitialSkipCounter = 1;
        home.findViewById(R.id.s_arGet).performClick();
        // While the ad is on screen, the list screen waits for the ad to close.
        assertNull(next(home));
        listener[0].onAdHidden(null);
        assertEquals(uiAhhnyvl.class.getName(), next(home).getComponent().getClassName());
        // A later load failure only schedules a reload (a no-op here) and opens no screen.
        listener[0].onAdLoadFailed(AdHelper.interstitialAdUnitId, null);
        assertNull(next(home));

        AdHelper.interstitialSkipCounter = 1;
        home.findViewById(R.id.xCaegory).performClick();
        // A display failure still lets the category screen open.
        listener[0].onAdDisplayFailed(null, null);
        assertEquals(uiCategryAppvl.class.getName(), next(home).getComponent().getClassName());
    }

    private static Intent next(uiMainActvl home) {
        return shadowOf(home).getNextStartedActivity();
    }
}
