/*
 * Provides shared setup and helpers for the app's Robolectric tests. setUp must run before each
 * test: it first clears statics kept by the app and the test hooks. It then registers an emulated
 * primary storage volume and creates the external-storage documents provider and the media store,
 * so the app can resolve the statuses tree. The other helpers create status files, advance the
 * main looper in 100 ms steps, answer the folder picker, and build the activity a screen started.
 */
package com.pelrara.StatusSaver.forWhatsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.pelrara.StatusSaver.forWhatsapp.InterstitialAds.AppPrefs;
import com.pelrara.StatusSaver.forWhatsapp.InterstitialAds.InterstitialAdManager;
import com.pelrara.StatusSaver.forWhatsapp.images.ImagesFragment;
import com.pelrara.StatusSaver.forWhatsapp.images.ImagesFragment2;
import com.pelrara.StatusSaver.forWhatsapp.images.StatusVideosFragment;
import com.pelrara.StatusSaver.forWhatsapp.images.VideosFragment;
import com.pelrara.StatusSaver.forWhatsapp.storage.PrefsHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.ExternalStorageProvider;
import host.FeedServer;
import host.MediaStoreProvider;

/**
 * The host's part that Robolectric lacks, shared by the start and the tests: a primary storage
 * volume, the documents provider and media store stand-ins, and the feed-server stand-in.
 */
public final class Host {
    /**
     * A path relative to external storage. statuses() and STATUSES_TREE both build on it, so the
     * tree document id is "primary:" plus this path, matching the volume id registered in setUp.
     */
    public static final String STATUSES = "Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
    public static final Uri STATUSES_TREE =
            DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:" + STATUSES);
    /**
     * Static and never cleared by reset, so one server serves every later test in the same JVM.
     */
    private static FeedServer feed;

    private Host() {
    }

    /** Plays the host's part for a fresh app, after dropping what the app's singletons kept. */
    public static void setUp() throws Exception {
        reset();
        // The volume points at Robolectric's external storage directory, the same root that
        // statuses() writes under.
        File storage = Environment.getExternalStorageDirectory();
        StorageManager storageManager = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("primary", storage, "Internal storage",
                UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        // ExternalStorageProvider.info() supplies the provider info used to register it; the media
        // store is registered under the "media" authority.
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(ExternalStorageProvider.info());
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
    }

    /** Starts the feed-server stand-in with its sample feed, once per run. */
    public static void startFeed() throws IOException {
        if (feed == null) {
            feed = FeedServer.start(new File("stubs/host/feed"), 18080);
        }
    }

    /**
     * The app keeps preferences, the ad manager, selections and local broadcast receivers in
     * statics, and the billing and update stand-ins keep what a test set; a new app starts without
     * them.
     */
    private static void reset() throws Exception {
        set(PrefsHelper.getInstance(), "preferences", null);
        set(null, AppPrefs.class.getDeclaredField("preferences"), null);
        // Clearing both the preferences field and the instance keeps the next test from reusing
        // either.
        AppPrefs.instance = null;
        set(null, LocalBroadcastManager.class.getDeclaredField("mInstance"), null);
        InterstitialAdManager.getInstance().clearInstance();
        ImagesFragment.selectedItems.clear();
        ImagesFragment2.selectedItems.clear();
        VideosFragment.selectedVideos.clear();
        StatusVideosFragment.selectedItems.clear();
        MainActivity.selectedCount = 0;
        BillingClient.clearPurchasesForTest();
        AppUpdateManagerFactory.resetForTest();
    }

    /**
     * Looks the field up on the owner's runtime class, so it needs a non-null owner; static fields
     * go through the Field overload with a null owner.
     */
    private static void set(Object owner, String field, Object value) throws Exception {
        set(owner, owner.getClass().getDeclaredField(field), value);
    }

    private static void set(Object owner, Field field, Object value) throws Exception {
        // setAccessible lets private fields be written.
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** The messaging app's status folder under external storage, created. */
    public static File statuses() {
        File dir = new File(Environment.getExternalStorageDirectory(), STATUSES);
        dir.mkdirs();
        return dir;
    }

    /** Puts a status file into the status folder, with the given age order (higher is newer). */
    public static File addStatus(String name, long modified) throws IOException {
        File file = new File(statuses(), name);
        // The content is three fixed bytes; files differ only by name and modified time.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // The value is used as-is as the modified time in milliseconds, so any increasing numbers
        // order the files.
        file.setLastModified(modified);
        return file;
    }

    /** Runs the main looper past the app's timers, letting background tasks post back. */
    public static void idle(long millis) {
        // Steps are 100 ms each and the loop rounds up: idle(300) runs three steps, idle(50) runs
        // one, and idle(0) runs none.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short real sleep gives background threads time to post results before the
                // next looper step.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs the main looper until done holds, or for 15 s at most. */
    public static void idleUntil(BooleanSupplier done) {
        // At most 150 rounds of idle(100), one looper step each, cap the wait at 15 s of looper
        // time; the condition is checked before every round.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            idle(100);
        }
    }

    /**
     * Taps OK on MainActivity's storage dialog and answers the folder picker that it opens with the
     * given tree, as the system's picker does; returns the picker's intent.
     */
    public static Intent answerPicker(Activity main, Uri tree) {
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        // The result carries the tree as data, plus read, write, persistable and prefix URI grant
        // flags.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        return picker;
    }

    /** Builds and shows the activity that the given one started last, as Android would. */
    public static Activity followStarted(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Passing the intent keeps its extras, such as status, available to the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
