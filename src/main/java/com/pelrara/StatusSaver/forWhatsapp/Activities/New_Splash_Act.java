/*
 * A splash screen that reveals a start button when an interstitial preload reports back or when a
 * timer of splashDelay milliseconds fires, whichever comes first. Tapping the start button shows
 * the interstitial, and when it closes the app opens LangAct on first launch or
 * MainActivity_Drawer afterwards. onCreate resets three long-press preferences, starts a billing
 * check whose callbacks set the purchased flag, and registers ad test devices. onResume restarts
 * the file-observer service, posts the reveal timer and animates the progress bar from a worker
 * thread. The shared handler's pending reveal is removed in onPause, onStop and onDestroy.
 */
package com.pelrara.StatusSaver.forWhatsapp.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.pelrara.StatusSaver.forWhatsapp.InterstitialAds.AdClosedListener;
import com.pelrara.StatusSaver.forWhatsapp.InterstitialAds.AdLoadListener;
import com.pelrara.StatusSaver.forWhatsapp.InterstitialAds.AppPrefs;
import com.pelrara.StatusSaver.forWhatsapp.InterstitialAds.InterstitialAdManager;
import com.pelrara.StatusSaver.forWhatsapp.R;
import com.pelrara.StatusSaver.forWhatsapp.Service.FileSystemObserverService;
import com.pelrara.StatusSaver.forWhatsapp.Service.ServiceScheduler;
import com.pelrara.StatusSaver.forWhatsapp.billing.BillingManager;
import com.pelrara.StatusSaver.forWhatsapp.storage.PrefsHelper;

import java.util.Arrays;
import java.util.List;

public class New_Splash_Act extends AppCompatActivity implements BillingManager.BillingListener {
    Runnable hideSplashRunnable;
    /**
     * Holds the progress counter, which the worker thread writes and the main thread reads when
     * updating the bar.
     */
    SplashProgress progressState;
    AppPrefs interstitialAdsManager;
    Handler handler;
    /**
     * Delay in milliseconds before the start button is revealed. It drops to 1000 when billing
     * reports ads removed or no network is active, but only if that happens before onResume posts
     * the timer.
     */
    private int splashDelay = 7000;
    LinearLayout letsStartLayout;

    public class SplashProgress {
        int progress = 0;
        ProgressBar progressBar;
    }

    /**
     * Uses this activity's private preference file. The first call records the flag with a
     * synchronous commit and returns true, and every later call returns false, so it must be
     * called only once per decision.
     */
    private boolean isFirstRun() {
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        boolean ranBefore = sharedPreferences.getBoolean("RanBefore1", false);
        if (!ranBefore) {
            // first time
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("RanBefore1", true);
            edit.commit();
        }
        return !ranBefore;
    }


    public void openNextScreen() {
        if (isFirstRun()) {
            startActivity(new Intent(New_Splash_Act.this, LangAct.class));

        } else {
            startActivity(new Intent(New_Splash_Act.this, MainActivity_Drawer.class));
        }
        finish();
    }

    /**
     * Billing callback: marks the app purchased in AppPrefs and shortens the splash wait.
     */
    @Override
    public void onAdsRemoved() {
        interstitialAdsManager.setAppPurchased(true);
        PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.ads_free_version_pref), true,
                getApplicationContext());
        splashDelay = 1000;
    }

    @Override
    public void onAdsShown() {
        interstitialAdsManager.setAppPurchased(false);
        PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.ads_free_version_pref), false,
                getApplicationContext());
    }

    @Override
    public void onSkuDetailsLoaded(SkuDetails skuDetails) {

    }

    /**
     * Left empty, so Back does nothing while the splash is showing.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so views are inflated with it.
        setTheme(R.style.launcher_Setting);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setContentView(R.layout.activity_splash_);
        interstitialAdsManager = AppPrefs.getInstance(this);
        progressState = new SplashProgress();

        PrefsHelper.getInstance().writeBoolean(getResources().getString(R.string.long_pressd_images_pref), false,this);
        PrefsHelper.getInstance().writeBoolean(getResources().getString(R.string.long_pressd_videos_pref), false,this);
        PrefsHelper.getInstance().writeBoolean(getResources().getString(R.string.long_pressd_gallery_pref), false,this);

        // Only the listener link is used; the billing result arrives through onAdsRemoved or
        // onAdsShown.
        new BillingManager(this, this);

        List<String> testDeviceIds = Arrays.asList(
                getString(R.string.m11_device), getString(R.string.redme10_device),
                getString(R.string.skNote5_device), getString(R.string.faisal_device)
        );
        RequestConfiguration.Builder configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds);
        MobileAds.setRequestConfiguration(configuration.build());

        // Any existing InterstitialAdManager instance is cleared before a new preload is requested
        // below.
        if (InterstitialAdManager.getInstance() != null) {
            InterstitialAdManager.getInstance().clearInstance();
        }

        progressState.progressBar = findViewById(R.id.progrezzbars);
        letsStartLayout = findViewById(R.id.lets_start);
        handler = new Handler();

        // When the preload reports back, the pending timer is cancelled and the start button is
        // shown at once; the timer runnable does the same if it fires first.
        InterstitialAdManager.getInstance().preloadAd(this, new AdLoadListener() {
            @Override
            public void onAdLoaded(boolean adLoadedStatus) {
                handler.removeCallbacks(hideSplashRunnable);
                letsStartLayout.setVisibility(View.VISIBLE);
                progressState.progressBar.setVisibility(View.INVISIBLE);
            }
        });

        hideSplashRunnable = new Runnable() {
            @Override
            public void run() {
                letsStartLayout.setVisibility(View.VISIBLE);
                progressState.progressBar.setVisibility(View.INVISIBLE);
            }
        };

        letsStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens only in the close callback, so the next screen opens after
                // the interstitial is dismissed.
                InterstitialAdManager.getInstance().showAd(New_Splash_Act.this, new AdClosedListener() {
                    @Override
                    public void onAdClosed(boolean adClosed) {
                        openNextScreen();
                    }
                });
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending reveal so it does not run on a destroyed activity.
        handler.removeCallbacks(hideSplashRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume posts the reveal again, so pausing cancels the pending timer rather than
        // letting it fire in the background.
        handler.removeCallbacks(hideSplashRunnable);
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Any exception from stopping the service is caught and ignored.
            stopService(new Intent(this, FileSystemObserverService.class));
        } catch (Exception e) {

        }
        boolean notificationState = PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.show_notification_pref),
                true,this);
        // The notification preference defaults to true. API 23 and above restarts the service
        // through ServiceScheduler; older versions start it directly as a foreground service.
        if (notificationState) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ServiceScheduler.scheduleService(getApplicationContext());
            } else {
                androidx.core.content.ContextCompat.startForegroundService(getApplicationContext(), new Intent(New_Splash_Act.this, FileSystemObserverService.class));
            }
        }

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // With no active network the wait is cut to 1 second.
            if (activeNetwork == null) {
                splashDelay = 1000;
                progressState.progress = 50;
            }
        } catch (Exception e) {

        }

        handler.postDelayed(hideSplashRunnable, splashDelay);
        // The counter is reset to zero here, so the bar starts from empty on each resume.
        progressState.progress = 0;
        // After a 1 s delay, a worker thread adds 1 every 60 ms until the counter reaches 100.
        // That fills the bar in about 6 s, so it finishes near the default 7000 ms reveal. Bar
        // updates are posted to the main-thread handler, and each one reads the counter when it
        // runs, not when it was posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (progressState.progress < 100) {
                            progressState.progress += 1;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressState.progressBar.setProgress(progressState.progress);
                                }
                            });
                            try {
                                Thread.sleep(60);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        }, 1000);

    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(hideSplashRunnable);
    }
}
