/*
 * Runs the app's home screen. It applies a saved locale before inflating the drawer layout,
 * forwards to MainActivity when launched with a notiAct extra, and routes the home buttons and
 * drawer items through onClick to MainActivity (with a "status" extra naming the section), to
 * other activities, or to store, share and email intents. Two background tasks fetch JSON in
 * parallel: SingleAdTask yields one promoted app that is shown in a dialog once its image loads,
 * and AppListTask fills up to three promoted-app slots whose package fields the slot clicks later
 * read. A native ad fills the ad frame unless the ads-free preference is set, and billing
 * callbacks hide the ad views once removal is bought. A second preference picks which of two
 * messaging packages the open buttons launch, and bindViews reconciles it with the packages that
 * are installed; onCreate must find views before the ad, billing and network code touches them.
 */
package com.pelrara.StatusSaver.forWhatsapp.Activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.SkuDetails;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.onesignal.OneSignal;
import com.pelrara.StatusSaver.forWhatsapp.InterstitialAds.AdClosedListener;
import com.pelrara.StatusSaver.forWhatsapp.InterstitialAds.AppPrefs;
import com.pelrara.StatusSaver.forWhatsapp.InterstitialAds.InterstitialAdManager;
import com.pelrara.StatusSaver.forWhatsapp.MainActivity;
import com.pelrara.StatusSaver.forWhatsapp.R;
import com.pelrara.StatusSaver.forWhatsapp.billing.BillingManager;
import com.pelrara.StatusSaver.forWhatsapp.model.StatusRecord;
import com.pelrara.StatusSaver.forWhatsapp.storage.PrefsHelper;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity_Drawer extends AppCompatActivity implements View.OnClickListener, BillingManager.BillingListener {

    /**
     * Request code shared by both places that start an immediate update flow, checkInAppUpdate and
     * onResume. onActivityResult compares against it to tell the update result apart from any
     * other result this activity receives.
     */
    private static final int REQUEST_CODE = 320;
    /**
     * Decoded promo image, written by SingleAdTask's image callback just before it calls
     * showSmallAdDialog. That is the only path that opens the dialog, so the dialog always reads
     * the image of the current fetch.
     */
    private Drawable adImageDrawable;
    /**
     * Store ids of the three promoted slots, copied from each record's name (the JSON "url" value)
     * in AppListTask.onPostExecute. The g1, g2 and g3 click cases read them, so they stay null
     * until the task has delivered at least that many entries.
     */
    String app1Package, app2Package, app3Package;
    private Drawable app1Drawable, app2Drawable, app3Drawable;
    private String app1Name, app2Name, app3Name;
    /**
     * First '#'-separated part of SingleAdTask's result. Both click handlers in the promo dialog
     * append it to the store details address.
     */
    private String adAppId;
    /**
     * Assigned in onCreate before isNetworkAvailable, the native ad callback and the privacy
     * policy click read it. The ad callback and the click only run after onCreate has returned, so
     * they see a set value.
     */
    private Context context;

    TextView liveStatusItem, savedStatusItem, messageItem, settingsItem, appLanguageItem, removeAdsItem, shareItem, rateUsItem, feedbackItem, moreAppsItem, privacyPolicyItem;
    TextView moreFromDeveloperText, app1TitleView, app2TitleView, app3TitleView, waNotInstalledText, wabNotInstalledText;
    ImageView g1Icon, g2Icon, g3Icon, openWhatsapp, openWhatsappBusiness, waIcon, wabIcon, howToUse, removeAdButton, drawerButton;
    LinearLayout moreFromDeveloperLayout, localAdsLayout,g1Layout,g2Layout,g3Layout;
    NativeAd nativeAd = null;
    Animation slideAnimation;
    /**
     * onBackPressed reads this to choose between finishing at once and showing an interstitial
     * first.
     */
    Boolean adFree = false;
    String language;
    /**
     * AppPrefs instance whose purchased flag the billing callbacks onAdsShown and onAdsRemoved
     * switch.
     */
    AppPrefs interstitialAdHelper;
    DrawerLayout drawerLayout;
    /**
     * Starts true. The first-run branch in onCreate clears it, which skips the promo fetch while
     * the welcome dialog is up. Otherwise it is cleared just before SingleAdTask starts, so one
     * onCreate starts at most one fetch.
     */
    boolean needsAdFetch = true;
    RadioButton waRadioButton, wabRadioButton;
    RelativeLayout waLayout, wabLayout;
    private FrameLayout adContainer;
    /**
     * Created in checkInAppUpdate during onCreate. onResume reuses it, and that is only safe
     * because onCreate always runs before the first onResume.
     */
    AppUpdateManager appUpdateManager;

    /**
     * Posts to the single_ad_url resource and reads only the first entry of the "application"
     * array. It packs that entry into one '#'-joined string, which onPostExecute unpacks on the
     * main thread before loading the image and, on success, showing the promo dialog.
     */
    public class SingleAdTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... uri) {
            String result = null;
            try {
                String json = "";

                // Each run builds its own client, and the finally block shuts down its connection
                // manager whether the request returns, throws, or the parse fails. The uri
                // arguments passed to execute are never read.
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(getResources().getString(R.string.single_ad_url));

                // Making HTTP Request
                try {
                    HttpResponse response = httpclient.execute(httppost);

                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(response.getEntity().getContent()));

                    StringBuffer buffer = new StringBuffer();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }

                    json = buffer.toString();
                    // Turns every escaped slash "\/" in the raw text into "/" before parsing, so a
                    // value such as "a\/b" arrives as "a/b".
                    json = json.replace("\\/", "/");

                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray jsonAdsArray = jsonObject.getJSONArray("application");

                    // Only index 0 is used. An empty array makes getJSONObject throw
                    // JSONException, and a missing key does the same through getString; both reach
                    // the outer catch and end with a null result.
                    JSONObject applicationObject = jsonAdsArray.getJSONObject(0);

                    String app_url = applicationObject.getString("url");
                    String image_url = applicationObject.getString("image");
                    String appName = applicationObject.getString("name");
                    String appDesc = applicationObject.getString("short_desc");
                    System.out.println("Image URL: " + image_url + " APP URL " + app_url);
                    // app url, image url, name and description joined with '#'
                    result = app_url + "#" + image_url + "#" + appName + "#" + appDesc;

                } catch (MalformedURLException e) {
                    // This handler sits before the IOException one because MalformedURLException
                    // is a subclass of IOException; Java rejects a subclass catch placed after its
                    // superclass.
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    // Runs on every exit from the inner try, including the early returns in the
                    // catch blocks above.
                    httpclient.getConnectionManager().shutdown();
                }

            } catch (JSONException e) {
                // Thrown by the JSONObject constructor for text that is not a JSON object, or by
                // getJSONArray and getString for missing keys. The task then hands null to
                // onPostExecute.
                e.printStackTrace();
                return null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Any exception thrown inside this block is swallowed by the empty outer catch. A
                // failed fetch or a malformed result therefore shows no dialog and logs nothing.
                if (!result.isEmpty() && result != null) {

                    // For a result such as "pkg#img#Name#Desc", the parts are pkg, img, Name and
                    // Desc in that order. A '#' inside the name or description shifts the later
                    // parts, and fewer than four parts makes the indexing below throw into the
                    // outer catch.
                    String[] splited = result.split("#");
                    adAppId = splited[0];

                    String imageUrl = splited[1];
                    String app_name = splited[2];
                    String app_desc = splited[3];
                    System.out.println("Image: " + imageUrl);
                    DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
                    optionsBuilder.resetViewBeforeLoading(false);
                    // Waits 1000 ms before starting the load, and keeps both the memory and disk
                    // caches enabled so a repeat fetch of the same image address can be served
                    // from cache.
                    optionsBuilder.delayBeforeLoading(1000);
                    optionsBuilder.cacheInMemory(true);
                    optionsBuilder.cacheOnDisk(true);
                    optionsBuilder.considerExifParams(false);
                    optionsBuilder.imageScaleType(ImageScaleType.NONE);
                    optionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
                    optionsBuilder.displayer(new SimpleBitmapDisplayer());
                    // The Handler is created here on the main thread, so the loader delivers its
                    // callbacks on that thread. That is where the drawable is built and the dialog
                    // is shown.
                    optionsBuilder.handler(new Handler());
                    DisplayImageOptions options = optionsBuilder.build();
                    // Requests the image at a 720 by 1280 target. Only onLoadingComplete is
                    // overridden, so a failed or cancelled load leaves the dialog unshown.
                    ImageLoader.getInstance().loadImage(imageUrl, new ImageSize(720, 1280), options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            try {
                                adImageDrawable = new BitmapDrawable(getResources(), loadedImage);
                                // The promo dialog opens only after the image has loaded, which
                                // guarantees adImageDrawable is set when showSmallAdDialog reads
                                // it.
                                showSmallAdDialog(app_name, app_desc);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches the promoted-app list from the main_grid_images_link resource and stores each entry
     * in a StatusRecord: name holds the JSON "url", uri holds "image" and path holds "title".
     * onPostExecute fills up to three icon slots from the result.
     */
    private class AppListTask extends AsyncTask<String, String, List<StatusRecord>> {

        /**
         * Accumulates the records for this task instance. doInBackground returns this same list,
         * and any failure returns null instead.
         */
        private final List<StatusRecord> apps = new ArrayList<StatusRecord>();

        public AppListTask(Context context) {
        }

        @Override
        protected List<StatusRecord> doInBackground(String... uri) {
            try {
                String json = "";

                HttpClient httpclient = new DefaultHttpClient();
                // Reads the address from resources again rather than from the uri argument that
                // onCreate passes to execute.
                HttpPost httppost = new HttpPost(getResources().getString(R.string.main_grid_images_link));

                // Making HTTP Request
                try {
                    HttpResponse response = httpclient.execute(httppost);

                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(response.getEntity().getContent()));

                    StringBuffer buffer = new StringBuffer();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }

                    json = buffer.toString();
                    json = json.replace("\\/", "/");

                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray jsonAdsArray = jsonObject.getJSONArray("application");
                    StringBuffer appStringBuffer = new StringBuffer();
                    // Every array entry is kept. If any entry lacks "url", "image" or "title",
                    // getString throws JSONException and the whole task returns null, not a
                    // partial list.
                    for (int i = 0; i < jsonAdsArray.length(); i++) {
                        JSONObject applicationObject = jsonAdsArray.getJSONObject(i);

                        StatusRecord application = new StatusRecord();
                        application.setName(applicationObject.getString("url"));
                        application.setUri(applicationObject.getString("image"));
                        application.setPath(applicationObject.getString("title"));

                        appStringBuffer.append(application);
                        System.out.println("URLS: " + applicationObject.getString("url") + " Image: " + applicationObject.getString("image"));
                        apps.add(application);
                    }
                    // Returns from inside the try, and the finally block still shuts the client
                    // down before the value reaches onPostExecute.
                    return apps;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    httpclient.getConnectionManager().shutdown();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(List<StatusRecord> appList) {
            super.onPostExecute(appList);
            // null means the fetch or parse failed, so no slot changes. An empty list runs the
            // loop zero times, which also leaves every slot unchanged.
            if (appList != null) {
                try {
                    DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
                    optionsBuilder.resetViewBeforeLoading(true);
                    // Builder setters keep the last value, so views are not reset before loading.
                    optionsBuilder.resetViewBeforeLoading(false);
                    optionsBuilder.delayBeforeLoading(500);
                    optionsBuilder.cacheInMemory(true);
                    optionsBuilder.cacheOnDisk(true);
                    optionsBuilder.considerExifParams(false);
                    optionsBuilder.imageScaleType(ImageScaleType.NONE);
                    // RGB_565 stores 2 bytes per pixel against 4 for the ARGB_8888 used by the
                    // promo image. A 100 by 100 bitmap therefore takes 20,000 bytes instead of
                    // 40,000.
                    optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
                    optionsBuilder.displayer(new SimpleBitmapDisplayer());
                    optionsBuilder.handler(new Handler());
                    DisplayImageOptions options = optionsBuilder.build();
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    ImageSize targetSize = new ImageSize(100, 100);

                    // Only indices 0, 1 and 2 do anything, so entries past the third are ignored.
                    // Each slot's package and name are set at once, but its icon arrives in an
                    // asynchronous callback, so the three callbacks may finish in any order.
                    for (int i = 0; i < appList.size(); i++) {

                        if (i == 0) {
                            StatusRecord applicationObject = appList.get(0);
                            String image_url = applicationObject.getUri();
                            // The record's name carries the JSON "url" value, and the g1 click
                            // case uses it as the store id.
                            app1Package = applicationObject.getName();
                            app1Name = applicationObject.getPath();

                            imageLoader.loadImage(image_url, targetSize, options, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    try {
                                        app1Drawable = new BitmapDrawable(getResources(), loadedImage);
                                        g1Icon.setImageDrawable(app1Drawable);
                                        g1Icon.setVisibility(View.VISIBLE);
                                        // Only the first slot's callback makes the section layout
                                        // visible. If the first icon fails to load, the section
                                        // keeps whatever visibility the layout gives it, even when
                                        // the other icons load.
                                        moreFromDeveloperLayout.setVisibility(View.VISIBLE);
                                        app1TitleView.setText(app1Name);
                                        moreFromDeveloperText.setText("More from developer");

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        if (i == 1) {
                            StatusRecord applicationObject = appList.get(1);
                            String image_url = applicationObject.getUri();
                            app2Package = applicationObject.getName();
                            app2Name = applicationObject.getPath();

                            imageLoader.loadImage(image_url, targetSize, options, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    try {
                                        app2Drawable = new BitmapDrawable(getResources(), loadedImage);
                                        // Unlike the first and third slots, this callback leaves
                                        // the icon's visibility as the layout sets it.
                                        g2Icon.setImageDrawable(app2Drawable);

                                        app2TitleView.setText(app2Name);
                                        moreFromDeveloperText.setText("More from developer");

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        if (i == 2) {
                            StatusRecord applicationObject = appList.get(2);
                            String image_url = applicationObject.getUri();
                            app3Package = applicationObject.getName();
                            app3Name = applicationObject.getPath();

                            imageLoader.loadImage(image_url, targetSize, options, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    try {
                                        app3Drawable = new BitmapDrawable(getResources(), loadedImage);
                                        g3Icon.setImageDrawable(app3Drawable);
                                        g3Icon.setVisibility(View.VISIBLE);
                                        app3TitleView.setText(app3Name);
                                        g3Icon.startAnimation(slideAnimation);

                                        moreFromDeveloperText.setText("More from developer");

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Any exception in building options or starting loads ends the loop at that
                    // point and is only logged under the tag "TAG".
                    Log.d("TAG", "onPostExecute: " + e.getMessage());
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Opens a store search for the account_name resource through the market scheme. When no
     * installed app handles that scheme, ActivityNotFoundException switches to the same search as
     * a web page in a browser.
     */
    private void openDeveloperPage() {

        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:"
                            + getResources().getString(R.string.account_name))));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id="
                            + getResources().getString(R.string.account_name))));
        }
    }

    /**
     * Registers each asset view on the NativeAdView, fills the ones the ad provides and hides the
     * rest. Missing optional assets use GONE, except price, which uses INVISIBLE and so keeps its
     * space in the layout.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Optional assets are hidden when the ad does not provide them.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        // The media view is only ever made visible here, never hidden, so an ad without media
        // content leaves it as the layout sets it.
        if (nativeAd.getMediaContent() != null) {
            mediaView.setVisibility(View.VISIBLE);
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
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(
                    nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() != null) {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        }
        // Hidden in every case, so the advertiser text set just above is never seen.
        adView.getAdvertiserView().setVisibility(View.GONE);
        // Called only after every asset view has been assigned, so the ad is registered with the
        // full set of views filled above.
        adView.setNativeAd(nativeAd);
        // Returning here keeps the video controller lookup below from running when there is no
        // media content to read it from.
        if (nativeAd.getMediaContent() == null) {
            return;
        }
        VideoController videoController = nativeAd.getMediaContent().getVideoController();

        // Register video lifecycle callbacks on the ad's video controller.
        if (videoController.hasVideoContent()) {
            // The callback only forwards onVideoEnd to its superclass, so video ending changes
            // nothing in this activity.
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });

        }
    }

    /**
     * Builds an ACTION_SEND intent with the account_email_address resource as recipient and the
     * app name plus " FeedBack" as subject. createEmailChooser then narrows the choice to apps
     * that handle mailto.
     */
    private void sendFeedbackEmail() {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("*/*");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.account_email_address)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " FeedBack");
        startActivity(createEmailChooser(emailIntent, "Send via email"));
    }

    /**
     * Shares a plain-text recommendation holding the Play Store details address for this app's
     * package. Any exception, including a missing chooser target, is caught and dropped.
     */
    private void shareApp() {
        try {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " App");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n" + "https://play.google.com/store/apps/details?id=" + "com.pelrara.StatusSaver.forWhatsapp" + "\n\n");
            startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Shows the promoted app's image, title and description in a dialog. It is reached only from
     * SingleAdTask's image callback, after adImageDrawable has been set. Tapping the download
     * button or the main layout opens the store page for adAppId and dismisses the dialog.
     */
    private void showSmallAdDialog(String app_name, String app_desc) {
        final Dialog dialog = new Dialog(this);
        try {
            // Gives the dialog a transparent window background so only the layout's own drawing
            // shows. The try protects against getWindow returning null.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        // requestWindowFeature must come before setContentView; Android throws if a window feature
        // is requested after content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.small_ad_dialoug);
        ImageView closeAdBtn = dialog.findViewById(R.id.close);
        ImageView adImageView = dialog.findViewById(R.id.ad_image);
        RelativeLayout layout = dialog.findViewById(R.id.mymain);
        Button downloadBtn = dialog.findViewById(R.id.download);
        TextView appTitle = dialog.findViewById(R.id.apptitle);
        TextView adDescTV = dialog.findViewById(R.id.appdesc);
        appTitle.setText(app_name);
        adDescTV.setText(app_desc);

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + adAppId)));
                } catch (Exception e) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + adAppId)));
                }
                dialog.dismiss();
            }
        });

        adImageView.setImageDrawable(adImageDrawable);

        layout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + adAppId)));
                } catch (Exception e) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + adAppId)));
                }
                dialog.dismiss();
            }
        });
        closeAdBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens this app's own store page, with the market scheme first and the web page when no app
     * handles that scheme.
     */
    private void rateApp() {
        String appPackage = getApplicationContext().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage)));
        }
    }

    /**
     * Replaces the locale in the shared Resources configuration. Only strings and layouts loaded
     * afterwards use it; views that are already inflated keep their text until reloaded.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    // Maps the saved language name to its locale code.
    private void applyLanguage() {
        // Names are compared ignoring case, so "French" gives "fr". Only the spellings tested here
        // select those locales, for example "portugise" for "pt", and any name not listed falls
        // back to "en".
        if (!language.equalsIgnoreCase("english")) {
            if (language.equalsIgnoreCase("french")) {
                setLocale("fr"); // French
            } else if (language.equalsIgnoreCase("spanish")) {
                setLocale("es"); // Spanish
            } else if (language.equalsIgnoreCase("hindi")) {
                setLocale("hi"); // Hindi
            } else if (language.equalsIgnoreCase("arabic")) {
                setLocale("ar"); // Arabic
            } else if (language.equalsIgnoreCase("portugise")) {
                setLocale("pt"); // Portuguese
            } else if (language.equalsIgnoreCase("russian")) {
                setLocale("ru"); // Russian
            } else if (language.equalsIgnoreCase("turkish")) {
                setLocale("tr"); // Turkish
            } else if (language.equalsIgnoreCase("persian")) {
                setLocale("fa"); // Persian
            } else if (language.equalsIgnoreCase("vietenimise")) {
                setLocale("vi"); // Vietnamese
            } else if (language.equalsIgnoreCase("italian")) {
                setLocale("it"); // Italian
            } else if (language.equalsIgnoreCase("azarbijani")) {
                setLocale("az"); // Azerbaijani
            } else if (language.equalsIgnoreCase("chinese")) {
                setLocale("zh"); // Chinese
            } else {
                setLocale("en"); // English

            }
        } else {
            setLocale("en");
        }
    }

    /**
     * The dialog cannot be cancelled by back or by a touch outside it, so the ok button is the
     * only way to dismiss it.
     */
    private void showWelcomeDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.welcome_dialog);
        ((Button) dialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the configuration that is passed to ImageLoader.getInstance().init, the same loader
     * both tasks call loadImage(...) on. It must run before those callbacks. They do, because
     * onPostExecute runs on the main thread only after onCreate returns.
     */
    private void initImageLoader() {
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        // These defaults scale decoded images to exactly the target size and fade them in over 500
        // ms.
        optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        optionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
        optionsBuilder.displayer(new FadeInBitmapDisplayer(500));
        DisplayImageOptions defaultOptions = optionsBuilder.build();
        File cacheDir = StorageUtils.getCacheDirectory(this);
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext());
        configBuilder.defaultDisplayImageOptions(defaultOptions);
        configBuilder.memoryCache(new WeakMemoryCache());
        // Lets the memory cache use 13 percent of the memory available to the app.
        configBuilder.memoryCacheSizePercentage(13);
        configBuilder.diskCache(new UnlimitedDiskCache(cacheDir));
        configBuilder.threadPriority(3);
        configBuilder.threadPoolSize(3);
        // 104857600 bytes is 100 × 1024 × 1024, that is 100 MiB.
        configBuilder.diskCacheSize(104857600);
        // Images saved to the disk cache are limited to 480 by 800; the null processor means they
        // are stored without further processing.
        configBuilder.diskCacheExtraOptions(480, 800, null);
        configBuilder.diskCacheFileCount(100);
        configBuilder.diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
        configBuilder.imageDownloader(new BaseImageDownloader(this));
        configBuilder.imageDecoder(new BaseImageDecoder(true));
        // Builder setters keep the last value, so these simple options replace the fade-in
        // defaults given earlier. Both tasks pass their own options to every loadImage call
        // anyway.
        configBuilder.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
        configBuilder.writeDebugLogs();
        ImageLoaderConfiguration config = configBuilder.build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * Asks the Play update service whether an update is available and, only when an immediate
     * update is allowed, starts that flow with REQUEST_CODE. Both the query and the flow are
     * asynchronous, so onCreate continues at once.
     */
    private void checkInAppUpdate() {

        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(this.getApplicationContext());


        // Checks that the platform will allow the specified type of update.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        try {
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, MainActivity_Drawer.this, REQUEST_CODE);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK for the update request, including the user cancelling,
        // shows the failure toast. Results for other request codes are ignored here.
        if (requestCode == REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Update Failed", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Does nothing while billing is missing or not ready. Without loaded sku details it shows a
     * toast whose text depends on adFreePurchased: the already-purchased message after
     * onAdsRemoved has run, otherwise the generic error.
     */
    private void purchaseAdRemoval() {
        if (billingManager != null && billingManager.isReady()) {
            if (skuDetails != null) {
                billingManager.launchPurchaseFlow(skuDetails);
            } else {
                Toast.makeText(getApplicationContext(), adFreePurchased ? getResources().getString(R.string.already_purchase) : getResources().getString(R.string.opps_somthing_went_wrong), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Set only by onAdsRemoved. purchaseAdRemoval reads it to choose its toast.
     */
    private boolean adFreePurchased = false;

    /**
     * Billing callback for when the ads-free purchase is not owned; it clears the interstitial
     * helper's purchased flag.
     */
    @Override
    public void onAdsShown() {
        interstitialAdHelper.setAppPurchased(false);
        PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.ads_free_version_pref), false, getApplicationContext());
    }

    /**
     * Billing callback for an owned ads-free purchase. It hides the same views the ads-free branch
     * of onCreate hides. BillingManager is created after bindViews, so removeAdsItem is already
     * found when this runs.
     */
    @Override
    public void onAdsRemoved() {
        adFreePurchased = true;
        // Set Ads to Remove
        interstitialAdHelper.setAppPurchased(true);
        PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.ads_free_version_pref), true, getApplicationContext());
        adContainer.setVisibility(View.GONE);
        shimmerAdLoader.setVisibility(View.GONE);
        shimmerAdLoader.stopShimmer();
        removeAdButton.setVisibility(View.GONE);
        removeAdsItem.setVisibility(View.GONE);
    }

    private BillingManager billingManager;
    private SkuDetails skuDetails;

    /**
     * Keeps the latest product details so purchaseAdRemoval can launch the purchase flow; until
     * this runs, skuDetails stays null.
     */
    @Override
    public void onSkuDetailsLoaded(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    private void loadAds() {
        loadNativeAd();
    }

    /**
     * Reports true only when there is an active network that is connected; no active network gives
     * false. It reads the context field, which onCreate sets before calling it.
     */
    public Boolean isNetworkAvailable() {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        final NetworkInfo net = connectivityManager.getActiveNetworkInfo();
        if (net != null) {
            return net.isConnected();
        } else {
            return false;
        }
    }

    private ShimmerFrameLayout shimmerAdLoader;
    /**
     * Closes the drawer first on every click. Items that open screens wait 250 ms, so navigation
     * starts while the drawer is closing. The other items act at once.
     */
    @Override
    public void onClick(View v) {
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (v.getId()) {

            case R.id.item_liveStatus:
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent i = new Intent(MainActivity_Drawer.this, MainActivity.class);
                        i.putExtra("status", "status");
                        startActivity(i);
                    }
                }, 250);
                break;

            case R.id.item_savedStatus:
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Navigation happens in onAdClosed whatever isAdClosed reports, so the
                        // saved section opens after the ad step in either case.
                        InterstitialAdManager.getInstance().showAd(MainActivity_Drawer.this, new AdClosedListener() {
                            @Override
                            public void onAdClosed(boolean isAdClosed) {
                                Intent i = new Intent(MainActivity_Drawer.this, MainActivity.class);
                                i.putExtra("status", "downloads");
                                startActivity(i);
                            }
                        });

                    }
                }, 250);
                break;

            case R.id.item_message:
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        InterstitialAdManager.getInstance().showAd(MainActivity_Drawer.this, new AdClosedListener() {
                            @Override
                            public void onAdClosed(boolean isAdClosed) {
                                Intent i = new Intent(MainActivity_Drawer.this, MainActivity.class);
                                i.putExtra("status", "messaging");
                                startActivity(i);
                            }
                        });

                    }
                }, 250);
                break;

            case R.id.item_settings:
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent i = new Intent(MainActivity_Drawer.this, MainActivity.class);
                        i.putExtra("status", "settings");
                        startActivity(i);
                    }
                }, 250);
                break;

            // Finishes this activity after starting LangAct, so leaving the language screen does
            // not return to this instance.
            case R.id.item_appLang:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(MainActivity_Drawer.this, LangAct.class);
                        startActivity(i);
                        finish();
                    }
                }, 250);
                break;

            // Uses the same purchase path as the remove-ad button on the home screen.
            case R.id.item_removeads:
                purchaseAdRemoval();
                break;

            case R.id.item_share:
                shareApp();
                break;

            case R.id.item_rateUS:
                rateApp();
                break;

            case R.id.item_feedback:
                sendFeedbackEmail();
                break;

            case R.id.item_moreapps:
                openDeveloperPage();
                break;

            case R.id.item_ppolicy:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Builds the intent from the context field, which onCreate has set long
                        // before any click can occur.
                        Intent i = new Intent(context, Privacy_policy.class);
                        startActivity(i);

                    }
                }, 250);
                break;
            // Stores false in the wa_business_pref preference and shows the com.whatsapp open
            // button. The radio listeners set in bindViews apply the same state.
            case R.id.item_ll_wa:
                PrefsHelper.getInstance().writeBoolean(getResources().getString(R.string.wa_business_pref), false, getApplicationContext());
                waRadioButton.setChecked(true);
                wabRadioButton.setChecked(false);
                openWhatsapp.setVisibility(View.VISIBLE);
                openWhatsappBusiness.setVisibility(View.GONE);
                waIcon.setVisibility(View.GONE);
                wabIcon.setVisibility(View.GONE);

                break;

            // Stores true in the wa_business_pref preference and shows the com.whatsapp.w4b open
            // button together with both icons.
            case R.id.item_ll_wab:
                PrefsHelper.getInstance().writeBoolean(getResources().getString(R.string.wa_business_pref), true, getApplicationContext());
                waRadioButton.setChecked(false);
                wabRadioButton.setChecked(true);
                openWhatsapp.setVisibility(View.GONE);
                openWhatsappBusiness.setVisibility(View.VISIBLE);
                waIcon.setVisibility(View.VISIBLE);
                wabIcon.setVisibility(View.VISIBLE);
                break;

            // Uses the package stored by AppListTask for slot one, with the market scheme first
            // and the web page when no app handles it.
            case R.id.g1_layout:
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + app1Package)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + app1Package)));
                }
                break;
            case R.id.g2_layout:

                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + app2Package)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + app2Package)));
                }

                break;
            case R.id.g3_layout:
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + app3Package)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + app3Package)));
                }

                break;
        }
    }

    /**
     * The order of steps matters. The locale is applied before setContentView so the inflated
     * layout uses its strings, and views are found before the ad, billing and network code that
     * touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        language = PrefsHelper.getInstance().readString(getResources().getString(R.string.selectLang), "english", getApplicationContext());
        applyLanguage();

        interstitialAdHelper = AppPrefs.getInstance(this);

        setContentView(R.layout.activity_main_drawer);

        try {
            // When the extra is absent, getStringExtra returns null, the call on it throws, and
            // the empty catch skips forwarding.
            String fromAct = getIntent().getStringExtra("notiAct");
            if (fromAct.equalsIgnoreCase("notiAct")) {
                Intent i = new Intent(this, MainActivity.class);
                i.putExtra("status", "status");
                // Passes on the is_image_intent flag, defaulting to true when the launching intent
                // does not carry it.
                i.putExtra(getResources().getString(R.string.is_image_intent), getIntent().getBooleanExtra(getResources().getString(R.string.is_image_intent), true));
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
            }
        } catch (Exception e1) {
        }

        // Missing means first run, so the default is true. The flag is written false at once, so
        // the welcome dialog appears only once per stored preferences.
        boolean firstTime = PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.isFirstTime_pref), true, getApplicationContext());
        if (firstTime) {
            PrefsHelper.getInstance().writeBoolean(getResources().getString(R.string.isFirstTime_pref), false, getApplicationContext());
            needsAdFetch = false;
            showWelcomeDialog();
        }

        if (needsAdFetch) {
            needsAdFetch = false;
            // THREAD_POOL_EXECUTOR lets this task and AppListTask run side by side instead of
            // queuing on AsyncTask's serial default executor. The argument is not read.
            new SingleAdTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
        context = this;

        shimmerAdLoader = findViewById(R.id.ad_loader);
        // The shimmer runs until the native ad listener or an ads-free branch stops it.
        shimmerAdLoader.startShimmer();

        openWhatsapp = findViewById(R.id.open_whatsapp);
        openWhatsappBusiness = findViewById(R.id.open_whatsapp_business);
        howToUse = findViewById(R.id.how_to_use);
        removeAdButton=findViewById(R.id.remove_ad_btn);
        adContainer = findViewById(R.id.frame_layout_main);
        // Must come after adContainer and shimmerAdLoader are found, because the ads-free branch
        // of loadNativeAd touches them right away.
        loadAds();

        bindViews();

        // Created after bindViews, so billing callbacks that hide removeAdsItem find it already
        // bound.
        billingManager = new BillingManager(this, this);

        initImageLoader();

        // The promoted-app section and its fetch only start with a connection, so offline the
        // section keeps its layout visibility and the slots stay empty.
        if (isNetworkAvailable()) {
            localAdsLayout.setVisibility(View.VISIBLE);
            new AppListTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getResources().getString(R.string.main_grid_images_link));

        }

        // Hides the ad frame, the shimmer and both remove-ad controls when the ads-free preference
        // is set, the same views onAdsRemoved hides.
        if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.ads_free_version_pref), false, getApplicationContext())) {
            adContainer.setVisibility(View.GONE);
            shimmerAdLoader.setVisibility(View.GONE);
            shimmerAdLoader.stopShimmer();
            removeAdButton.setVisibility(View.GONE);
            removeAdsItem.setVisibility(View.GONE);
        }

        // OneSignal Initialization
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

        // Starts the asynchronous update check and creates appUpdateManager, which onResume needs.
        checkInAppUpdate();

        // onClick closes this drawer, and clicks can only arrive after onCreate returns, by which
        // time it has been found.
        drawerLayout = findViewById(R.id.drawer_layout);

        NavigationView navigationView = findViewById(R.id.nav_view);

        drawerButton = findViewById(R.id.drawer_btn);
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                    drawerLayout.openDrawer(GravityCompat.START);
                } catch (Exception e) {

                }

            }
        });
        // The home buttons open the same sections as the drawer items, but without the 250 ms
        // delay.
        findViewById(R.id.liveStatus).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent i = new Intent(MainActivity_Drawer.this, MainActivity.class);
                i.putExtra("status", "status");
                startActivity(i);
            }
        });

        findViewById(R.id.saved_gallery).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                InterstitialAdManager.getInstance().showAd(MainActivity_Drawer.this, new AdClosedListener() {
                    @Override
                    public void onAdClosed(boolean isAdClosed) {
                        Intent i = new Intent(MainActivity_Drawer.this, MainActivity.class);
                        i.putExtra("status", "downloads");
                        startActivity(i);
                    }
                });
            }
        });

        findViewById(R.id.messaging).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                InterstitialAdManager.getInstance().showAd(MainActivity_Drawer.this, new AdClosedListener() {
                    @Override
                    public void onAdClosed(boolean isAdClosed) {
                        Intent i = new Intent(MainActivity_Drawer.this, MainActivity.class);
                        i.putExtra("status", "messaging");
                        startActivity(i);
                    }
                });
            }
        });
        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent i = new Intent(MainActivity_Drawer.this, MainActivity.class);
                i.putExtra("status", "settings");
                startActivity(i);
            }
        });

        openWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {

                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // activity. Any exception from starting the intent shows the error toast.
                    Intent whatsapp = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                    startActivity(whatsapp);
                } catch (Exception e) {
                    Toast.makeText(MainActivity_Drawer.this, getResources().getString(R.string.opps_somthing_went_wrong), Toast.LENGTH_LONG).show();
                }
            }
        });
        openWhatsappBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {

                    Intent whatsapp = getPackageManager().getLaunchIntentForPackage("com.whatsapp.w4b");
                    startActivity(whatsapp);

                } catch (Exception e) {
                    Toast.makeText(MainActivity_Drawer.this, getResources().getString(R.string.opps_somthing_went_wrong), Toast.LENGTH_LONG).show();
                }
            }
        });
        howToUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity_Drawer.this, How_to_use.class);
                startActivity(intent);

            }
        });
        removeAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchaseAdRemoval();
            }
        });

        // Re-apply the saved language shortly after creation
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                applyLanguage();
            }
        }, 300);

    }


    // Resume an update flow that is already in progress
    @Override
    protected void onResume() {
        super.onResume();

        // When a developer-triggered immediate update was already running, for example after the
        // app came back from the background, the flow is started again with the same request code.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {

            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, MainActivity_Drawer.this, REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Makes one copy of mailIntent for each package that handles mailto. The first copy becomes
     * the chooser's target and the rest become EXTRA_INITIAL_INTENTS. For example, three mail apps
     * give a chooser aimed at the first with the other two listed as extra choices, and zero apps
     * give a plain chooser over mailIntent.
     */
    public Intent createEmailChooser(Intent mailIntent, CharSequence title) {
        Stack emailIntents = new Stack();
        Intent mailtoIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
        List resInfo = getApplicationContext().getPackageManager().queryIntentActivities(mailtoIntent, 0);
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = (ResolveInfo) resInfo.get(i);
            Intent intent = new Intent(mailIntent);
            intent.setPackage(ri.activityInfo.packageName);
            emailIntents.add(intent);
        }
        if (emailIntents.isEmpty()) {
            return Intent.createChooser(mailIntent, title);
        }
        // Stack extends Vector, so remove(0) takes the first-added element rather than the top.
        // The chooser target is therefore the first app the query returned.
        Intent chooserIntent = Intent.createChooser((Intent) emailIntents.remove(0), title);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) emailIntents.toArray(new Parcelable[emailIntents.size()]));
        return chooserIntent;
    }

    /**
     * Finds the drawer and section views, registers this activity as their click listener, and
     * reconciles the wa_business_pref preference with which packages are installed. Finally it
     * sets the radio buttons, open buttons and icons to match the result.
     */
    public void bindViews() {

        waRadioButton = findViewById(R.id.wa_radio_btn);
        wabRadioButton = findViewById(R.id.wab_radio_btn);
        waLayout = findViewById(R.id.item_ll_wa);
        wabLayout = findViewById(R.id.item_ll_wab);
        wabNotInstalledText = findViewById(R.id.wab_not_install);
        waNotInstalledText = findViewById(R.id.wa_not_install);

        waIcon = findViewById(R.id.wa_icon);
        wabIcon = findViewById(R.id.wab_icon);

        TextView waItem = findViewById(R.id.item_wa);
        TextView wabItem = findViewById(R.id.item_wabusiness);

        liveStatusItem = findViewById(R.id.item_liveStatus);
        savedStatusItem = findViewById(R.id.item_savedStatus);
        messageItem = findViewById(R.id.item_message);
        settingsItem = findViewById(R.id.item_settings);
        appLanguageItem = findViewById(R.id.item_appLang);
        removeAdsItem = findViewById(R.id.item_removeads);
        shareItem = findViewById(R.id.item_share);
        rateUsItem = findViewById(R.id.item_rateUS);
        feedbackItem = findViewById(R.id.item_feedback);
        moreAppsItem = findViewById(R.id.item_moreapps);
        privacyPolicyItem = findViewById(R.id.item_ppolicy);


        app1TitleView = findViewById(R.id.title1);
        app2TitleView = findViewById(R.id.title2);
        app3TitleView = findViewById(R.id.title3);

        g1Icon = findViewById(R.id.g1);
        g2Icon = findViewById(R.id.g2);
        g3Icon = findViewById(R.id.g3);

        moreFromDeveloperLayout=findViewById(R.id.more_from_developer_layout);
        g1Layout=findViewById(R.id.g1_layout);
        g2Layout=findViewById(R.id.g2_layout);
        g3Layout=findViewById(R.id.g3_layout);

        localAdsLayout=findViewById(R.id.local_ads_layout);

        wabLayout.setOnClickListener(this);
        waLayout.setOnClickListener(this);
        liveStatusItem.setOnClickListener(this);
        savedStatusItem.setOnClickListener(this);
        messageItem.setOnClickListener(this);
        settingsItem.setOnClickListener(this);
        appLanguageItem.setOnClickListener(this);
        removeAdsItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        rateUsItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        moreAppsItem.setOnClickListener(this);
        privacyPolicyItem.setOnClickListener(this);

        g1Layout.setOnClickListener(this);
        g2Layout.setOnClickListener(this);
        g3Layout.setOnClickListener(this);

        // When com.whatsapp.w4b is missing, the preference is forced false and its row is dimmed
        // and disabled. When com.whatsapp is missing, the check below forces it true. If both are
        // missing, the later check wins and the preference ends up true.
        if(isPackageInstalled("com.whatsapp.w4b")) {
            System.out.println("App is already installed on your phone");
        } else {
            // app not installed
            PrefsHelper.getInstance().writeBoolean(getResources().getString(R.string.wa_business_pref),false,getApplicationContext());
            wabLayout.setAlpha(0.5F);
            wabLayout.setEnabled(false);
            wabRadioButton.setEnabled(false);
            wabNotInstalledText.setVisibility(View.VISIBLE);
        }
        if(isPackageInstalled("com.whatsapp")) {
            System.out.println("App is already installed on your phone");
        } else {
            // app not installed
            PrefsHelper.getInstance().writeBoolean(getResources().getString(R.string.wa_business_pref),true,getApplicationContext());
            waLayout.setAlpha(0.5F);
            waLayout.setEnabled(false);
            waRadioButton.setEnabled(false);
            waNotInstalledText.setVisibility(View.VISIBLE);
        }

        // Nothing changes the preference between this check and the one at the end, so exactly one
        // of the two blocks applies its state. The listeners registered in between only run on
        // later clicks.
        if(PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref),false,getApplicationContext())){
            waRadioButton.setChecked(false);
            wabRadioButton.setChecked(true);
            openWhatsapp.setVisibility(View.GONE);
            openWhatsappBusiness.setVisibility(View.VISIBLE);
            waIcon.setVisibility(View.VISIBLE);
            wabIcon.setVisibility(View.VISIBLE);
        }

        wabRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                waRadioButton.setChecked(false);
                wabRadioButton.setChecked(true);

                openWhatsapp.setVisibility(View.GONE);
                openWhatsappBusiness.setVisibility(View.VISIBLE);
                waIcon.setVisibility(View.VISIBLE);
                wabIcon.setVisibility(View.VISIBLE);
                PrefsHelper.getInstance().writeBoolean(getResources().getString(R.string.wa_business_pref), true, getApplicationContext());
            }
        });

        waRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                waRadioButton.setChecked(true);
                wabRadioButton.setChecked(false);

                openWhatsapp.setVisibility(View.VISIBLE);
                openWhatsappBusiness.setVisibility(View.GONE);
                waIcon.setVisibility(View.GONE);
                wabIcon.setVisibility(View.GONE);

                PrefsHelper.getInstance().writeBoolean(getResources().getString(R.string.wa_business_pref), false, getApplicationContext());
            }
        });

        if(!PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref), false, getApplicationContext())){
            waRadioButton.setChecked(true);
            wabRadioButton.setChecked(false);
            openWhatsapp.setVisibility(View.VISIBLE);
            openWhatsappBusiness.setVisibility(View.GONE);
            waIcon.setVisibility(View.GONE);
            wabIcon.setVisibility(View.GONE);
        }



    }
    /**
     * Returns false only when the package manager reports no package by that name; any installed
     * package, found with its activities, gives true.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reads the ads-free preference both before the request and when the ad arrives, so a purchase
     * completed while the ad was loading still keeps it from being shown.
     */
    private void loadNativeAd() {
        if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.ads_free_version_pref), false, getApplicationContext())) {
            shimmerAdLoader.setVisibility(View.GONE);
            shimmerAdLoader.stopShimmer();
            adContainer.setVisibility(View.GONE);
        } else {

            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getResources().getString(R.string.nativeID_receyler_view));
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                    if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.ads_free_version_pref), false, getApplicationContext())) {
                        shimmerAdLoader.setVisibility(View.GONE);
                        shimmerAdLoader.stopShimmer();
                        adContainer.setVisibility(View.GONE);
                    } else {
                        nativeAd = unifiedNativeAd;

                        // Inflates with the context field and no parent; the view is attached to
                        // adContainer below.
                        NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified_back_press, null);
                        populateNativeAdView(nativeAd, adView);
                        try {
                            // Clearing the container first means a later load replaces the
                            // previous ad view instead of stacking under it.
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                        } catch (NullPointerException err) {
                        }

                    }
                }
            });

            // Video assets start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            // Both outcomes hide and stop the shimmer. On failure, adContainer itself stays
            // visible with whatever it already holds.
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    shimmerAdLoader.setVisibility(View.GONE);
                    shimmerAdLoader.stopShimmer();
                    super.onAdFailedToLoad(adError);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    shimmerAdLoader.setVisibility(View.GONE);
                    shimmerAdLoader.stopShimmer();
                }
            });
            builder.build().loadAd(new AdRequest.Builder().build());
        }
    }
    @Override
    public void onBackPressed() {
        // When false, the interstitial step runs first, then ExitActivity opens and this activity
        // finishes in onAdClosed, whatever isAdClosed reports.
        if (adFree) {
            finish();
        } else {
            InterstitialAdManager.getInstance().showAd(this, new AdClosedListener() {
                @Override
                public void onAdClosed(boolean isAdClosed) {
                    startActivity(new Intent(MainActivity_Drawer.this, ExitActivity.class));
                    finish();
                }
            });
        }
    }
}
