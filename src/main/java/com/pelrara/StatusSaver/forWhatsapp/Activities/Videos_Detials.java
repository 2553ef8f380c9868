/*
 * Shows one status item full screen and offers download, share, set-as and delete actions through
 * a single onClick. A path ending in one of eight video extensions plays in a VideoView; any other
 * path is loaded into an ImageView with Glide. onCreate reads the path, a position code and hide
 * flags from the launching intent, and mediaPath and mediaPosition then decide, in every action,
 * whether the path is parsed as a URI or wrapped as a file. A download first lists the target DCIM
 * folder into savedFilePaths, so saveImage and saveVideo can skip files already there, and then
 * sends local broadcasts so the image and video lists can refresh. A banner ad loads behind a
 * shimmer placeholder unless the ads-free preference is set, and back press finishes the activity
 * from the interstitial manager's close callback.
 */
package com.pelrara.StatusSaver.forWhatsapp.Activities;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.pelrara.StatusSaver.forWhatsapp.InterstitialAds.AdClosedListener;
import com.pelrara.StatusSaver.forWhatsapp.InterstitialAds.AppPrefs;
import com.pelrara.StatusSaver.forWhatsapp.InterstitialAds.InterstitialAdManager;
import com.pelrara.StatusSaver.forWhatsapp.R;
import com.pelrara.StatusSaver.forWhatsapp.storage.FileListCache;
import com.pelrara.StatusSaver.forWhatsapp.storage.PrefsHelper;
import com.pelrara.StatusSaver.forWhatsapp.storage.StatusFileUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles all four action buttons itself: onCreate registers this activity as the click listener,
 * and onClick switches on the view id.
 */
public class Videos_Detials extends AppCompatActivity implements View.OnClickListener {
    ImageView mainImageView;
    /**
     * Set from the intent_path extra in onCreate and never changed afterwards. On Q and later, for
     * positions 1 and 2, it is treated as a URI string; otherwise it is treated as a plain file
     * path. onCreate, onPause and onResume call endsWith on it, so the launching intent must
     * supply it.
     */
    String mediaPath;
    /**
     * Raw "hide" extra: "hide" removes the download row and "hide_delete" removes the hide_delete
     * row, both compared ignoring case.
     */
    String hideOption;
    VideoView videoView;
    ImageView downloadButton;
    ImageView shareButton;
    ImageView setAsButton;
    ImageView deleteButton;
    LinearLayout downloadLayout;
    LinearLayout hideDeleteLayout;
    int mediaPosition = 0;
    Boolean hideDownloadButton = false;
    private FrameLayout adContainer;
    private AdView adView;
    private ShimmerFrameLayout shimmerLayout;
    /**
     * Milliseconds into the video, saved in onPause and restored with seekTo in onResume, so
     * playback resumes where it stopped after the activity returns to the foreground.
     */
    int playbackPosition = 0;
    /**
     * Assigned in onCreate before any click can arrive. The save and download code reads
     * isScopePermissionGranted from it, but that result gives the same folder as its else branch.
     */
    private AppPrefs storageChecker;
    /**
     * Rebuilt on each download click from the current listing of the target folder. saveImage and
     * saveVideo compare the full target file path against it and write nothing when it already
     * contains that path.
     */
    private List<String> savedFilePaths;


    /**
     * Converts the screen width from pixels to dp for an adaptive banner. For example, 1080 px at
     * density 2.625 gives 1080 / 2.625 = 411.43, which the int cast truncates to 411 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width in dp to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get the ad size for this width and return it for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadAds() {
        setupBannerAd();
    }

    /**
     * When the ads-free preference is true, only the shimmer is hidden: no AdView is created and
     * adView stays null.
     */
    private void setupBannerAd() {
        //if user is pro - hide ad
        if (PrefsHelper.getInstance()
                .readBoolean(getResources().getString(R.string.ads_free_version_pref), false, getApplicationContext())) {
            shimmerLayout.setVisibility(View.GONE);
            shimmerLayout.stopShimmer();
        } else {
            // Initialize the Mobile Ads SDK.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            adContainer = findViewById(R.id.ad_view_container);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.bannerAd));
            adContainer.addView(adView);

            AdRequest adRequest =
                    new AdRequest.Builder()
                            .build();


            // Determine the screen width to use for the ad width.
            AdSize adSize = getAdSize();

            // Set the ad size and request an ad.
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);

            // Both the failure and the success callback hide and stop the shimmer, so the
            // placeholder disappears whichever way the request ends.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(adError);
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    shimmerLayout.setVisibility(View.GONE);
                    shimmerLayout.stopShimmer();
                }
            });
        }
    }

    /**
     * Writes a bitmap as a JPEG at quality 100 into the shared DCIM saver folder through
     * MediaStore. The target folder path is used only for the duplicate check, and the actual
     * location comes from RELATIVE_PATH.
     */
    private void saveImage(Bitmap bitmap, String fileName) throws IOException {
        OutputStream fos = null;
        File file = null;

        File path;
        // Folder rule: wa_business_pref true picks the "WB" folder, otherwise the plain folder, as
        // RELATIVE_PATH below does. saveVideo and the download click repeat this choice.
        if (PrefsHelper.getInstance()
                .readBoolean(getResources().getString(R.string.wa_business_pref), false, getApplicationContext())) {
            path = new File(Environment.getExternalStorageDirectory() + "/DCIM/Brightleaf Status Saver WB");
        } else if (storageChecker.isScopePermissionGranted()) {
            path = new File(Environment.getExternalStorageDirectory() + "/DCIM/Brightleaf Status Saver");
        } else {
            path = new File(Environment.getExternalStorageDirectory() + "/DCIM/Brightleaf Status Saver");
        }

        file = new File(path, fileName);

        // An empty branch means a duplicate is skipped silently, and the caller still shows the
        // saved toast.
        if (savedFilePaths.contains(file.toString())) {

        } else {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                // RELATIVE_PATH depends only on wa_business_pref, like the duplicate check above.
                if (PrefsHelper.getInstance()
                        .readBoolean(getResources().getString(R.string.wa_business_pref), false, getApplicationContext())) {
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Brightleaf Status Saver WB");
                } else {
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Brightleaf Status Saver");
                }
                // insert creates the MediaStore row and returns its content URI. The stream opened
                // on that URI is what the compressed bytes go into.
                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                fos = imageUri != null ? resolver.openOutputStream(imageUri) : null;

            }

            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            Log.d("TAG", "saveImage: ".concat(String.valueOf(saved)));

            fos.flush();

            fos.close();

        }


    }

    /**
     * Copies a video from a content URI string into the shared DCIM folder via MediaStore, naming
     * it after the last path segment of the string. For example, a path ending "/abc.mp4" gives
     * the display name abc.mp4 and the duplicate key "<external>/DCIM/<folder>/abc.mp4".
     */
    private void saveVideo(String path) throws IOException {

        OutputStream fos = null;
        File source = new File(path);
        InputStream readStream = null;
        File file = null;
        Uri videoUri = null;

        File targetDir;
        if (PrefsHelper.getInstance()
                .readBoolean(getResources().getString(R.string.wa_business_pref), false, getApplicationContext())) {
            targetDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Brightleaf Status Saver WB");
        } else if (storageChecker.isScopePermissionGranted()) {
            targetDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Brightleaf Status Saver");
        } else {
            targetDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Brightleaf Status Saver");
        }
        file = new File(targetDir, source.getName());
        if (savedFilePaths.contains(file.toString())) {

        } else {
            // The source is opened through the content resolver from the parsed path, so it must
            // be a URI string the resolver can read and not a bare file path.
            readStream = getApplicationContext().getContentResolver().openInputStream(Uri.parse(path));
            Log.d("TAG", "saveImage: " + "saveImage");
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolverVideo = getContentResolver();
                ContentValues contentValuesVideo = new ContentValues();
                contentValuesVideo.put(MediaStore.MediaColumns.DISPLAY_NAME, source.getName());
                contentValuesVideo.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                if (PrefsHelper.getInstance()
                        .readBoolean(getResources().getString(R.string.wa_business_pref), false, getApplicationContext())) {
                    contentValuesVideo.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Brightleaf Status Saver WB");
                } else {
                    contentValuesVideo.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Brightleaf Status Saver");
                }
                videoUri = resolverVideo.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValuesVideo);

                fos = resolverVideo.openOutputStream(videoUri);
            }
            try {
                byte[] buf = new byte[1024];
                int len;

                // Copies in 1024-byte chunks until read reports no more bytes. For example, a
                // 2500-byte source is written as 1024, 1024 and 452 bytes, and then read returns
                // -1.
                while ((len = readStream.read(buf)) > 0) {

                    fos.write(buf, 0, len);
                }
                fos.close();
                readStream.close();
                Log.d("TAG", "saveImage: " + "saved");
            } catch (Exception e) {
                Log.d("TAG", "saveImage: " + "Exception" + e.getMessage());
                e.printStackTrace();
                fos.close();
                getContentResolver().delete(videoUri, null, null);
                throw e;
            } finally {
                readStream.close();
            }


            fos.flush();

            fos.close();

        }

    }

    /**
     * Sends the item through the system chooser. It builds a file URI except for positions 1 and 2
     * on Q and later, where mediaPath is already a URI string.
     */
    private void shareMedia() {
        try {
            File f;
            Uri uri;
            if (mediaPosition == 1 || mediaPosition == 2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    uri = Uri.parse(mediaPath);
                } else {
                    f = new File(mediaPath);
                    uri = Uri.fromFile(f);
                }
            } else {
                f = new File(mediaPath);
                uri = Uri.fromFile(f);
            }
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(mediaPosition == 2 || mediaPosition == 4 ? "video/*" : "image/jpeg");

            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_image_using)));

        } catch (ActivityNotFoundException e) {
            Log.d("TAG", "shareImage: " + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing happens inside the close callback, so the activity stays open until the
        // interstitial manager reports that its ad was closed or skipped.
        InterstitialAdManager.getInstance().showAd(Videos_Detials.this, new AdClosedListener() {
            @Override
            public void onAdClosed(boolean isClosed) {
                Videos_Detials.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download:
                // Starts a fresh list on each click, so files saved earlier in this session are
                // picked up from the new folder listing.
                savedFilePaths = new ArrayList<>();

                File dir;
                if (PrefsHelper.getInstance()
                        .readBoolean(getResources().getString(R.string.wa_business_pref), false, getApplicationContext())) {
                    dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Brightleaf Status Saver WB");
                } else if (storageChecker.isScopePermissionGranted()) {
                    dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Brightleaf Status Saver");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Brightleaf Status Saver");

                }
                // listFiles returns null when the folder is missing or unreadable. The list then
                // stays empty, and no file is treated as a duplicate.
                if (dir.listFiles() != null) {
                    for (int i = 0; i < dir.listFiles().length; i++) {
                        savedFilePaths.add(dir.listFiles()[i].toString());
                    }
                }

                File f = new File(mediaPath);
                if ((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                    try {
                        // Above Q, the item is written through MediaStore by saveVideo or
                        // saveImage. At exactly Q, it goes through StatusFileUtils.saveStatus and
                        // is then scanned.
                        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            if (mediaPath.endsWith(".mp4") || mediaPath.endsWith(".3gp") || mediaPath.endsWith(".3gpp") || mediaPath.endsWith(".flv") || mediaPath.endsWith(".avi")
                                    || mediaPath.endsWith(".wmv") || mediaPath.endsWith(".mkv") || mediaPath.endsWith(".webm")) {
                                saveVideo(mediaPath);
                            } else {

                                Uri selectedImage = Uri.parse(mediaPath);
                                // Decodes the full image from its content URI so saveImage can
                                // re-encode it as a JPEG under the same file name.
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);

                                saveImage(bitmap, f.getName());
                            }
                        } else {
                            if (mediaPath.endsWith(".mp4") || mediaPath.endsWith(".3gp") || mediaPath.endsWith(".3gpp") || mediaPath.endsWith(".flv") || mediaPath.endsWith(".avi")
                                    || mediaPath.endsWith(".wmv") || mediaPath.endsWith(".mkv") || mediaPath.endsWith(".webm")) {
                                StatusFileUtils.saveStatus(this, mediaPath);
                                // At Q, the scan targets the saver subfolder inside the
                                // app-specific external DCIM directory from getExternalFilesDir,
                                // not the shared DCIM folder that the branch above Q writes to.
                                MediaScannerConnection.scanFile(this, new String[]{new File(this
                                                .getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/Brightleaf Status Saver/" +
                                                f.getName())
                                                .toString()},
                                        null, new MediaScannerConnection.OnScanCompletedListener() {
                                            public void onScanCompleted(String path, Uri uri) {
                                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                                Log.i("ExternalStorage", "-> " + "uri=" + uri);
                                            }
                                        });

                            } else {

                                StatusFileUtils.saveStatus(this, mediaPath);
                                MediaScannerConnection.scanFile(this, new String[]{new File(this
                                                .getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/Brightleaf Status Saver/" +
                                                f.getName())
                                                .toString()},
                                        null, new MediaScannerConnection.OnScanCompletedListener() {
                                            public void onScanCompleted(String path, Uri uri) {
                                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                                Log.i("ExternalStorage", "-> " + "uri=" + uri);
                                            }
                                        });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, getResources().getString(R.string.opps_somthing_went_wrong), Toast.LENGTH_LONG).show();
                        break;
                    }


                } else {
                    try {
                        // Below Q, copyToBusiness copies the file. The scan then uses the business
                        // or normal status path from FileListCache, chosen by the same
                        // wa_business_pref flag, so the media store indexes the copy.
                        StatusFileUtils.copyToBusiness(f, getApplicationContext());
                        Toast.makeText(this, getResources().getString(R.string.status_saved), Toast.LENGTH_LONG)
                                .show();

                        f = new File(mediaPath);
                        if (PrefsHelper.getInstance()
                                .readBoolean(getResources().getString(R.string.wa_business_pref), false, getApplicationContext())) {
                            MediaScannerConnection.scanFile(this, new String[]{
                                            new File(Environment.getExternalStorageDirectory().toString() + FileListCache
                                                    .getBusinessPath(), f.getName())
                                                    .toString()},
                                    null, new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.i("ExternalStorage", "Scanned " + path + ":");
                                            Log.i("ExternalStorage", "-> " + "uri=" + uri);
                                        }
                                    });
                        } else {
                            MediaScannerConnection.scanFile(this, new String[]{
                                            new File(Environment.getExternalStorageDirectory().toString() + FileListCache
                                                    .getStatusPath(), f.getName())
                                                    .toString()},
                                    null, new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.i("ExternalStorage", "Scanned " + path + ":");
                                            Log.i("ExternalStorage", "-> " + "uri=" + uri);
                                        }
                                    });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, getResources().getString(R.string.opps_somthing_went_wrong), Toast.LENGTH_LONG).show();
                        break;
                    }
                }
                // Both the images and the videos refresh broadcasts are sent whatever the item
                // type, so either list can pick up the new file.
                Intent intentFileSavedImages = new Intent((getResources()
                        .getString(R.string.intent_file_saved_images)));
                Intent intentFileSavedVideos = new Intent((getResources()
                        .getString(R.string.intent_file_saved_videos)));

                LocalBroadcastManager.getInstance(this).sendBroadcast(intentFileSavedImages);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intentFileSavedVideos);

                Toast.makeText(this, getResources().getString(R.string.status_saved), Toast.LENGTH_LONG)
                        .show();

                break;

            case R.id.share:
                shareMedia();
                break;


            case R.id.delete:
                // The dialog's confirm button carries the "no" label and only dismisses. The
                // cancel button carries the "yes" label, and its listener performs the delete.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog
                        .setTitleText(getString(R.string.delete_dialog_title))
                        .setContentText(getString(R.string.delete_dialog_text))
                        .setConfirmText(
                                getString(R.string.no)

                        )
                        .setCancelText(
                                getString(R.string.yes)
                        )
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // After the file is removed, scanning the now-missing path lets
                                // the media store drop its entry. The message is chosen by
                                // extension: .jpg and .png count as images, and everything else
                                // counts as video.
                                StatusFileUtils.deleteAndRefresh(new File(mediaPath));
                                File fdelete = new File(mediaPath);

                                String deletedMessage = "";
                                if (mediaPath.endsWith(".jpg") || mediaPath.endsWith(".png")) {
                                    deletedMessage = getResources().getString(R.string.image_deleted);
                                } else {
                                    deletedMessage = getResources().getString(R.string.video_deleted);
                                }
                                MediaScannerConnection.scanFile(Videos_Detials.this, new String[]{fdelete.toString()},
                                        null, new MediaScannerConnection.OnScanCompletedListener() {
                                            public void onScanCompleted(String path, Uri uri) {
                                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                                Log.i("ExternalStorage", "-> " + "uri=" + uri);
                                            }
                                        });

                                Intent intentFileDeleted = null;
                                // Each code maps to one delete broadcast: 1 images, 2 videos, 3
                                // gallery images, 4 gallery videos. Any other code leaves the
                                // intent null.
                                switch (mediaPosition) {
                                    case 1:
                                        intentFileDeleted = new Intent((getResources()
                                                .getString(R.string.intent_delete_images)));
                                        break;
                                    case 2:
                                        intentFileDeleted = new Intent((getResources()
                                                .getString(R.string.intent_delete_videos)));
                                        break;
                                    case 3:
                                        intentFileDeleted = new Intent((getResources()
                                                .getString(R.string.intent_delete_gallery_images)));
                                        break;
                                    case 4:
                                        intentFileDeleted = new Intent((getResources()
                                                .getString(R.string.intent_delete_gallery_videos)));
                                        break;
                                    default:
                                        break;
                                }
                                LocalBroadcastManager.getInstance(Videos_Detials.this).sendBroadcast(intentFileDeleted);

                                Toast.makeText(Videos_Detials.this, deletedMessage, Toast.LENGTH_LONG).show();
                                sDialog.dismissWithAnimation();
                                // Finishing here returns to the list, because the item shown no
                                // longer exists.
                                Videos_Detials.this.finish();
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

            case R.id.set_as:

                try {
                    Uri uri;
                    if (mediaPosition == 1 || mediaPosition == 2) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            uri = Uri.parse(mediaPath);
                        } else {
                            File f1 = new File(mediaPath);
                            uri = Uri.fromFile(f1);
                        }
                    } else {
                        File f1 = new File(mediaPath);
                        uri = Uri.fromFile(f1);
                    }

                    // The extension test has no dot here, so a name such as "xpng" also matches.
                    // Matching items go to an ACTION_ATTACH_DATA chooser typed image/jpeg, and all
                    // other items are sent with ACTION_SEND to the package named in setPackage.
                    if (mediaPath.endsWith("png") || mediaPath.endsWith("jpg")) {
                        Intent mmsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        mmsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        mmsIntent.setDataAndType(uri, "image/jpeg");
                        mmsIntent.putExtra("mimeType", "image/jpeg");
                        StrictMode.VmPolicy.Builder builder2 = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder2.build());
                        mmsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            startActivity(Intent.createChooser(mmsIntent, "Set as:"));
                        } catch (ActivityNotFoundException e1) {
                            Log.d("TAG", "onClick: " + e1.getMessage());
                        }
                    } else {
                        Intent fileIntent = new Intent(Intent.ACTION_SEND);
                        fileIntent.setType("*/*");
                        fileIntent.setPackage("com.whatsapp");
                        StrictMode.VmPolicy.Builder builder2 = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder2.build());
                        fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        fileIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        try {
                            startActivity(fileIntent);
                        } catch (ActivityNotFoundException e) {
                            Log.d("TAG", "onClick: " + e.getMessage());
                        }
                    }
                } catch (IllegalArgumentException e) {
                    Log.d("TAG", "onClick: " + e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //To hide Header title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //To hide the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_videos__detials);
        // Must be assigned before the first download click, because the save paths read it, and
        // shimmerLayout must be set before loadAds because both ad outcomes hide it.
        storageChecker = AppPrefs.getInstance(this);
        shimmerLayout = (ShimmerFrameLayout) findViewById(R.id.ad_loader);
        shimmerLayout.startShimmer();
        loadAds();
        mainImageView = findViewById(R.id.main_imageview);
        mediaPath = getIntent().getStringExtra(getResources().
                getString(R.string.intent_path));
        // A missing position extra defaults to 1, which picks the URI branches on Q and later and
        // the image delete broadcast.
        mediaPosition = getIntent().getIntExtra(getResources().
                getString(R.string.frag_position), 1);

        hideDownloadButton = getIntent().getBooleanExtra(getResources()
                .getString(R.string.hide_download_btn), false);
        hideOption = getIntent().getStringExtra("hide");
        downloadButton = findViewById(R.id.download);
        downloadLayout = findViewById(R.id.download1);
        hideDeleteLayout = findViewById(R.id.hide_delete);
        shareButton = findViewById(R.id.share);
        setAsButton = findViewById(R.id.set_as);
        deleteButton = findViewById(R.id.delete);
        videoView = findViewById(R.id.video_view);


        // The same eight-extension video test appears in onClick, onPause and onResume. A format
        // added here has to be added in each of those places too, or playback and saving will
        // treat it as an image.
        if (mediaPath.endsWith(".mp4") || mediaPath.endsWith(".3gp") || mediaPath.endsWith(".3gpp") || mediaPath.endsWith(".flv") || mediaPath.endsWith(".avi")
                || mediaPath.endsWith(".wmv") || mediaPath.endsWith(".mkv") || mediaPath.endsWith(".webm")) {
            // Playback starts as soon as the view is created, and the MediaController anchored to
            // the view supplies the seek and pause controls.
            videoView.setVideoURI(Uri.parse(mediaPath));
            videoView.requestFocus();
            videoView.start();
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setVisibility(View.VISIBLE);
            videoView.setMediaController(mediaController);

        } else {
            // display the image
            Glide.with(this).load(mediaPath).into(mainImageView);
        }

        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        setAsButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // The download row can be hidden either by the boolean extra or by a "hide" string. Both
        // checks run, and either one is enough.
        if (hideDownloadButton) {
            downloadLayout.setVisibility(View.GONE);
        }
        if (hideOption != null && hideOption.equalsIgnoreCase("hide")) {
            downloadLayout.setVisibility(View.GONE);
        }
        if (hideOption != null && hideOption.equalsIgnoreCase("hide_delete")) {
            hideDeleteLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any exception while pausing is swallowed, so a view that never loaded a video does not
        // stop the activity from pausing.
        try {
            if (mediaPath.endsWith(".mp4") || mediaPath.endsWith(".3gp") || mediaPath.endsWith(".3gpp") || mediaPath.endsWith(".flv") || mediaPath.endsWith(".avi")
                    || mediaPath.endsWith(".wmv") || mediaPath.endsWith(".mkv") || mediaPath.endsWith(".webm")) {
                playbackPosition = videoView.getCurrentPosition();
                videoView.pause();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            if (mediaPath.endsWith(".mp4") || mediaPath.endsWith(".3gp") || mediaPath.endsWith(".3gpp") || mediaPath.endsWith(".flv") || mediaPath.endsWith(".avi")
                    || mediaPath.endsWith(".wmv") || mediaPath.endsWith(".mkv") || mediaPath.endsWith(".webm")) {
                // Restores the position saved in onPause. On the first resume playbackPosition is
                // 0, so playback starts from the beginning.
                videoView.seekTo(playbackPosition);
                videoView.start();
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

}
