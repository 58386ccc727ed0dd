/*
 * Base for tests whose screens load over HTTP. Before each test it starts a Backend, points
 * AdHelper.serverUrl at it, resets the interstitial counter and registers Picasso's provider.
 * After each test it stops the server. fromHome builds the home activity, clicks a button and
 * starts the activity that click launched.
 */
package com.renretix.mut_ilithi_iag;

import android.app.Activity;

import backend.Backend;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/** Tests of the screens that load from the backend: each runs with the stand-in backend started. */
abstract class WithBackend {

    Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        AdHelper.serverUrl = backend.url();
        // This is a static field, so it is reset here to keep an earlier test's count from
        // carrying over.
        AdHelper.interstitialSkipCounter = 0;
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Opens the screen that the home button `buttonId` opens, as the app does. */
    static Activity fromHome(int buttonId) throws Exception {
        uiMainActvl home = Robolectric.buildActivity(uiMainActvl.class).setup().get();
        home.findViewById(buttonId).performClick();
        return TestUtil.startNext(home);
    }
}
