/*
 * Home screen that sets up advertising and routes the user to the two list screens. onCreate
 * initializes ads, preloads them and shows a banner in the xNiMain container. It then binds two
 * buttons, and each one builds an Intent and starts it only when the interstitial callback reports
 * onFinished.
 */
package com.renretix.mut_ilithi_iag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class uiMainActvl extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kbmainhefb);

        // These ad setup calls run here, on the entry screen after the splash, before any button
        // can request an interstitial.
        AdHelper.initAds(this);
        AdHelper.loadAds(this);
        AdHelper.showBanner(this, findViewById(R.id.xNiMain));

        // The s_arGet button leads to the recent-products list, uiAhhnyvl.
        findViewById(R.id.s_arGet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(uiMainActvl.this, uiAhhnyvl.class);

                AdHelper.showInterstitial(new AdHelper.AdCallback() {
                    @Override
                    public void onFinished() {
                        startActivity(i);
                    }
                });
            }
        });

        // The xCaegory button leads to the category list, uiCategryAppvl.
        findViewById(R.id.xCaegory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(uiMainActvl.this, uiCategryAppvl.class);

                AdHelper.showInterstitial(new AdHelper.AdCallback() {
                    @Override
                    public void onFinished() {
                        startActivity(i);
                    }
                });
            }
        });
    }
}
