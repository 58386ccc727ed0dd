/*
 * Wraps the AppLovin MAX SDK for the app's screens. initAds picks the "max" mediation provider and
 * starts the SDK, loadAds creates and preloads one shared interstitial and one shared rewarded ad,
 * and showBanner and loadNativeAd place ads into a container the caller passes in. Every ad object
 * and counter is a static field, so an ad loaded on one screen can be shown from another.
 * showInterstitial and showRewardedAd end by calling the caller's callback, either at once when no
 * ad is shown or from the ad listener when the ad closes or fails to display, so the caller's next
 * step belongs in that callback. serverUrl holds the backend base address that other classes read
 * and tests replace.
 */
package com.renretix.mut_ilithi_iag;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

public class AdHelper {

    /**
     * Each unit id is read only when its ad object is created; the interstitial and rewarded
     * objects are created once and reused, so changing an id afterwards does not affect them.
     */
    public static String nativeAdUnitId= "YOUR_NATIVE_AD_UNIT_ID",interstitialAdUnitId= "YOUR_INTERSTITIAL_AD_UNIT_ID",
            rewardedAdUnitId= "YOUR_REWARDED_AD_UNIT_ID", bannerAdUnitId= "YOUR_BANNER_AD_UNIT_ID";
    /**
     * A new loader replaces this one on every loadNativeAd call.
     */
    public static MaxNativeAdLoader nativeAdLoader;
    /**
     * The native ad currently on screen; it is destroyed when the next one arrives, so at most one
     * is held.
     */
    public static MaxAd nativeAd;
    public static MaxInterstitialAd interstitialAd;
    public static MaxRewardedAd rewardedAd;
    /**
     * Exponent for the interstitial retry delay in showInterstitial; with its default of 0 the
     * delay is 2^0 = 1 second.
     */
    public static int retryCount;
    /**
     * Decoded once when the class loads; tests overwrite it with their local backend's address
     * before any screen fetches data.
     */
    public static String serverUrl = decodeBase64("aHR0cHM6Ly9rYWx2bGFkMTk5NC5ydS92MmRkZGt1eWdpdW84aXBlZHA4OTc4OTAwOQ==");

    public static void initAds(Activity activity) {
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        // The initialization listener is empty, so callers are never told when the SDK is ready.
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            }
        });
    }

    /** Creates the interstitial and the rewarded ad and starts loading both. */
    public static void loadAds(Activity activity) {
        loadInterstitialAd(activity);
        loadRewardedAd(activity);
    }

    /**
     * Creates a new full-width banner 50 dp tall on every call, so calling it twice on one
     * container stacks two banners.
     */
    public static void showBanner(Activity activity, ViewGroup container) {
        MaxAdView adView = new MaxAdView(bannerAdUnitId, activity);
        adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppLovinSdkUtils.dpToPx(activity, 50)));
        container.addView(adView);
        adView.loadAd();
    }

    public static void loadNativeAd(Context context, FrameLayout container){
        // The context is cast to Activity, so callers must pass an Activity.
        nativeAdLoader = new MaxNativeAdLoader(nativeAdUnitId, (Activity) context);
        nativeAdLoader.loadAd();
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView maxNativeAdView, final MaxAd ad) {
                // Destroys the previous native ad through the loader before keeping the new one,
                // so the old ad's resources are released.
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                }
                nativeAd = ad;
                // Clears the container first so only the newest ad view is shown.
                container.removeAllViews();
                container.addView(maxNativeAdView);
                container.setVisibility(View.VISIBLE);
            }
            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                // nativeAdLoader was assigned before loading, so a new loader is built here only
                // if the field is null when the failure arrives.
                if (nativeAdLoader == null) {
                    nativeAdLoader = new MaxNativeAdLoader(nativeAdUnitId, (Activity) context);
                    nativeAdLoader.loadAd();
                }
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {

            }
        });
    }

    /**
     * Called once the rewarded flow is over, whether or not an ad was watched.
     */
    public interface AdRewardCallback {
        void onFinished();
    }
    /*---------------------------------- RV ----------------------------------*/
    public static void showRewardedAd(AdRewardCallback callback) {
        // rewardedAd must already exist from loadRewardedAd or loadAds. If it is ready it is shown
        // and a listener is registered; otherwise a new load starts and the callback runs at once.
        if (rewardedAd.isReady()) {
            rewardedAd.showAd();
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    // rewardedAd is set here, so loadRewardedAd skips its Activity cast and only
                    // calls loadAd; the application context is therefore accepted. The reload
                    // prepares the next show before the caller continues.
                    loadRewardedAd(uiMyApplicatinvl.getAppContext());
                    callback.onFinished();
                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    // Retries at once, with no delay between attempts.
                    loadRewardedAd(uiMyApplicatinvl.getAppContext());
                }


                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    // A display failure still ends the flow, so the caller is never left waiting.
                    loadRewardedAd(uiMyApplicatinvl.getAppContext());
                    callback.onFinished();
                }

                public void onRewardedVideoStarted(MaxAd ad) {

                }

                public void onRewardedVideoCompleted(MaxAd ad) {

                }

                // The callback does not depend on this event: onAdHidden ends the flow whether or
                // not the user earned the reward.
                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    // Rewarded ad was displayed and user should receive the reward

                }
            });
        } else {
            // isReady has just been called on rewardedAd, so it is non-null and the non-Activity
            // context is never cast.
            loadRewardedAd(uiMyApplicatinvl.getAppContext());
            callback.onFinished();
        }
    }

    /**
     * Creates the rewarded ad once; only that first call casts the context to Activity. Later
     * calls reuse the same instance and only reload it.
     */
    public static void loadRewardedAd(Context context) {
        if (rewardedAd == null) {
            rewardedAd = MaxRewardedAd.getInstance(rewardedAdUnitId, (Activity) context);
        }
        rewardedAd.loadAd();
    }

    /*---------------------------------- Interstitial ----------------------------------*/
    public static void loadInterstitialAd(Context context) {
        // Same create-once rule as loadRewardedAd: only the first call needs an Activity.
        if(interstitialAd == null){
            interstitialAd = new MaxInterstitialAd(interstitialAdUnitId, (Activity) context
            );
        }
        interstitialAd.loadAd();
    }
    /**
     * Returns true as soon as any network reports CONNECTED, and false when there are none. On API
     * 21 and above it walks getAllNetworks; older releases use getAllNetworkInfo.
     */
    public static boolean isNetworkConnected(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Network[] networks = cm.getAllNetworks();
            for (Network network : networks) {
                final NetworkInfo networkInfo = cm.getNetworkInfo(network);
                if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else {

            if (cm != null) {
                final NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
                for (NetworkInfo networkInfo : networkInfos) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public interface AdCallback {
        void onFinished();
    }

    /**
     * Alternates between 0 and 1, so only every second showInterstitial call tries to show an ad.
     */
    public static int interstitialSkipCounter = 0;
    public static void showInterstitial(AdCallback callback) {
        // Trace: on the first call the counter is 0, so the callback runs and the counter becomes
        // 1. On the second call it is 1, so it resets to 0 and an ad is tried.
        if (interstitialSkipCounter == 1) {
            interstitialSkipCounter = 0;
            if (interstitialAd.isReady()) {
                interstitialAd.showAd();
                // A new listener is registered on each show and replaces the one from the previous
                // show.
                interstitialAd.setListener(new MaxAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {

                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {

                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        // Starts loading the next interstitial before handing control back, so a
                        // later show can find it ready.
                        if(interstitialAd != null){
                            interstitialAd.loadAd();
                        }
                        callback.onFinished();
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {

                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        // The delay is 2^min(6, retryCount) seconds: a retryCount of 0 gives 1000
                        // ms, and the cap of 6 gives 64 000 ms. A load failure never calls the
                        // callback, which has already run or waits for onAdHidden.
                        int max_delay = 6;
                        long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(max_delay, retryCount)));
                        // new Handler() binds to the looper of the thread running the listener,
                        // and the retry runs there.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if(interstitialAd != null){
                                    interstitialAd.loadAd();
                                }
                            }
                        }, delay);
                    }


                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        // Unlike onAdHidden, this path does not reload; it only lets the caller
                        // continue.
                        callback.onFinished();
                    }
                });
            } else {
                callback.onFinished();
            }
        } else {
            callback.onFinished();
            // The counter is raised after the callback, so the callback sees the old value.
            interstitialSkipCounter++;
        }
    }
    /**
     * Uses Android's Base64 with DEFAULT flags and reads the bytes as UTF-8.
     */
    public static String decodeBase64(String base64EncodedString) {
        byte[] decodedBytes = Base64.decode(base64EncodedString, Base64.DEFAULT);
        String decodedString = new String(decodedBytes, StandardCharsets.UTF_8);
        return decodedString;
    }

}
