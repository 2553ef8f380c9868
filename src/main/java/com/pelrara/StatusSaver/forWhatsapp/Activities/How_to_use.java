/*
 * Shows a how-to-use screen with a right-to-left layout chosen for Arabic or Persian, an adaptive
 * banner ad unless the ads-free preference is set, and a button that launches the messaging app.
 * initViews must run before setupAds, because loadBannerAd hides and stops the adLoader shimmer
 * that initViews looks up and starts. The back button and the system back key both simply finish
 * this screen.
 */
package com.pelrara.StatusSaver.forWhatsapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.pelrara.StatusSaver.forWhatsapp.R;
import com.pelrara.StatusSaver.forWhatsapp.storage.PrefsHelper;

public class How_to_use extends AppCompatActivity implements View.OnClickListener
{
    String selectedLanguage;
    ImageView backButton;

    private AdView bannerAdView;

    private FrameLayout bannerContainer;
    private ShimmerFrameLayout adLoader;


    /**
     * Ad width in dp is the pixel width divided by density, truncated by the int cast, e.g. 720 px
     * at density 2.0 gives 360.
     */
    private AdSize getAdSize()
    {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void setupAds()
    {
        loadBannerAd();
    }

    private void initViews()
    {
        adLoader = findViewById(R.id.ad_loader);

        // The shimmer runs until the banner loads or fails; in the ads-free case loadBannerAd
        // stops it at once.
        adLoader.startShimmer();


        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
    }

    private void loadBannerAd()
    {
        // When ads-free, the banner container is never looked up, so bannerContainer and
        // bannerAdView both stay null.
        if(PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.ads_free_version_pref),false,getApplicationContext()))
        {
            adLoader.setVisibility(View.GONE);
            adLoader.stopShimmer();
        }
        else
        {
            // The initialization callback is empty, and loading the banner does not wait for it to
            // complete.
            MobileAds.initialize(this, new OnInitializationCompleteListener()
            {
                @Override
                public void onInitializationComplete(InitializationStatus initStatus)
                {
                }
            });

            bannerContainer = findViewById(R.id.ad_view_container);

            bannerAdView = new AdView(this);

            bannerAdView.setAdUnitId(getString(R.string.bannerAd));

            bannerContainer.addView(bannerAdView);

            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Get the adaptive ad size.
            AdSize adSize = getAdSize();

            // Set the adaptive ad size on the ad view.
            bannerAdView.setAdSize(adSize);

            // Start loading the ad in the background.
            bannerAdView.loadAd(adRequest);

            bannerAdView.setAdListener(new AdListener()
            {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError)
                {
                    // Both outcomes remove the shimmer; unlike the exit screen, this path does not
                    // change the container's visibility when an ad loads.
                    super.onAdFailedToLoad(loadAdError);

                    adLoader.stopShimmer();
                    adLoader.setVisibility(View.GONE);

                }

                @Override
                public void onAdLoaded()
                {
                    super.onAdLoaded();

                    adLoader.setVisibility(View.GONE);
                    adLoader.stopShimmer();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The stored language name is compared case-insensitively, so "Arabic" and "PERSIAN" also
        // select the right-to-left layout, and any other value, including the "" default, selects
        // the standard layout.
        selectedLanguage = PrefsHelper.getInstance().readString(getResources().getString(R.string.selectLang), "", getApplicationContext());

        if (selectedLanguage.equalsIgnoreCase("arabic") ||  selectedLanguage.equalsIgnoreCase("persian"))
            setContentView(R.layout.activity_how_to_use_rtl);
        else
            setContentView(R.layout.activity_how_to_use);


        initViews();
        setupAds();


        findViewById(R.id.open_wa).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The business flag decides which of the two package names is launched.
                boolean wa_business  = PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref), false, getApplicationContext());
                try
                {
                    Intent launchIntent;
                    if (wa_business)
                        launchIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp.w4b");
                    else
                        launchIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                    // If the chosen package is not installed, getLaunchIntentForPackage returns
                    // null and startActivity fails; the catch turns any such exception into the
                    // error toast.
                    startActivity(launchIntent);


                }
                catch (Exception e)
                {
                    Toast.makeText(How_to_use.this, getResources().getString(R.string.opps_somthing_went_wrong), Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    @Override
    public void onBackPressed()
    {
        finish();
    }


    @Override
    public void onClick(View view)
    {
        // Only the back button is handled; clicks from any other view that uses this listener are
        // ignored.
        switch (view.getId())
        {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

}
