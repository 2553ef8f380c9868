/*
 * Shows the exit screen: a banner ad and a native ad, unless the ads-free preference is set, plus
 * buttons to rate the app, return to the main screen or close the app. onCreate binds the views,
 * starts the shimmer placeholder, then runs loadBannerAd and loadNativeAd, which each read the
 * same ads-free flag on their own. The banner path ends by hiding the shimmer. The native path
 * swaps in either the inflated ad view or a fallback image. The loaded ads are kept in fields so
 * that onDestroy can release them.
 */
package com.pelrara.StatusSaver.forWhatsapp.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pelrara.StatusSaver.forWhatsapp.R;
import com.pelrara.StatusSaver.forWhatsapp.storage.PrefsHelper;

public class ExitActivity extends AppCompatActivity
{
    /**
     * Set only when the ads-free flag is off, so it stays null for ads-free users; onDestroy
     * checks for that.
     */
    private AdView bannerAdView;

    private FrameLayout bannerAdContainer;
    private ShimmerFrameLayout adLoader;
    FrameLayout nativeAdContainer;
    ImageView noAdImageView;
    /**
     * The native ad currently on screen; it is replaced and destroyed in the load callback and
     * released again in onDestroy.
     */
    private NativeAd nativeAd;

    /**
     * Converts the screen width from pixels to density-independent units for an adaptive anchored
     * banner, e.g. 1080 px at density 2.75 gives 392.7, which the int cast truncates to 392.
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

    /**
     * Opens the store listing for this app's own package through the market scheme; if no
     * installed app handles that scheme, startActivity throws ActivityNotFoundException and the
     * web listing URL is opened instead.
     */
    public void rateUs(View view)
    {
        final String appPackageName = this.getApplicationContext().getPackageName();
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        }
        catch (ActivityNotFoundException anfe)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public void back_to_app(View view)
    {
        // setFlags replaces any existing flags with only NO_ANIMATION, so the main screen appears
        // without a transition.
        Intent intent = new Intent(this,MainActivity_Drawer.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        // Finishing removes the exit screen, so pressing back from the main screen does not return
        // here.
        finish();
    }

    public void exit(View view)
    {
        // Routes the exit button through onBackPressed, so the button and the system back key
        // behave the same way.
        onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        // Finishes this activity and every activity below it in the task that shares its affinity,
        // which closes the app rather than returning to the previous screen.
        finishAffinity();
    }

    @Override
    protected void onDestroy()
    {
        // Either ad may never have been created (ads-free) or never loaded, so each is destroyed
        // only when present; super.onDestroy runs last.
        if ( nativeAd != null )
            nativeAd.destroy();
        if ( bannerAdView != null )
            bannerAdView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        nativeAdContainer = findViewById(R.id.fl_adplaceholder);
        bannerAdContainer = findViewById(R.id.adaptvie_banner);
        noAdImageView = findViewById(R.id.no_ad_imageview);

        adLoader = findViewById(R.id.ad_loader);

        // adLoader.startShimmer() runs before any ad work; every banner outcome (ads-free, failure,
        // loaded) then hides adLoader and calls stopShimmer().
        adLoader.startShimmer();


        loadBannerAd();
        loadNativeAd();
    }


    private void loadBannerAd()
    {
        // In the ads-free case no AdView is created, so bannerAdView stays null; only the shimmer
        // placeholder is removed.
        if(PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.ads_free_version_pref),false,getApplicationContext()))
        {
            adLoader.setVisibility(View.GONE);
            adLoader.stopShimmer();
        }
        else
        {
            // Initialization is started with an empty completion callback, and the code does not
            // wait for it before building and loading the banner below.
            MobileAds.initialize(this, new OnInitializationCompleteListener()
            {
                @Override
                public void onInitializationComplete(InitializationStatus initStatus)
                {
                }
            });

            bannerAdView = new AdView(this);

            bannerAdView.setAdUnitId(getString(R.string.bannerAd));

            // The AdView is attached to the container before its size is set and the load starts;
            // the container is made visible only once an ad arrives.
            bannerAdContainer.addView(bannerAdView);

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
                // On failure the shimmer is removed but the banner container's visibility is left
                // unchanged.
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError)
                {
                    super.onAdFailedToLoad(loadAdError);
                    adLoader.setVisibility(View.GONE);
                    adLoader.stopShimmer();

                }

                @Override
                public void onAdLoaded()
                {
                    super.onAdLoaded();
                    try
                    {
                        bannerAdContainer.setVisibility(View.VISIBLE);
                        adLoader.setVisibility(View.GONE);
                        adLoader.stopShimmer();
                    }
                    catch (NullPointerException e)
                    {
                    }
                }
            });
        }

    }

    private void loadNativeAd()
    {
        // With the ads-free flag set, the whole native ad area is hidden and no loader is built.
        if(PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.ads_free_version_pref),false,getApplicationContext()))
        {
            nativeAdContainer.setVisibility(View.GONE);
        }
        else
        {
            AdLoader.Builder builder = new AdLoader.Builder(this,getResources().getString(R.string.nativeID_receyler_view));

            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener()
            {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd)
                {
                    // Release the previously shown ad before replacing it.
                    if ( ExitActivity.this.nativeAd != null )
                        ExitActivity.this.nativeAd.destroy();

                    ExitActivity.this.nativeAd = nativeAd;
                    // Inflated with no parent so the view can be filled in by populateNativeAdView
                    // before it is attached to the container.
                    NativeAdView adView = (NativeAdView)getLayoutInflater().inflate(R.layout.ad_unified_back_press, null);
                    populateNativeAdView(nativeAd,adView);

                    // Clearing the container first keeps exactly one native ad view in it when a
                    // new ad replaces an earlier one.
                    nativeAdContainer.removeAllViews();
                    nativeAdContainer.addView(adView);
                }
            });

            VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();

            // Video assets in the native ad begin muted.
            boolean start_muted = true;
            videoOptionsBuilder.setStartMuted(start_muted);
            VideoOptions videoOptions = videoOptionsBuilder.build();

            NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder();
            adOptions.setVideoOptions(videoOptions);
            builder.withNativeAdOptions(adOptions.build());

            builder.withAdListener(new AdListener()
            {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError)
                {
                    super.onAdFailedToLoad(loadAdError);

                    // On failure the second loading placeholder and the ad container are hidden
                    // and the fallback image takes their place.
                    findViewById(R.id.ad_loader2).setVisibility(View.GONE);
                    nativeAdContainer.setVisibility(View.GONE);
                    noAdImageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdLoaded()
                {
                    try {
                        // On success the same three views are toggled the other way: the
                        // placeholder is hidden, the container is shown and the fallback image is
                        // hidden.
                        findViewById(R.id.ad_loader2).setVisibility(View.GONE);
                        nativeAdContainer.setVisibility(View.VISIBLE);
                        noAdImageView.setVisibility(View.GONE);

                        super.onAdLoaded();
                    }
                    catch (NullPointerException e)
                    {

                    }
                }
            }).build().loadAd(new AdRequest.Builder().build());
        }

    }

    /**
     * Registers each asset view with the NativeAdView, fills it from the ad, and hides views whose
     * asset is absent. setNativeAd is then called after all assets are set.
     */
    private void populateNativeAdView (NativeAd nativeAd, NativeAdView adView)
    {
        // Registering each view with the NativeAdView is what lets the SDK tie that view to its
        // asset; unregistered views are not treated as part of the ad.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);

        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            // Price uses INVISIBLE rather than GONE, so a missing price keeps its space in the
            // layout while the other missing assets collapse.
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() != null) {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
        }

        // The rating is filled in when present, but the view is hidden in every case, so no star
        // rating is shown.
        adView.getStarRatingView().setVisibility(View.GONE);

        if (nativeAd.getAdvertiser() != null) {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        }

        // Likewise, the advertiser text is set when available, yet the view is always hidden.
        adView.getAdvertiserView().setVisibility(View.GONE);

        adView.setNativeAd(nativeAd);

        // Without media content there is no video controller to query, so the method returns after
        // binding the ad.
        if (nativeAd.getMediaContent() == null)
            return;

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // Video callbacks are attached only when vc.hasVideoContent() is true; the callback adds
        // nothing beyond the default.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }

    }
}
