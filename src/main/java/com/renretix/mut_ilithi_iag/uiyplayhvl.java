/*
 * Splash screen that starts analytics and crash reporting and initializes AppLovin with MAX
 * mediation. It then compares a value against the package name, resets two fields on the
 * application singleton, and after 2 seconds opens uiMainActvl and finishes itself. The Handler is
 * kept in a field so that onDestroy can remove the pending start.
 */
package com.renretix.mut_ilithi_iag;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

public class uiyplayhvl extends AppCompatActivity {

    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kbsplashfb);

        // App Center is started on the Application object with the Analytics and Crashes modules.
        AppCenter.start(getApplication(), "YOUR_APP_CENTER_SECRET",
                Analytics.class, Crashes.class);

        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        // The initialization listener is empty, so nothing waits for the SDK to finish
        // initializing before the splash moves on.
        AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            }
        } );
        f.a.h.a.a packageChecker = new f.a.h.a.a();
        packageChecker.b(getPackageName());
        String s = (packageChecker.a("KRNVj8lnYnkwkCzZ8avpyyY2fgRxwrlS0OHZ7vpizmdOKRd3r0D82w=="));
            // deliberately crashes when the decoded value does not match the package name
            if (!s.equals(getPackageName())) {
                ((String) null).getBytes();
            }

        // Resetting these fields at every launch means the list screens start a session with
        // destroyed set to false and no cached array.
        uiMyApplicatinvl.getInstance().destroyed = false;
        uiMyApplicatinvl.getInstance().cachedArray = null;

        // The Handler field belongs to the main thread's Looper, so the runnable touches views and
        // starts the activity on that thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                findViewById(R.id.prosBar).setVisibility(View.GONE);

                startActivity(new Intent(getApplicationContext(), uiMainActvl.class));

                // Finishing removes the splash from the back stack, so pressing Back on the home
                // screen does not return here.
                finish();
            }
        }, 2000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash within the 2 s drops the pending start of uiMainActvl.
        handler.removeCallbacksAndMessages(null);
    }
}
