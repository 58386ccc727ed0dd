/*
 * A single Robolectric test that prints its findings instead of asserting. It points
 * AdHelper.serverUrl at the local backend, resolves the launcher activity through the package
 * manager and reports any RuntimeException from launch as the package check refusing. It then
 * builds the home screen directly, clicks its two buttons and uses TestUtil to read the rows of
 * each screen they open.
 */
package com.renretix.mut_ilithi_iag;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import backend.Backend;

import com.microsoft.appcenter.AppCenter;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: `mvn -q test -Dtest=AppStart`. Starts the stand-in backend, launches the manifest's
 * launcher activity as Android would and prints what happens, then, behind the package check, opens the
 * home screen, prints its buttons and what each list that they open loads.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        // This must happen before any activity starts, so the lists fetch from the local backend.
        AdHelper.serverUrl = backend.url();
        // Registers Picasso's provider so Picasso can initialize for image loading in the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String launcher = launch.getComponent().getClassName();
        // A refusal is caught and printed, so the run continues to the home screen.
        try {
            Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup();
            System.out.println("Launch: " + launcher + " started; the package check passed");
        } catch (RuntimeException e) {
            System.out.println("Launch: " + launcher + " started App Center (configured: " + AppCenter.isConfigured()
                    + ") and the AppLovin SDK, then the package check refused and the activity stopped: " + e);
        }
        System.out.println("Behind the check, home screen " + uiMainActvl.class.getSimpleName() + ":");
        uiMainActvl home = Robolectric.buildActivity(uiMainActvl.class).setup().get();
        for (int id : new int[] {R.id.s_arGet, R.id.xCaegory}) {
            Button button = home.findViewById(id);
            System.out.println("  button \"" + button.getText() + "\"");
            button.performClick();
            Activity screen = TestUtil.startNext(home);
            // The recent screen's rows carry their text in addName, the category screen's in
            // catName.
            int text = id == R.id.s_arGet ? R.id.addName : R.id.catName;
            for (String row : TestUtil.rows(screen.findViewById(R.id.recycview), text)) {
                System.out.println("    " + screen.getClass().getSimpleName() + " lists \"" + row + "\"");
            }
        }
        // Stops the backend so its port is freed.
        backend.stop();
    }
}
