/*
 * Hosts a media viewer whose one content pager is chosen by the "status" intent extra: status,
 * downloads, messaging or settings. The pager is set up only once storage access exists. From
 * Android 10 that means a persisted tree URI grant to a .Statuses folder, picked in the system
 * folder picker; on API 22 to 28 it means the WRITE_EXTERNAL_STORAGE runtime permission. A
 * selection bar is shared through public static views and selectedCount, redrawn by
 * refreshSelectionUi on each local "Msg" broadcast. The download, share, send and delete buttons
 * act on the selection list of the tab whose number, 1 to 4, is stored in the delete_tabs_position
 * preference, while boolean long_pressd_* preferences mark which list is in selection mode. The
 * activity also applies a saved UI language, loads an adaptive banner ad and asks Play Core for an
 * immediate in-app update.
 */
package com.pelrara.StatusSaver.forWhatsapp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.onesignal.OneSignal;
import com.pelrara.StatusSaver.forWhatsapp.Activities.How_to_use;
import com.pelrara.StatusSaver.forWhatsapp.InterstitialAds.AdClosedListener;
import com.pelrara.StatusSaver.forWhatsapp.InterstitialAds.AppPrefs;
import com.pelrara.StatusSaver.forWhatsapp.InterstitialAds.InterstitialAdManager;
import com.pelrara.StatusSaver.forWhatsapp.images.ImagesFragment;
import com.pelrara.StatusSaver.forWhatsapp.images.ImagesFragment2;
import com.pelrara.StatusSaver.forWhatsapp.images.MessageFragment;
import com.pelrara.StatusSaver.forWhatsapp.images.MoreFragment;
import com.pelrara.StatusSaver.forWhatsapp.images.StatusPagerFragment;
import com.pelrara.StatusSaver.forWhatsapp.images.StatusTabsFragment;
import com.pelrara.StatusSaver.forWhatsapp.images.StatusVideosFragment;
import com.pelrara.StatusSaver.forWhatsapp.images.VideosFragment;
import com.pelrara.StatusSaver.forWhatsapp.storage.FileListCache;
import com.pelrara.StatusSaver.forWhatsapp.storage.PrefsHelper;
import com.pelrara.StatusSaver.forWhatsapp.storage.StatusFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity is the click listener for the toolbar buttons and the checked-change listener for
 * the select-all box, so onClick dispatches on view id and onCheckedChanged serves
 * selectAllCheckBox.
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    ImageView shareButton, downloadButton, deleteButton;
    /**
     * whatsAppOpened is set when the open button launches the other app and read by onResume,
     * which then broadcasts a refresh. tabsLoaded makes pager setup run at most once, because each
     * setup call appends another fragment to the activity-level lists below.
     */
    Boolean whatsAppOpened = false,tabsLoaded=false;
    /**
     * Read from the "status" extra in onCreate. initViews treats null like "status", while
     * loadStatusTabs sets up no pager for null.
     */
    String statusIntentExtra;
    PagerHolder mPagerHolder;
    private FrameLayout adContainer;
    private ShimmerFrameLayout adLoaderView;
    private AdView mBannerAdView;
    AppUpdateManager appUpdateManager;
    /**
     * Rebuilt on each download click from a listing of the output DCIM subfolder; the two save
     * methods skip any file whose full output path is already in it.
     */
    private List<String> downloadedFilePaths;
    private AppPrefs appPrefs;
    String language;
    /**
     * Assigned to the activity itself in onCreate before initAds, which reads the ad-free
     * preference through it; static so code outside this instance can reach a Context.
     */
    public static Context appContext;
    /**
     * The fragment and title lists live on the activity rather than in the adapters. Each
     * adapter's addFragment appends to its pair, and the two lists of a pair must stay the same
     * length because getItem and getPageTitle index them with the same position.
     */
    public List<Fragment> imagesFragments = new ArrayList<>();
    public List<String> imagesTitles = new ArrayList<>();
    public List<Fragment> downloadFragments = new ArrayList<>();
    public List<String> downloadTitles = new ArrayList<>();
    public List<Fragment> moreFragments = new ArrayList<>();
    public List<Fragment> chatFragments = new ArrayList<>();
    public List<String> moreTitles = new ArrayList<>();
    public List<String> chatTitles = new ArrayList<>();


    /**
     * Maps the stored language name, ignoring case, to a two-letter locale code, for example
     * "French" gives "fr". Stored values must match the names exactly as spelled here, including
     * "portugise", "vietenimise" and "azarbijani". "english" and any name not listed fall back to
     * "en".
     */
    private void selectLocaleFromPref() {
        if (!language.equalsIgnoreCase("english")) {

            if (language.equalsIgnoreCase("french")) {
                setAppLocale("fr");
            } else if (language.equalsIgnoreCase("spanish")) {
                setAppLocale("es");
            } else if (language.equalsIgnoreCase("hindi")) {
                setAppLocale("hi");
            } else if (language.equalsIgnoreCase("arabic")) {
                setAppLocale("ar");
            } else if (language.equalsIgnoreCase("portugise")) {
                setAppLocale("pt");
            } else if (language.equalsIgnoreCase("russian")) {
                setAppLocale("ru");
            } else if (language.equalsIgnoreCase("turkish")) {
                setAppLocale("tr");
            } else if (language.equalsIgnoreCase("persian")) {
                setAppLocale("fa");
            } else if (language.equalsIgnoreCase("vietenimise")) {
                setAppLocale("vi");
            } else if (language.equalsIgnoreCase("italian")) {
                setAppLocale("it");
            } else if (language.equalsIgnoreCase("azarbijani")) {
                setAppLocale("az");
            } else if (language.equalsIgnoreCase("chinese")) {
                setAppLocale("zh");

            } else {
                setAppLocale("en");
            }

        } else {
            setAppLocale("en");
        }

    }


    /**
     * Keeps the manager in appUpdateManager, which onResume reuses, so this must run during
     * onCreate first. The flow starts only when an update is available and the immediate type is
     * allowed. Request code 320 is the one onActivityResult checks. A failed info task has no
     * listener, so nothing happens then.
     */
    private void requestAppUpdate() {

        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        // Returns a task that resolves to the current update info.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    // Checks that the platform will allow the specified type of update.
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        // Request the update.
                        try {
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE,

                                    MainActivity.this, 320);
                        } catch (IntentSender.SendIntentException e) {
                            // A failed send only prints the trace; the activity carries on without
                            // the update.
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
    }

    /**
     * Converts the screen width from pixels to density-independent units for the anchored adaptive
     * banner. Example: 1080 px at density 2.75 gives 392.7, which the int cast truncates to 392.
     */
    private AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get Ad Size.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Reads the private "external_storage_pref" file; a key that was never written yields false.
     */
    public static Boolean getBooleanPreference(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences("external_storage_pref", MODE_PRIVATE);
        return settings.getBoolean(key, false);
    }

    /**
     * Static so code outside this instance can reach them; initViews reassigns them on each
     * creation. Any selectedCount above zero is what refreshSelectionUi treats as selection mode.
     */
    public static LinearLayout setAsStatusLayout, optionsLayout, checkAllLayout;
    public static CheckBox selectAllCheckBox;
    public static int selectedCount;
    public static ImageView howToUseButton;
    public static TextView titleTextView;

    /**
     * Needs mPagerHolder and appPrefs already set, which onCreate does before calling it, because
     * it stores the pagers in the holder and reads the grant flags. It binds views and wires the
     * open button. It then picks one of three access paths by API level and either loads the pager
     * named by statusIntentExtra or shows the storage dialog.
     */
    private void initViews() {
        howToUseButton = findViewById(R.id.how_to_use);

        shareButton = findViewById(R.id.share_selected);
        downloadButton = findViewById(R.id.download_selected);
        deleteButton = findViewById(R.id.delete_selected);
        setAsStatusLayout = findViewById(R.id.set_as_status_layout);
        optionsLayout = findViewById(R.id.options_layout1);
        checkAllLayout = findViewById(R.id.check_all_layout);
        ImageView myAdView = findViewById(R.id.my_ad);
        selectAllCheckBox = findViewById(R.id.selec_all);
        titleTextView = findViewById(R.id.title_txtview);
        // All four pagers are bound, but only the one chosen below gets an adapter, so the others
        // stay empty.
        mPagerHolder.statusPager = findViewById(R.id.viewpager);
        mPagerHolder.downloadedPager = findViewById(R.id.viewpager_for_downloaded);
        mPagerHolder.morePager = findViewById(R.id.viewpager_for_more);
        mPagerHolder.chatPager = findViewById(R.id.viewpager_for_chat);
        mPagerHolder.openWhatsAppButton = findViewById(R.id.open_whatsapp);
        mPagerHolder.tabLayout = findViewById(R.id.tablayout);

        // whatsAppOpened is set before the launch so onResume broadcasts a refresh when the user
        // comes back. Any exception from getting or starting the launch intent ends in the error
        // toast instead of a crash.
        mPagerHolder.openWhatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    whatsAppOpened=true;
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.opps_somthing_went_wrong) , Toast.LENGTH_LONG).show();
                }
            }
        });


        // API 22 and up go through access checks. API 21 and below skip to the last branch and
        // load at once, because storage permission is granted at install there.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                // From Android 10, access is a persisted tree URI grant. It is tracked separately
                // for the normal and the business folder, and the wa_business preference chooses
                // which flag to test.
                if (!PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref), false, getApplicationContext())) {

                    if (!appPrefs.isScopePermissionGranted()) {

                        // Without the grant, the dialog leads to the folder picker.
                        // onActivityResult then stores the grant and calls loadStatusTabs.
                        showStoragePermissionDialog();
                    } else {
                        if(!tabsLoaded) {
                            // Null or "status" loads the status pager. "downloads", "messaging"
                            // and "settings" load their own pager and title, and any other value
                            // also falls back to the status pager. Matching ignores case, so
                            // "Downloads" selects the downloads pager.
                            if (statusIntentExtra == null || statusIntentExtra.equalsIgnoreCase("status")) {

                                setupStatusPager(mPagerHolder.statusPager);
                                titleTextView.setText(getResources().getString(R.string.view_status));
                            } else if (statusIntentExtra != null && statusIntentExtra.equalsIgnoreCase("downloads")) {

                                setupDownloadPager(mPagerHolder.downloadedPager);
                                titleTextView.setText(getResources().getString(R.string.downloaded_media));
                            } else if (statusIntentExtra != null && statusIntentExtra.equalsIgnoreCase("messaging")) {

                                setupChatPager(mPagerHolder.chatPager);
                                titleTextView.setText(getResources().getString(R.string.send_whatsApp_essage));
                            } else if (statusIntentExtra != null && statusIntentExtra.equalsIgnoreCase("settings")) {

                                setupMorePager(mPagerHolder.morePager);
                                titleTextView.setText(getResources().getString(R.string.action_settings));
                            } else{
                                setupStatusPager(mPagerHolder.statusPager);
                                titleTextView.setText(getResources().getString(R.string.view_status));
                            }
                            // Set inside the guard so that later calls from onActivityResult or
                            // the permission result cannot append a second fragment to the same
                            // list.
                            tabsLoaded=true;
                        }

                    }

                } else {

                    // Same pager choice as above, gated on the business-folder grant instead.
                    if (!appPrefs.isScopePermissionGrantedWAB()) {

                        showStoragePermissionDialog();
                    } else {

                        if(!tabsLoaded) {


                        if (statusIntentExtra==null|| statusIntentExtra.equalsIgnoreCase("status")) {

                            setupStatusPager(mPagerHolder.statusPager);
                            titleTextView.setText(getResources().getString(R.string.view_status));
                        } else if (statusIntentExtra != null && statusIntentExtra.equalsIgnoreCase("downloads")) {

                            setupDownloadPager(mPagerHolder.downloadedPager);
                            titleTextView.setText(getResources().getString(R.string.downloaded_media));
                        } else if (statusIntentExtra != null && statusIntentExtra.equalsIgnoreCase("messaging")) {

                            setupChatPager(mPagerHolder.chatPager);
                            titleTextView.setText(getResources().getString(R.string.send_whatsApp_essage));
                        } else if (statusIntentExtra != null && statusIntentExtra.equalsIgnoreCase("settings")) {

                            setupMorePager(mPagerHolder.morePager);
                            titleTextView.setText(getResources().getString(R.string.action_settings));
                        } else{
                            setupStatusPager(mPagerHolder.statusPager);
                            titleTextView.setText(getResources().getString(R.string.view_status));
                        }
                            tabsLoaded=true;

                        }
                    }

                }
            } else {
                // API 22 to 28 check the runtime storage permission. Without it, the dialog's OK
                // button goes through loadStatusTabs, which requests it.
                if (ContextCompat.checkSelfPermission(MainActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    if(!tabsLoaded) {


                    if (statusIntentExtra==null|| statusIntentExtra.equalsIgnoreCase("status")) {

                        setupStatusPager(mPagerHolder.statusPager);
                        titleTextView.setText(getResources().getString(R.string.view_status));
                    } else if (statusIntentExtra != null && statusIntentExtra.equalsIgnoreCase("downloads")) {

                        setupDownloadPager(mPagerHolder.downloadedPager);
                        titleTextView.setText(getResources().getString(R.string.downloaded_media));
                    } else if (statusIntentExtra != null && statusIntentExtra.equalsIgnoreCase("messaging")) {

                        setupChatPager(mPagerHolder.chatPager);
                        titleTextView.setText(getResources().getString(R.string.send_whatsApp_essage));
                    } else if (statusIntentExtra != null && statusIntentExtra.equalsIgnoreCase("settings")) {

                        setupMorePager(mPagerHolder.morePager);
                        titleTextView.setText(getResources().getString(R.string.action_settings));
                    } else{
                        setupStatusPager(mPagerHolder.statusPager);
                        titleTextView.setText(getResources().getString(R.string.view_status));
                    }
                        tabsLoaded=true;
                    }
                } else
                    showStoragePermissionDialog();
            }
        }
        else {
            if(!tabsLoaded) {


            if (statusIntentExtra==null|| statusIntentExtra.equalsIgnoreCase("status")) {

                setupStatusPager(mPagerHolder.statusPager);
                titleTextView.setText(getResources().getString(R.string.view_status));
            } else if (statusIntentExtra != null && statusIntentExtra.equalsIgnoreCase("downloads")) {

                setupDownloadPager(mPagerHolder.downloadedPager);
                titleTextView.setText(getResources().getString(R.string.downloaded_media));
            } else if (statusIntentExtra != null && statusIntentExtra.equalsIgnoreCase("messaging")) {

                setupChatPager(mPagerHolder.chatPager);
                titleTextView.setText(getResources().getString(R.string.send_whatsApp_essage));
            } else if (statusIntentExtra != null && statusIntentExtra.equalsIgnoreCase("settings")) {

                setupMorePager(mPagerHolder.morePager);
                titleTextView.setText(getResources().getString(R.string.action_settings));
            } else{
                setupStatusPager(mPagerHolder.statusPager);
                titleTextView.setText(getResources().getString(R.string.view_status));
            }
                tabsLoaded=true;
            }
        }
        // isImageIntent is true unless the intent carried an explicit false, and only that false
        // asks the status pager for index 1.
        if (!mPagerHolder.isImageIntent)
            mPagerHolder.statusPager.setCurrentItem(1);

        // The buttons share this activity's onClick, which tells them apart by view id.
        howToUseButton.setOnClickListener(this);


        downloadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        setAsStatusLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);


        selectAllCheckBox.setOnCheckedChangeListener(this);


    }

    private void initAds() {
        loadBannerAd();

    }

    /**
     * With the ad-free preference set, the shimmer placeholder is hidden and no ad code runs.
     * Otherwise the Mobile Ads SDK is initialised, a banner view is built in code and added to the
     * container, and its size is set before loadAd, as the banner needs a fixed size before
     * loading. Either callback, loaded or failed, stops and hides the shimmer that onCreate
     * started.
     */
    private void loadBannerAd() {
        if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.ads_free_version_pref), false, appContext)) {
            adLoaderView.setVisibility(View.GONE);
            adLoaderView.stopShimmer();
        } else {
            // The completion callback is empty, so loading the banner below does not wait for
            // initialisation to finish.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            adContainer = findViewById(R.id.ad_view_container);

            mBannerAdView = new AdView(this);
            mBannerAdView.setAdUnitId(getString(R.string.bannerAd));
            adContainer.addView(mBannerAdView);

            AdRequest adRequest = new AdRequest.Builder().build();

            AdSize adSize = buildAdSize();
            mBannerAdView.setAdSize(adSize);
            mBannerAdView.loadAd(adRequest);
            mBannerAdView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {

                    super.onAdFailedToLoad(loadAdError);

                    adLoaderView.stopShimmer();
                    adLoaderView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    adLoaderView.setVisibility(View.GONE);
                    adLoaderView.stopShimmer();
                }
            });
        }


    }


    /**
     * Requests the permission only when it is missing and the "ALLOWED" flag in
     * external_storage_pref is false. Both branches use request code 200, which
     * onRequestPermissionsResult answers by loading the tabs or showing the dialog again.
     */
    private void requestStoragePermission() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && getBooleanPreference(this, "ALLOWED") == false) {

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                return;


            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);

            }
        }


    }

    /**
     * Runs after access is granted: from onActivityResult, from onRequestPermissionsResult, and
     * from the dialog's OK button below Android 10. Unlike initViews, it needs a non-null extra
     * equal to one of the four names, so a null or other extra sets up no pager here. Below
     * Android 10 without permission, it requests the permission and returns before tabsLoaded is
     * set, so the permission result can call it again.
     */
    private void loadStatusTabs() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if(!tabsLoaded) {


            if (statusIntentExtra != null && statusIntentExtra.equalsIgnoreCase("status")) {

                setupStatusPager(mPagerHolder.statusPager);
                titleTextView.setText(getResources().getString(R.string.view_status));
            } else if (statusIntentExtra != null && statusIntentExtra.equalsIgnoreCase("downloads")) {

                setupDownloadPager(mPagerHolder.downloadedPager);
                titleTextView.setText(getResources().getString(R.string.downloaded_media));
            } else if (statusIntentExtra != null && statusIntentExtra.equalsIgnoreCase("messaging")) {

                setupChatPager(mPagerHolder.chatPager);
                titleTextView.setText(getResources().getString(R.string.send_whatsApp_essage));
            } else if (statusIntentExtra != null && statusIntentExtra.equalsIgnoreCase("settings")) {

                setupMorePager(mPagerHolder.morePager);
                titleTextView.setText(getResources().getString(R.string.action_settings));
            }
            }
        } else {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    requestStoragePermission();

                return;
            } else {
                if(!tabsLoaded) {

                if (statusIntentExtra != null && statusIntentExtra.equalsIgnoreCase("status")) {

                    setupStatusPager(mPagerHolder.statusPager);
                    titleTextView.setText(getResources().getString(R.string.view_status));
                } else if (statusIntentExtra != null && statusIntentExtra.equalsIgnoreCase("downloads")) {

                    setupDownloadPager(mPagerHolder.downloadedPager);
                    titleTextView.setText(getResources().getString(R.string.downloaded_media));
                } else if (statusIntentExtra != null && statusIntentExtra.equalsIgnoreCase("messaging")) {

                    setupChatPager(mPagerHolder.chatPager);
                    titleTextView.setText(getResources().getString(R.string.send_whatsApp_essage));
                } else if (statusIntentExtra != null && statusIntentExtra.equalsIgnoreCase("settings")) {

                    setupMorePager(mPagerHolder.morePager);
                    titleTextView.setText(getResources().getString(R.string.action_settings));
                }
                }

            }

        }
        // Reached on every path except the early return, including when no branch matched.
        tabsLoaded=true;
    }


    /**
     * Order matters in onCreate. The language is applied before setContentView so the layout
     * inflates with the chosen strings. The shimmer and appContext must exist before initAds, and
     * mPagerHolder before initViews. requestAppUpdate must set appUpdateManager before onResume
     * uses it.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Falls back to "english" when no language was saved, which selectLocaleFromPref turns
        // into "en".
        language = PrefsHelper.getInstance().readString(getResources().getString(R.string.selectLang), "english", getApplicationContext());

        selectLocaleFromPref();


        setContentView(R.layout.app_bar_main);
        appPrefs=AppPrefs.getInstance(this);
        // A launch without the extra leaves this null, which initViews treats as the status view.
        statusIntentExtra = getIntent().getStringExtra("status");
        adLoaderView = (ShimmerFrameLayout) findViewById(R.id.ad_loader);
        adLoaderView.startShimmer();
        // Sets verbose logcat output and no on-screen log output; initWithContext runs before
        // setAppId here.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);


        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Zero padding and content insets let the toolbar's own layout use the full width. The
        // navigation icon acts as back, so it goes through the selection-clearing steps in
        // onBackPressed.
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
        // Must be assigned before initAds, whose preference read passes appContext.
        appContext = this;
        initAds();


        mPagerHolder = new PagerHolder();
        // The try lets creation continue if reading the extra throws; the holder then keeps its
        // default of true.
        try {
            mPagerHolder.isImageIntent = getIntent().getBooleanExtra(getResources().getString(R.string.is_image_intent), true);
        } catch (Exception e) {

        }
        initViews();
        requestAppUpdate();
        // Listens for the local "Msg" action; onDestroy unregisters the same receiver object.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(selectionReceiver, new IntentFilter("Msg"));
        Handler handler = new Handler();
        // Re-applies the locale 300 ms after creation, on the Handler of the thread that runs
        // onCreate.
        handler.postDelayed(new Runnable() {
            public void run() {
                selectLocaleFromPref();

            }
        }, 300);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a return from the app that the open button launched, a refresh_status_intent
        // broadcast goes out 100 ms later so the status lists can reload. The flag is cleared
        // right away so later resumes don't repeat the broadcast.
        if (whatsAppOpened) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent refreshIntent = new Intent(getResources().getString(R.string.refresh_status_intent));
                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(refreshIntent);
                }
            }, 100);
        }
        whatsAppOpened = false;
        // Uses the same immediate type and request code 320 as requestAppUpdate, so
        // onActivityResult handles both flows alike.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // Resume an update flow that was already started.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE,
                                MainActivity.this, 320);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first means no "Msg" broadcast reaches the receiver once the activity is
        // being destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(selectionReceiver);
        int pressedPref;
        // Clears only the first flag found set, checking images, download images, videos and
        // gallery in that order. If none is set, the method returns without writing.
        if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.long_pressd_images_pref), false, this))
            pressedPref = R.string.long_pressd_images_pref;
        else if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.long_pressd_download_images_pref), false, this))
            pressedPref = R.string.long_pressd_download_images_pref;
        else if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.long_pressd_videos_pref), false, this))
            pressedPref = R.string.long_pressd_videos_pref;
        else if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.long_pressd_gallery_pref), false, this))
            pressedPref = R.string.long_pressd_gallery_pref;
        else
            return;
        PrefsHelper.getInstance().writeBoolean(getResources().getString(pressedPref), false, this);

    }


    /**
     * Every local "Msg" broadcast redraws the selection bar, whatever extras it carries.
     */
    private final BroadcastReceiver selectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            refreshSelectionUi();
        }
    };

    /**
     * With selectedCount above zero, the title becomes the selected string followed by "(3)" for
     * three items, and the buttons follow the tab. With zero or less, it leaves selection mode: it
     * restores the options bar, unticks select-all and resets the count. It then clears the first
     * long-press flag set, refreshes that tab's adapter, resets the title and empties its
     * selection list. Callers that still need the selection must read it before calling.
     */
    public void refreshSelectionUi() {
        if (selectedCount > 0) {
            titleTextView.setText(getResources().getString(R.string.selected) + "(" + selectedCount + ")");
            // Reads the key as the literal "delete_tabs_position_pref", while the other readers
            // pass getResources().getString(R.string.delete_tabs_position_pref); both must name
            // the same stored key.
            int position = PrefsHelper.getInstance().readInt("delete_tabs_position_pref", 1, appContext);
            optionsLayout.setVisibility(View.GONE);

            // Tabs 3 and 4 show delete and hide download; tabs 1, 2 and any other value show
            // download and hide delete.
            switch (position) {
                case 3:
                case 4:
                    downloadButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.VISIBLE);
                    break;

                case 1:
                case 2:
                default:
                    deleteButton.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                    break;
            }

            checkAllLayout.setVisibility(View.VISIBLE);
        } else {
            optionsLayout.setVisibility(View.VISIBLE);
            checkAllLayout.setVisibility(View.GONE);
            // Unticking a ticked box fires onCheckedChanged(false), which deselects the tab and
            // calls back into this method. On that second pass the box is already unticked, so no
            // further event fires.
            selectAllCheckBox.setChecked(false);
            selectedCount = 0;
            if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.long_pressd_images_pref), false, this)) {
                PrefsHelper.getInstance().writeBoolean(getResources().getString(R.string.long_pressd_images_pref), false, this);
                ImagesFragment2.imageAdapter.notifyDataSetChanged();
                titleTextView.setText(getResources().getString(R.string.view_status));
                ImagesFragment2.selectedItems.clear();
            } else if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.long_pressd_download_images_pref), false, this)) {
                PrefsHelper.getInstance().writeBoolean(getResources().getString(R.string.long_pressd_download_images_pref), false, this);
                ImagesFragment.currentAdapter.notifyDataSetChanged();
                titleTextView.setText(getResources().getString(R.string.downloaded_media));
                ImagesFragment.selectedItems.clear();
            } else if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.long_pressd_videos_pref), false, this)) {
                PrefsHelper.getInstance().writeBoolean(getResources().getString(R.string.long_pressd_videos_pref), false, this);

                VideosFragment.adapter.notifyDataSetChanged();
                titleTextView.setText(getResources().getString(R.string.view_status));
                VideosFragment.selectedVideos.clear();
            } else if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.long_pressd_downloaded_videos_pref), false, this)) {
                PrefsHelper.getInstance().writeBoolean(getResources().getString(R.string.long_pressd_downloaded_videos_pref), false, this);

                StatusVideosFragment.currentAdapter.notifyDataSetChanged();
                titleTextView.setText(getResources().getString(R.string.downloaded_media));
                StatusVideosFragment.selectedItems.clear();
            }
        }
    }


    /**
     * Code 320 is the update flow, and a non-OK result there only shows a toast. Any other code
     * with RESULT_OK and data is treated as the folder picker's answer, whatever its request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 320) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Update Failed", Toast.LENGTH_LONG).show();
            }

        } else if (resultCode == RESULT_OK && data != null) {
            // Kept in a field so the URI stays available after this callback returns.
            pickedTreeUri = data.getData();


            // Only a folder whose URI path ends in ".Statuses", such as
            // "/tree/primary:Media/.Statuses", is accepted. Any other pick reopens the dialog, so
            // the user has to choose again.
            if (pickedTreeUri.getPath().endsWith(".Statuses")) {
                Log.d("TAG", "onActivityResult: " + pickedTreeUri);
                // Keeps only the read bit from the returned flags. takePersistableUriPermission
                // then keeps that read access across restarts.
                final int takeFlags = data.getFlags()
                        & Intent.FLAG_GRANT_READ_URI_PERMISSION;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getContentResolver().takePersistableUriPermission(pickedTreeUri, takeFlags);
                }
                // The grant flag and URI string go under the normal or the business keys, chosen
                // by the same preference that chose the start folder.
                if (!PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref), false, getApplicationContext())) {
                    appPrefs.setScopePermissionGranted(true);
                    appPrefs.setSavedRoute(pickedTreeUri.toString());

                } else {
                    appPrefs.setScopePermissionGrantedWAB(true);
                    appPrefs.setSavedRouteWAB(pickedTreeUri.toString());

                }

                // With the grant stored, the chosen pager can load now instead of waiting for the
                // next launch.
                loadStatusTabs();
            }
            else{
                showStoragePermissionDialog();
            }

        }

    }

    Uri pickedTreeUri = null;

    /**
     * Builds the folder picker's start location. If the Android/media folder exists on disk, its
     * URL-encoded path relative to the volume root is used; otherwise the root-level path is. Each
     * comes in a normal and a business variant. The volume's default INITIAL_URI has "/root/"
     * replaced by "/document/" and gets "%3A" plus that path appended. A default ending
     * "/root/primary" becomes "/document/primary%3AWhatsApp%2FMedia%2F.Statuses" in the root-level
     * normal case.
     */
    public void openStatusFolderPicker() {

        String startDir = null;
        if (!PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref), false, getApplicationContext())) {
            startDir = Environment.getExternalStorageDirectory() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses";

        } else {
            startDir = Environment.getExternalStorageDirectory() + "/Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses";

        }
        // The on-disk check uses the plain path; the encoded forms below are only for the picker
        // URI.
        File whatsappDirectroy = new File(startDir);


        if (whatsappDirectroy.exists()) {
            if (!PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref), false, getApplicationContext())) {
                startDir = "Android%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses";

            } else {
                startDir = "Android%2Fmedia%2Fcom.whatsapp.w4b%2FWhatsApp%20Business%2FMedia%2F.Statuses";

            }

        } else {
            if (!PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref), false, getApplicationContext())) {
                startDir = "WhatsApp%2FMedia%2F.Statuses";

            } else {
                startDir = "WhatsApp%20Business%2FMedia%2F.Statuses";

            }

        }

        // createOpenDocumentTreeIntent needs Android 10, which holds because the dialog's OK
        // button calls this only from that level.
        StorageManager sm = (StorageManager) getSystemService(STORAGE_SERVICE);
        Intent intent = sm.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
        String scheme = ((Uri) intent.getParcelableExtra("android.provider.extra.INITIAL_URI")).toString();
        Log.d("TAG", "INITIAL_URI scheme: " + scheme);
        // A document URI makes the picker open at a folder, while the default root URI points at
        // the whole volume.
        scheme = scheme.replace("/root/", "/document/");

        scheme += "%3A" + startDir;

        Uri uri = Uri.parse(scheme);
        intent.putExtra("android.provider.extra.INITIAL_URI", uri);
        Log.d("TAG", "uri: " + uri.toString());
        try {
            // The result comes back under request code 6. If no picker exists, the exception is
            // caught and nothing happens.
            startActivityForResult(intent, 6);
        } catch (ActivityNotFoundException ex) {

        }
    }

    /**
     * Replaces the locale in the current Resources configuration. Strings looked up afterwards use
     * it, but views already inflated keep their text, so onCreate calls this before
     * setContentView.
     */
    public void setAppLocale(String localeCode) {

        Locale locale = new Locale(localeCode);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 through MediaStore into DCIM/Brightleaf Status Saver, or
     * Brightleaf Status Saver WB in business mode. A name already listed in downloadedFilePaths is skipped.
     * The only caller runs above API 29, where the MediaStore branch opens the output stream.
     */
    private void saveBitmapToGallery(Bitmap image, String name) throws IOException {
        OutputStream fos = null;
        File path;

        // The folder rule matches the download click's listing, so the duplicate check compares
        // like paths.
        if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref), false, appContext)) {

            path = new File(Environment.getExternalStorageDirectory() + "/DCIM/Brightleaf Status Saver WB");
        } else {
            path = new File(Environment.getExternalStorageDirectory() + "/DCIM/Brightleaf Status Saver");
        }
        File file = new File(path, name);


        // Compares the full output path string against the listing built by the download click, so
        // a name already in the folder is not saved again.
        if (!downloadedFilePaths.contains(file.toString())) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref), false, getApplicationContext())) {
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Brightleaf Status Saver WB");
                } else
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Brightleaf Status Saver");
                // The MediaStore insert creates the entry under DCIM. openOutputStream gives the
                // stream that compress writes into, and the JPEG is flushed and closed afterwards.
                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                if (imageUri != null) {
                    fos = resolver.openOutputStream(imageUri);
                }
            }
            boolean compressed = image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            Log.d("TAG", "saveImage: " + compressed);


            fos.flush();
            fos.close();
        }


    }

    /**
     * Copies a video from a content URI string into the DCIM output subfolder through MediaStore.
     * The same string is wrapped in a File only to take the text after its last "/" as the output
     * name, which drives both the duplicate check and DISPLAY_NAME. IOException goes back to the
     * download click, which records the failure.
     */
    private void saveVideoToGallery(String sourceUri) throws IOException {
        OutputStream fos = null;
        Uri videoUri = null;

        File path;
        File sourceFile = new File(sourceUri);

        if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref), false, appContext))
            path = new File(Environment.getExternalStorageDirectory() + "/DCIM/Brightleaf Status Saver WB");
        else
            path = new File(Environment.getExternalStorageDirectory() + "/DCIM/Brightleaf Status Saver");
        File file = new File(path, sourceFile.getName());
        if (!downloadedFilePaths.contains(file.toString())) {

            // The source is opened before the MediaStore entry is created, so an unreadable source
            // throws before anything is added to the gallery.
            InputStream inputStream = appContext.getContentResolver().openInputStream(Uri.parse(sourceUri));

            Log.d("TAG", "saveImage: saveImage");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {


                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, sourceFile.getName());
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref), false, getApplicationContext())) {
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Brightleaf Status Saver WB");
                } else
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Brightleaf Status Saver");
                // The entry is filed under the video collection with an mp4 type, in the mode's
                // DCIM subfolder.
                videoUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                fos = resolver.openOutputStream(videoUri);
            }

            try {

                // Copies 1024 bytes at a time until read reports the end of the stream.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                }
                fos.close();

                inputStream.close();
                Log.d("TAG", "saveImage: saved");
            } catch (Exception e) {
                // On a copy failure, the partly written MediaStore entry is deleted so no broken
                // video stays in the gallery, and the exception is rethrown. The finally block
                // closes the input on both paths.
                Log.d("TAG", "saveImage: Exception" + e.getMessage());
                e.printStackTrace();
                fos.close();
                getContentResolver().delete(videoUri, null, null);
                throw e;
            } finally {
                inputStream.close();
            }

            fos.flush();
            fos.close();
        }


    }


    /**
     * Each setup creates a fresh adapter on the activity's FragmentManager, appends one fragment
     * and title to the activity's lists, and attaches the adapter to the given pager. The title
     * strings serve only as page titles.
     */
    private void setupStatusPager(ViewPager pager) {


        mPagerHolder. imagesAdapter = new ImagesPagerAdapter(getSupportFragmentManager());
        mPagerHolder. imagesAdapter.addFragment(new StatusPagerFragment(), "Images");
        mPagerHolder.imagesAdapter.notifyDataSetChanged();
        pager.setAdapter(mPagerHolder.imagesAdapter);
    }

    /**
     * Same pattern with MessageFragment into chatFragments, used for the "messaging" extra.
     */
    private void setupChatPager(ViewPager pager) {
        mPagerHolder.  chatAdapter = new ChatPagerAdapter(getSupportFragmentManager());
        mPagerHolder.  chatAdapter.addFragment(new MessageFragment(), "Chat");
        mPagerHolder.   chatAdapter.notifyDataSetChanged();
        pager.setAdapter(mPagerHolder.chatAdapter);
    }

    /**
     * Same pattern with StatusTabsFragment into downloadFragments, used for the "downloads" extra.
     */
    private void setupDownloadPager(ViewPager pager) {
        mPagerHolder.  downloadAdapter = new DownloadPagerAdapter(getSupportFragmentManager());
        mPagerHolder.  downloadAdapter.addFragment(new StatusTabsFragment(), "Donwlaod");
        mPagerHolder.   downloadAdapter.notifyDataSetChanged();
        pager.setAdapter(mPagerHolder.downloadAdapter);
    }

    /**
     * Same pattern with MoreFragment into moreFragments, used for the "settings" extra.
     */
    private void setupMorePager(ViewPager pager) {
        mPagerHolder.  moreAdapter = new MorePagerAdapter(getSupportFragmentManager());
        mPagerHolder. moreAdapter.addFragment(new MoreFragment(), "MORE");
        mPagerHolder.  moreAdapter.notifyDataSetChanged();
        pager.setAdapter(mPagerHolder.moreAdapter);
    }


    /**
     * The dialog is not cancelable, so the user must press OK or exit. OK opens the folder picker
     * from Android 10, or runs loadStatusTabs below it, which requests the runtime permission.
     * Exit finishes the activity. An exception from either OK path shows the error toast, and the
     * dialog is dismissed in both cases.
     */
    private void showStoragePermissionDialog() {

        final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
        LayoutInflater layoutInflater = LayoutInflater.from(MainActivity.this);

        // Inflates the dialog layout with the view found by your_dialog_root_element as its
        // parent.
        View dialogView = layoutInflater.inflate(R.layout.storage_access_dialog, (ViewGroup) findViewById(R.id.your_dialog_root_element));

        dialogView.setMinimumWidth(100);
        dialog.setView(dialogView);

        dialog.setCancelable(false);
        dialog.show();

        try {
            // A transparent window background lets the inflated layout's own shape show. The try
            // lets a failure here pass without stopping the buttons from being wired.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        Button okBtn = dialogView.findViewById(R.id.ok_btn);
        ImageView exitBtn = dialogView.findViewById(R.id.cancel_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        openStatusFolderPicker();

                    } else
                        loadStatusTabs();
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.opps_somthing_went_wrong), Toast.LENGTH_LONG).show();
                }

                dialog.dismiss();
            }
        });
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exit closes this activity, not just the dialog, because nothing can be shown
                // without access.
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Only request code 200 is handled. An empty result array from a cancelled request, or a
     * denial, reopens the dialog. The screen therefore goes between dialog and request until the
     * user grants the permission or exits.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200: {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0) && (grantResults[0]
                        == PackageManager.PERMISSION_GRANTED)) {

                    loadStatusTabs();

                } else {
                    showStoragePermissionDialog();

                }
                return;
            }
        }
    }

    /**
     * Each button acts on the selection list of the tab stored in the delete_tabs_position
     * preference: 1 and 2 are the status images and videos, 3 and 4 the downloaded ones, as the
     * lists used below show.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.how_to_use:
                startActivity(new Intent(MainActivity.this, How_to_use.class));
                break;

            case R.id.download_selected:


                // The listing is rebuilt before each batch, so files saved by earlier clicks count
                // as duplicates.
                downloadedFilePaths = new ArrayList<>();
                File downloadedFilesDir;
                // This folder rule must match the one in saveBitmapToGallery and
                // saveVideoToGallery, and the RELATIVE_PATH they write to: business mode picks
                // "Brightleaf Status Saver WB". Otherwise the duplicate check compares the wrong paths. Example: if
                // ".../DCIM/Brightleaf Status Saver/a.jpg" is already listed, a selected a.jpg is skipped.
                if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref), false, appContext))
                    downloadedFilesDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Brightleaf Status Saver WB");
                else
                    downloadedFilesDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Brightleaf Status Saver");
                // listFiles gives null when the folder does not exist. The list then stays empty
                // and nothing is skipped.
                if (downloadedFilesDir.listFiles() != null)
                    for (int p = 0; p < downloadedFilesDir.listFiles().length; p++)
                        downloadedFilePaths.add(downloadedFilesDir.listFiles()[p].toString());


                int position = PrefsHelper.getInstance().readInt(getResources().getString(R.string.delete_tabs_position_pref), 1, this);
                // One flag covers the whole batch. If one of ten items fails, the final toast
                // shows the error message even though nine were saved.
                boolean saveFailed = false;
                // Only tabs 1 and 2 are handled, which matches refreshSelectionUi hiding the
                // download button on tabs 3 and 4.
                switch (position) {
                    case 1:
                        for (int i = 0; i < ImagesFragment2.selectedItems.size(); i++) {

                            File file = new File(ImagesFragment2.selectedItems.get(i).getThumbnail());


                            // Three paths by API level: below Android 10, a file copy followed by
                            // a media scan; exactly Android 10, StatusFileUtils.saveStatus plus a
                            // scan; above Android 10, a MediaStore write.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                                try {
                                    StatusFileUtils.copyToBusiness(new File(ImagesFragment2.selectedItems.get(i).getThumbnail()), appContext);

                                    File statusFile = new File(ImagesFragment2.selectedItems.get(i).getThumbnail());

                                    File savedFile;
                                    if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref), false, getApplicationContext())) {
                                        // The scanned path is the storage root plus
                                        // FileListCache's path for the current mode and the status
                                        // file's name. The scan only indexes the copy if
                                        // copyToBusiness wrote it at that path.
                                        savedFile = new File(Environment.getExternalStorageDirectory().toString() + FileListCache.getBusinessPath(), statusFile.getName());

                                    } else {
                                        savedFile = new File(Environment.getExternalStorageDirectory().toString() + FileListCache.getStatusPath(), statusFile.getName());

                                    }

                                    // The scan callback only logs, and the loop does not wait for
                                    // it.
                                    MediaScannerConnection.scanFile(this, new String[]{savedFile.toString()}, null,
                                            new MediaScannerConnection.OnScanCompletedListener() {
                                                public void onScanCompleted(String path, Uri uri) {

                                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                                }
                                            });
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                    saveFailed = true;
                                }

                            } else {
                                try {
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {


                                        // Decodes the whole image from its content URI into
                                        // memory. saveBitmapToGallery then re-encodes it as a JPEG
                                        // at quality 100, so the saved file is a new encoding, not
                                        // a byte copy.
                                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(ImagesFragment2.selectedItems.get(i).getThumbnail()));
                                        Log.d("TAG", "downloadAllSelectImages: " + ImagesFragment2.selectedItems.get(i).getThumbnail());

                                        saveBitmapToGallery(bitmap, file.getName());

                                    } else {


                                        StatusFileUtils.saveStatus(this, ImagesFragment2.selectedItems.get(i).getThumbnail());

                                        // At exactly Android 10, the scanned path is the
                                        // app-specific external DCIM folder plus the fixed
                                        // subfolder and the item's file name.
                                        File savedFile = new File(this.getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/Brightleaf Status Saver/" + file.getName());


                                        MediaScannerConnection.scanFile(this, new String[]{savedFile.toString()}, null,
                                                new MediaScannerConnection.OnScanCompletedListener() {
                                                    public void onScanCompleted(String path, Uri uri) {

                                                        Log.i("ExternalStorage", "Scanned " + path + ":");
                                                        Log.i("ExternalStorage", "-> uri=" + uri);
                                                    }
                                                });


                                    }
                                } catch (Exception e) {

                                    Log.d("TAG", "downloadAllSelectImages: " + e.getMessage());
                                    saveFailed = true;

                                    e.printStackTrace();
                                }
                            }


                        }

                        // Receivers of this action can reload their saved-media lists.
                        Intent isFileDownloadedIntent = new Intent(this.getResources().getString(R.string.intent_file_saved_images));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(isFileDownloadedIntent);

                        // The loop must finish before this reset, because refreshSelectionUi
                        // clears ImagesFragment2.selectedItems when the images flag is set.
                        selectedCount = 0;
                        refreshSelectionUi();


                        PrefsHelper.getInstance().writeBoolean(this.getResources().getString(R.string.long_pressd_images_pref), false, appContext);
                        ImagesFragment2.imageAdapter.notifyDataSetChanged();
                        // The message depends on saveFailed alone, not on how many items were
                        // saved.
                        Toast.makeText(appContext, this.getResources().getString(saveFailed ? R.string.opps_somthing_went_wrong : R.string.saved_in_gallery), Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        // Same three API paths for the videos tab, with saveVideoToGallery copying
                        // bytes from the content URI above Android 10.
                        for (int i = 0; i < VideosFragment.selectedVideos.size(); i++) {

                            File file = new File(VideosFragment.selectedVideos.get(i).getThumbnail());


                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                try {
                                    StatusFileUtils.copyToBusiness(new File(VideosFragment.selectedVideos.get(i).getThumbnail()), getApplicationContext());

                                    File statusFile = new File(VideosFragment.selectedVideos.get(i).getThumbnail());

                                    File savedFile;

                                    if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref), false, getApplicationContext()))
                                        savedFile = new File(Environment.getExternalStorageDirectory().toString() + FileListCache.getBusinessPath(), statusFile.getName());

                                    else
                                        savedFile = new File(Environment.getExternalStorageDirectory().toString() + FileListCache.getStatusPath(), statusFile.getName());


                                    MediaScannerConnection.scanFile(this, new String[]{savedFile.toString()}, null,
                                            new MediaScannerConnection.OnScanCompletedListener() {
                                                public void onScanCompleted(String path, Uri uri) {

                                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                                }
                                            });
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                    saveFailed = true;
                                }

                            } else {
                                try {
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {


                                        // A duplicate name returns without writing anything and
                                        // without setting saveFailed.
                                        saveVideoToGallery(VideosFragment.selectedVideos.get(i).getThumbnail());


                                    } else {
                                        StatusFileUtils.saveStatus(this, VideosFragment.selectedVideos.get(i).getThumbnail());

                                        File savedFile = new File(this.getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/Brightleaf Status Saver/" + file.getName());


                                        MediaScannerConnection.scanFile(this, new String[]{savedFile.toString()}, null,
                                                new MediaScannerConnection.OnScanCompletedListener() {
                                                    public void onScanCompleted(String path, Uri uri) {

                                                        Log.i("ExternalStorage", "Scanned " + path + ":");
                                                        Log.i("ExternalStorage", "-> uri=" + uri);
                                                    }
                                                });


                                    }
                                } catch (Exception e) {

                                    Log.d("TAG", "downloadAllSelectImages: " + e.getMessage());
                                    saveFailed = true;

                                    e.printStackTrace();
                                }
                            }


                        }


                        // Same closing steps as the images tab, with the videos broadcast and
                        // message.
                        Intent isFileDownloadedIntent2 = new Intent(this.getResources().getString(R.string.intent_file_saved_videos));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(isFileDownloadedIntent2);

                        selectedCount = 0;
                        refreshSelectionUi();
                        PrefsHelper.getInstance().writeBoolean(this.getResources().getString(R.string.long_pressd_videos_pref), false, appContext);

                        VideosFragment.adapter.notifyDataSetChanged();
                        Toast.makeText(appContext, this.getResources().getString(saveFailed ? R.string.opps_somthing_went_wrong : R.string.video_saved_gallery), Toast.LENGTH_LONG).show();
                        break;


                }

                // If the box was ticked, this fires onCheckedChanged(false), which deselects the
                // current tab.
                selectAllCheckBox.setChecked(false);
                break;

            // Sends the selected items to the com.whatsapp package as one ACTION_SEND_MULTIPLE with an
            // EXTRA_STREAM list. Selection mode is reset before the chooser opens.
            case R.id.set_as_status_layout:
                // The URIs are collected before refreshSelectionUi runs, since it can empty the
                // selection lists.
                ArrayList<Uri> whatsAppUris = new ArrayList<Uri>();

                // All four tabs can send, so the switch covers positions 1 to 4; another value
                // sends an empty list.
                int sendTabPosition = PrefsHelper.getInstance().readInt(getResources().getString(R.string.delete_tabs_position_pref), 1, this);
                switch (sendTabPosition) {
                    case 1:
                        for (int i = 0; i < ImagesFragment2.selectedItems.size(); i++) {
                            whatsAppUris.add(Uri.parse(ImagesFragment2.selectedItems.get(i).getThumbnail()));

                        }
                        selectedCount = 0;
                        refreshSelectionUi();
                        PrefsHelper.getInstance().writeBoolean(this.getResources().getString(R.string.long_pressd_videos_pref), false, appContext);
                        ImagesFragment2.imageAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        for (int i = 0; i < VideosFragment.selectedVideos.size(); i++) {
                            whatsAppUris.add(Uri.parse(VideosFragment.selectedVideos.get(i).getThumbnail()));

                        }
                        selectedCount = 0;
                        refreshSelectionUi();
                        PrefsHelper.getInstance().writeBoolean(this.getResources().getString(R.string.long_pressd_gallery_pref), false, appContext);
                        VideosFragment.adapter.notifyDataSetChanged();
                        break;
                    case 3:
                        for (int i = 0; i < ImagesFragment.selectedItems.size(); i++) {
                            whatsAppUris.add(Uri.parse(ImagesFragment.selectedItems.get(i).getThumbnail()));

                        }
                        selectedCount = 0;
                        refreshSelectionUi();
                        PrefsHelper.getInstance().writeBoolean(this.getResources().getString(R.string.long_pressd_gallery_pref), false, appContext);
                        ImagesFragment.currentAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                        for (int i = 0; i < StatusVideosFragment.selectedItems.size(); i++) {
                            whatsAppUris.add(Uri.parse(StatusVideosFragment.selectedItems.get(i).getThumbnail()));

                        }
                        selectedCount = 0;
                        refreshSelectionUi();
                        PrefsHelper.getInstance().writeBoolean(this.getResources().getString(R.string.long_pressd_gallery_pref), false, appContext);
                        StatusVideosFragment.currentAdapter.notifyDataSetChanged();
                        break;

                }


                Intent whatsappIntent = new Intent();
                whatsappIntent.setAction(Intent.ACTION_SEND_MULTIPLE);


                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.setType(sendTabPosition == 2 || sendTabPosition == 4 ? "video/*" : "image/jpeg");
                whatsappIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, whatsAppUris);
                // The chooser lists only activities of the package set above.
                startActivity(Intent.createChooser(whatsappIntent, "Share via"));
                ImagesFragment2.selectedItems.clear();
                break;

            case R.id.share_selected:

                // Collects share URIs the same way per tab, then resets selection mode before the
                // chooser opens.
                ArrayList<Uri> uris = new ArrayList<Uri>();

                int shareTabPosition = PrefsHelper.getInstance().readInt(getResources().getString(R.string.delete_tabs_position_pref), 1, this);
                switch (shareTabPosition) {
                    case 1:
                        for (int i = 0; i < ImagesFragment2.selectedItems.size(); i++) {
                            // Below Android 10, the stored strings are treated as file paths and
                            // turned into file URIs; from Android 10 they are parsed as URIs. Tabs
                            // 3 and 4 use file URIs at every level.
                            uris.add(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? Uri.fromFile(new File(ImagesFragment2.selectedItems.get(i).getThumbnail())) : Uri.parse(ImagesFragment2.selectedItems.get(i).getThumbnail()));
                        }
                        selectedCount = 0;
                        refreshSelectionUi();
                        PrefsHelper.getInstance().writeBoolean(this.getResources().getString(R.string.long_pressd_videos_pref), false, appContext);
                        ImagesFragment2.imageAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        for (int i = 0; i < VideosFragment.selectedVideos.size(); i++) {
                            uris.add(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? Uri.fromFile(new File(VideosFragment.selectedVideos.get(i).getThumbnail())) : Uri.parse(VideosFragment.selectedVideos.get(i).getThumbnail()));
                        }
                        selectedCount = 0;
                        refreshSelectionUi();
                        PrefsHelper.getInstance().writeBoolean(this.getResources().getString(R.string.long_pressd_gallery_pref), false, appContext);
                        VideosFragment.adapter.notifyDataSetChanged();
                        break;
                    case 3:
                        for (int i = 0; i < ImagesFragment.selectedItems.size(); i++) {
                            uris.add(Uri.fromFile(new File(ImagesFragment.selectedItems.get(i).getThumbnail())));
                        }
                        selectedCount = 0;
                        refreshSelectionUi();
                        PrefsHelper.getInstance().writeBoolean(this.getResources().getString(R.string.long_pressd_gallery_pref), false, appContext);
                        ImagesFragment.currentAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                        for (int i = 0; i < StatusVideosFragment.selectedItems.size(); i++) {
                            uris.add(Uri.fromFile(new File(StatusVideosFragment.selectedItems.get(i).getThumbnail())));
                        }

                        selectedCount = 0;
                        refreshSelectionUi();
                        PrefsHelper.getInstance().writeBoolean(this.getResources().getString(R.string.long_pressd_gallery_pref), false, appContext);
                        StatusVideosFragment.currentAdapter.notifyDataSetChanged();
                        break;

                }

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());

                        sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        sharingIntent.setType(shareTabPosition == 2 || shareTabPosition == 4 ? "video/*" : "image/*");
                        sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sharingIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // Grants read access on each URI to every package that can handle the
                        // share; three handlers and two URIs give six grants.
                        List<ResolveInfo> resInfoList = this.getPackageManager().queryIntentActivities(sharingIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            for (Uri uri : uris) {
                                Log.d("TAG", "Granting permission to - " + resolveInfo.activityInfo.packageName);
                                this.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }

                        }

                        try {
                            // Without any share target, only a log line is written.
                            startActivity(Intent.createChooser(sharingIntent, "Share via..").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                        } catch (ActivityNotFoundException ex) {
                            Log.e("TAG", "ERROR, THERE ARE NO SHARE CLIENTS INSTALLED.");
                        }
                        break;
                    } else {
                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                        sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        sharingIntent.setType(shareTabPosition == 2 || shareTabPosition == 4 ? "video/*" : "image/*");
                        sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sharingIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivity(Intent.createChooser(sharingIntent, "Share via"));
                        break;
                    }

                } catch (ActivityNotFoundException ex) {

                } catch (java.lang.Exception ex) {
                    // Other failures only print a trace; the selection was already cleared above.
                    ex.printStackTrace();

                }


                break;
            case R.id.delete_selected:


                // The cancel button, labelled with R.string.yes, runs the deletion; the confirm
                // button, labelled with R.string.no, only closes the dialog.
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.delete_dialog_title))
                        .setContentText(getString(R.string.delete_dialog_text))

                        .setConfirmText(getString(R.string.no))
                        .setCancelText(getString(R.string.yes))
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                Intent intent = null;

                                // The tab is read when the user confirms, not when the delete
                                // button was pressed.
                                int position = PrefsHelper.getInstance().readInt(getResources().getString(R.string.delete_tabs_position_pref), 1, MainActivity.this);
                                switch (position) {
                                    case 1:
                                        for (int i = 0; i < ImagesFragment2.selectedItems.size(); i++) {
                                            try {
                                                // A failed delete is ignored for that item. The path
                                                // is scanned either way, so the media index can drop
                                                // a file that is gone.
                                                StatusFileUtils.deleteAndRefresh(new File(ImagesFragment2.selectedItems.get(i).getThumbnail()));
                                            } catch (Exception e) {

                                            }
                                            File file = new File(ImagesFragment2.selectedItems.get(i).getThumbnail());


                                            MediaScannerConnection.scanFile(MainActivity.this, new String[]{file.toString()}, null,
                                                    new MediaScannerConnection.OnScanCompletedListener() {
                                                        public void onScanCompleted(String path, Uri uri) {

                                                            Log.i("ExternalStorage", "Scanned " + path + ":");
                                                            Log.i("ExternalStorage", "-> uri=" + uri);
                                                        }
                                                    });
                                        }

                                        // Clearing the list after the loop keeps the indexes
                                        // steady while the loop reads it.
                                        ImagesFragment2.selectedItems.clear();

                                        intent = new Intent(getResources().getString(R.string.intent_delete_images));

                                        break;
                                    case 2:
                                        for (int i = 0; i < VideosFragment.selectedVideos.size(); i++) {
                                            // On the videos tab, files are deleted only below
                                            // Android 10. From Android 10 the list is cleared and
                                            // the broadcast sent without deleting anything.
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                                try {
                                                    StatusFileUtils.deleteAndRefresh(new File(VideosFragment.selectedVideos.get(i).getThumbnail()));
                                                } catch (Exception e) {

                                                }
                                                File file = new File(VideosFragment.selectedVideos.get(i).getThumbnail());


                                                MediaScannerConnection.scanFile(MainActivity.this, new String[]{file.toString()}, null,
                                                        new MediaScannerConnection.OnScanCompletedListener() {
                                                            public void onScanCompleted(String path, Uri uri) {

                                                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                                                Log.i("ExternalStorage", "-> uri=" + uri);
                                                            }
                                                        });
                                            }

                                        }

                                        VideosFragment.selectedVideos.clear();


                                        PrefsHelper.getInstance().writeBoolean(getResources().getString(R.string.long_pressd_videos_pref), false, appContext);
                                        intent = new Intent(getResources().getString(R.string.intent_delete_videos));

                                        break;
                                    case 3:
                                        for (int i = 0; i < ImagesFragment.selectedItems.size(); i++) {
                                            try {
                                                StatusFileUtils.deleteAndRefresh(new File(ImagesFragment.selectedItems.get(i).getThumbnail()));
                                            } catch (Exception e) {

                                            }
                                            File file = new File(ImagesFragment.selectedItems.get(i).getThumbnail());


                                            MediaScannerConnection.scanFile(MainActivity.this, new String[]{file.toString()}, null,
                                                    new MediaScannerConnection.OnScanCompletedListener() {
                                                        public void onScanCompleted(String path, Uri uri) {

                                                            Log.i("ExternalStorage", "Scanned " + path + ":");
                                                            Log.i("ExternalStorage", "-> uri=" + uri);
                                                        }
                                                    });
                                        }

                                        ImagesFragment.selectedItems.clear();


                                        intent = new Intent(getResources().getString(R.string.intent_delete_gallery_images));
                                        break;
                                    case 4:
                                        for (int i = 0; i < StatusVideosFragment.selectedItems.size(); i++) {
                                            try {
                                                StatusFileUtils.deleteAndRefresh(new File(StatusVideosFragment.selectedItems.get(i).getThumbnail()));
                                            } catch (Exception e) {

                                            }
                                            File file = new File(StatusVideosFragment.selectedItems.get(i).getThumbnail());


                                            MediaScannerConnection.scanFile(MainActivity.this, new String[]{file.toString()}, null,
                                                    new MediaScannerConnection.OnScanCompletedListener() {
                                                        public void onScanCompleted(String path, Uri uri) {

                                                            Log.i("ExternalStorage", "Scanned " + path + ":");
                                                            Log.i("ExternalStorage", "-> uri=" + uri);
                                                        }
                                                    });

                                        }

                                        StatusVideosFragment.selectedItems.clear();

                                        intent = new Intent(getResources().getString(R.string.intent_delete_gallery_videos));

                                        break;
                                }

                                // The tab-specific broadcast lets the list's owner reload. The
                                // toast below appears whether or not each deletion succeeded.
                                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);


                                Toast.makeText(MainActivity.this, MainActivity.this.getResources().getString(R.string.selected_file_delted), Toast.LENGTH_LONG).show();


                                selectAllCheckBox.setChecked(false);


                                sDialog.dismissWithAnimation();


                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();


                break;


        }
    }

    /**
     * Ticking runs selectAll on the current tab's adapter and redraws the bar; an unknown position
     * returns with nothing done. Unticking deselects the tab, redraws, and then sets the tab's
     * default title, which overrides whatever refreshSelectionUi wrote.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {


        if (b) {


            int position = PrefsHelper.getInstance().readInt(getResources().getString(R.string.delete_tabs_position_pref), 1, this);

            switch (position) {

                case 1:
                    ImagesFragment2.imageAdapter.selectAll();
                    break;
                case 2:
                    VideosFragment.adapter.selectAll();
                    break;
                case 3:
                    ImagesFragment.currentAdapter.selectAll();
                    break;
                case 4:
                    StatusVideosFragment.currentAdapter.selectAll();
                    break;
                default:
                    return;
            }
            refreshSelectionUi();

        } else {
            int position = PrefsHelper.getInstance().readInt(getResources().getString(R.string.delete_tabs_position_pref), 1, this);

            switch (position) {

                case 1:
                    ImagesFragment2.imageAdapter.deselectAll();
                    refreshSelectionUi();

                    titleTextView.setText(getResources().getString(R.string.view_status));

                    break;
                case 2:
                    VideosFragment.adapter.deselectAll();
                    refreshSelectionUi();

                    titleTextView.setText(getResources().getString(R.string.view_status));

                    break;
                case 3:
                    // The downloaded tabs' adapters expose clearSelection rather than deselectAll.
                    ImagesFragment.currentAdapter.clearSelection();
                    refreshSelectionUi();

                    titleTextView.setText(getResources().getString(R.string.downloaded_media));
                    break;
                case 4:
                    StatusVideosFragment.currentAdapter.clearSelection();
                    refreshSelectionUi();

                    titleTextView.setText(getResources().getString(R.string.downloaded_media));

                    break;
            }

        }


    }

    /**
     * Back first leaves selection mode. It checks the flags in a fixed order and handles only the
     * first one set. Each branch writes its flag false before refreshSelectionUi, so that method
     * skips its own branch for that flag, and the lines after it refresh the adapter and clear the
     * list. Only with no flag set does back leave the activity.
     */
    @Override
    public void onBackPressed() {


        if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.long_pressd_images_pref), false, this)) {

            PrefsHelper.getInstance().writeBoolean(getResources().getString(R.string.long_pressd_images_pref), false, this);
            selectedCount = 0;
            refreshSelectionUi();
            ImagesFragment2.imageAdapter.notifyDataSetChanged();
            ImagesFragment2.selectedItems.clear();
            selectAllCheckBox.setChecked(false);
            titleTextView.setText(getResources().getString(R.string.view_status));
        } else if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.long_pressd_download_images_pref), false, this)) {
            PrefsHelper.getInstance().writeBoolean(getResources().getString(R.string.long_pressd_download_images_pref), false, this);
            selectedCount = 0;
            refreshSelectionUi();
            ImagesFragment.currentAdapter.notifyDataSetChanged();
            ImagesFragment.selectedItems.clear();
            selectAllCheckBox.setChecked(false);
            titleTextView.setText(getResources().getString(R.string.downloaded_media));
        } else if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.long_pressd_videos_pref), false, this)) {
            PrefsHelper.getInstance().writeBoolean(getResources().getString(R.string.long_pressd_videos_pref), false, this);
            selectedCount = 0;
            refreshSelectionUi();

            VideosFragment.adapter.notifyDataSetChanged();
            VideosFragment.selectedVideos.clear();
            selectAllCheckBox.setChecked(false);
            titleTextView.setText(getResources().getString(R.string.view_status));
        } else if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.long_pressd_downloaded_videos_pref), false, this)) {
            PrefsHelper.getInstance().writeBoolean(getResources().getString(R.string.long_pressd_downloaded_videos_pref), false, this);
            selectedCount = 0;
            refreshSelectionUi();

            StatusVideosFragment.currentAdapter.notifyDataSetChanged();
            StatusVideosFragment.selectedItems.clear();
            selectAllCheckBox.setChecked(false);
            titleTextView.setText(getResources().getString(R.string.downloaded_media));
        } else {
            try {
                if (statusIntentExtra!=null&&statusIntentExtra.equalsIgnoreCase("status")||statusIntentExtra.equalsIgnoreCase("settings"))   {
                    // For the status and settings extras, the activity finishes when the
                    // interstitial's close callback runs, whether the ad showed or not. Other
                    // extras finish at once.
                    InterstitialAdManager.getInstance().showAd(this, new AdClosedListener() {
                        @Override
                        public void onAdClosed(boolean success) {

                            finish();
                        }
                    });
                } else
                    finish();
            } catch (NullPointerException e) {
                // Reached when no "status" extra was passed.
                finish();
            }
        }

    }

    /**
     * Pager adapter over imagesFragments and imagesTitles: getItem returns the fragment at a
     * position, getCount the count, and getPageTitle the title.
     */
    public class ImagesPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {


        public ImagesPagerAdapter(
                FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only for positions that have no fragment in the
         * FragmentManager yet.
         */
        @Override
        public Fragment getItem(int position) {

            return imagesFragments.get(position);
        }

        @Override
        public int getCount() {

            return imagesFragments.size();

        }

        /**
         * Appends to both lists together so positions stay paired. The caller then calls
         * notifyDataSetChanged, as the setup methods do.
         */
        public void addFragment(Fragment fragment, String title) {

            imagesFragments.add(fragment);
            imagesTitles.add(title);


        }

        @Override
        public CharSequence getPageTitle(int position) {
            return imagesTitles.get(position);
        }
    }

    /**
     * Same list-backed pattern as ImagesPagerAdapter, over chatFragments and chatTitles.
     */
    public class ChatPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {


        public ChatPagerAdapter(
                FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return chatFragments.get(position);
        }

        @Override
        public int getCount() {

            return chatFragments.size();

        }

        public void addFragment(Fragment fragment, String title) {

            chatFragments.add(fragment);
            chatTitles.add(title);


        }

        @Override
        public CharSequence getPageTitle(int position) {
            return chatTitles.get(position);
        }
    }

    /**
     * Same list-backed pattern, over moreFragments and moreTitles.
     */
    public class MorePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public MorePagerAdapter(
                FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return moreFragments.get(position);
        }

        @Override
        public int getCount() {

            return moreFragments.size();

        }

        public void addFragment(Fragment fragment, String title) {

            moreFragments.add(fragment);
            moreTitles.add(title);


        }

        @Override
        public CharSequence getPageTitle(int position) {
            return moreTitles.get(position);
        }
    }

    /**
     * Same list-backed pattern, over downloadFragments and downloadTitles.
     */
    public class DownloadPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {


        public DownloadPagerAdapter(
                FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return downloadFragments.get(position);
        }

        @Override
        public int getCount() {

            return downloadFragments.size();

        }

        public void addFragment(Fragment fragment, String title) {

            downloadFragments.add(fragment);
            downloadTitles.add(title);


        }

        @Override
        public CharSequence getPageTitle(int position) {
            return downloadTitles.get(position);
        }
    }

    /**
     * Groups the four pager views, the tab layout, the open button and the four adapters. The
     * adapters stay null until their setup method runs.
     */
    public class PagerHolder {
        TabLayout tabLayout;
        ViewPager statusPager, downloadedPager, morePager, chatPager;
        public ImagesPagerAdapter imagesAdapter;
        public DownloadPagerAdapter downloadAdapter;
        public MorePagerAdapter moreAdapter;
        public ChatPagerAdapter chatAdapter;
        ImageView openWhatsAppButton;
        /**
         * Starts true, and onCreate overwrites it from the intent before initViews reads it.
         */
        Boolean isImageIntent = true;
    }

}
