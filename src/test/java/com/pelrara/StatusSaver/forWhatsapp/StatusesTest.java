/*
 * Robolectric tests that drive MainActivity the way the drawer does, through the "status" extra.
 * The value "status" gives the live statuses screen and "downloads" gives the saved media screen.
 * Each screen holds two pagers, images then videos, and the helpers find views by id across both
 * in view-tree order. They tap grid tiles and collect the viewer intent, fire the refresh listener
 * directly, and send local broadcasts. holdLoads swaps the AsyncTask executor so a test decides
 * when background loads run. Because the fragments keep adapters in static fields, some tests null
 * those fields to stand in for a fresh process.
 */
package com.pelrara.StatusSaver.forWhatsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.pelrara.StatusSaver.forWhatsapp.Activities.Videos_Detials;
import com.pelrara.StatusSaver.forWhatsapp.InterstitialAds.AppPrefs;
import com.pelrara.StatusSaver.forWhatsapp.images.ImagesFragment;
import com.pelrara.StatusSaver.forWhatsapp.images.ImagesFragment2;
import com.pelrara.StatusSaver.forWhatsapp.images.StatusVideosFragment;
import com.pelrara.StatusSaver.forWhatsapp.images.VideosFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.ExternalStorageProvider;

@RunWith(RobolectricTestRunner.class)
public class StatusesTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each case starts from Host's prepared storage and state
        // rather than from the previous test's files.
        Host.setUp();
    }

    /** MainActivity as the drawer's buttons start it, with the "status" extra. */
    private static MainActivity open(String status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("status", status);
        // setup() takes the activity through create, start, resume and visible, and settle then
        // waits for the first loads.
        return settle(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
    }

    /** Runs the looper until the lists' loads (on background threads) have ended and hidden their progress bars. */
    private static MainActivity settle(MainActivity activity) {
        // The first 300 ms let the loads start and show their bars. After that, allMatch on an
        // empty list is true, so a screen with no progress bar counts as settled at once.
        Host.idle(300);
        Host.idleUntil(() -> find(activity.getWindow().getDecorView(), R.id.progressbar, new ArrayList<>()).stream()
                .allMatch(bar -> bar.getVisibility() == View.GONE));
        return activity;
    }

    /** Taps OK on the storage dialog and answers the folder picker with the given tree, as the system's picker does. */
    private static Intent pick(MainActivity activity, Uri tree) {
        // The returned intent is the picker request the app made, so callers can check its action
        // and initial URI.
        Intent picker = Host.answerPicker(activity, tree);
        settle(activity);
        return picker;
    }

    /** The granted status screen, as a user who already picked the folder once sees it. */
    private static MainActivity statuses() {
        // The first screen is used only to grant the folder. The second open is a new screen that
        // must find the kept grant by itself.
        pick(open("status"), Host.STATUSES_TREE);
        return open("status");
    }

    /**
     * Depth-first and pre-order, so views come back in layout order; nth and the tab numbers
     * depend on that order.
     */
    private static List<View> find(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
        return found;
    }

    /** The n-th view with this id on screen (status and saved pagers: 0 images, 1 videos). */
    private static View nth(Activity activity, int id, int n) {
        // Throws IndexOutOfBoundsException when fewer than n + 1 views carry the id, for example
        // when a pager page has not been created.
        return find(activity.getWindow().getDecorView(), id, new ArrayList<>()).get(n);
    }

    private static RecyclerView list(Activity activity, int tab) {
        return (RecyclerView) nth(activity, R.id.recyclerView, tab);
    }

    private static ImageView tile(Activity activity, int tab, int position) {
        // Needs the position to have a bound view holder; a position that was never laid out gives
        // null here.
        return list(activity, tab).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView);
    }

    /** Taps a tile and returns the viewer intent it started. */
    private static Intent tap(Activity activity, int tab, int position) {
        tile(activity, tab, position).performClick();
        // getNextStartedActivity hands back the oldest start request still queued and removes it,
        // so each tap reads its own intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** What a pull down to the spinner ends in: the layout calls the app's refresh listener. */
    private static void swipeDown(View swipe) throws Exception {
        // The private mListener field is read by reflection, and the listener is called directly.
        // This skips the drag gesture and spinner but runs the same app code a finished pull
        // would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Holds the lists' loads (AsyncTasks) until the test runs them, one after another. */
    private static List<Runnable> holdLoads() {
        List<Runnable> loads = new ArrayList<>();
        // From here on, every AsyncTask executed in this test is queued in the list instead of
        // run. The override stays in force for the rest of the test, including screens built
        // later.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        return loads;
    }

    private static void runLoads(List<Runnable> loads) {
        while (!loads.isEmpty()) {
            // Runs the queue in order, and loads queued while one runs are drained too, because
            // the loop checks emptiness again each time.
            loads.remove(0).run();
        }
    }

    private static void broadcast(int action) {
        // The action string comes from the app's resources, so the test sends exactly what the
        // receivers register for; the 100 ms idle lets them handle it.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent(RuntimeEnvironment.getApplication().getString(action)));
        Host.idle(100);
    }

    private static String path(Intent viewer) {
        return viewer.getStringExtra(RuntimeEnvironment.getApplication().getString(R.string.intent_path));
    }

    @Test
    public void grantingTheStatusFolderPersistsItAndLoadsTheTabs() throws Exception {
        Host.addStatus("a.jpg", 1_700_000_000_000L);
        MainActivity activity = open("status");
        Intent picker = pick(activity, Host.STATUSES_TREE);

        // The app must ask for a document tree, and the initial URI must point at the status
        // folder's document path, shown here in URL-encoded form.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        assertTrue(picker.getParcelableExtra("android.provider.extra.INITIAL_URI").toString()
                .endsWith("%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses"));
        AppPrefs prefs = AppPrefs.getInstance(activity);
        assertTrue(prefs.isScopePermissionGranted());
        // The saved route is the tree URI string itself, and the grant must also be persisted as a
        // read permission with the content resolver.
        assertEquals(Host.STATUSES_TREE.toString(), prefs.getSavedRoute());
        UriPermission kept = activity.getContentResolver().getPersistedUriPermissions().get(0);
        assertTrue(kept.getUri().equals(Host.STATUSES_TREE) && kept.isReadPermission());
        assertEquals(activity.getString(R.string.view_status), ((TextView) activity.findViewById(R.id.title_txtview)).getText().toString());
        // Host.addStatus gave one image, so the image tab (index 0) lists exactly one item.
        assertEquals(1, list(activity, 0).getAdapter().getItemCount());

        // The grant is kept: the next visit goes straight to the statuses.
        Dialog before = ShadowDialog.getLatestDialog();
        MainActivity again = open("status");
        // Compares identity: no new dialog was created on the second visit, so the screen used the
        // kept grant without asking again.
        assertTrue(ShadowDialog.getLatestDialog() == before);
        assertEquals(1, list(again, 0).getAdapter().getItemCount());
    }

    @Test
    public void anotherFolderBringsTheDialogBackAndExitFinishes() throws Exception {
        MainActivity activity = open("status");
        Dialog first = ShadowDialog.getLatestDialog();
        // A DCIM tree under the same provider stands for the user picking the wrong folder.
        pick(activity, DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:DCIM"));

        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != first && again.isShowing());
        // After a wrong pick, the flag is false and the route is the empty string, so no stale
        // route survives.
        assertFalse(AppPrefs.getInstance(activity).isScopePermissionGranted());
        assertEquals("", AppPrefs.getInstance(activity).getSavedRoute());

        again.findViewById(R.id.cancel_btn).performClick();
        // Cancel on the re-shown dialog must end the screen instead of leaving it empty.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void liveStatusesAreListedNewestFirstWithThumbnailsAndReload() throws Exception {
        Host.addStatus("old.jpg", 1_700_000_000_000L);
        Host.addStatus("new.png", 1_700_000_900_000L);
        Host.addStatus("clip.mp4", 1_700_000_100_000L);
        Host.addStatus("notes.txt", 1_700_000_200_000L);
        // Two images, one video and a text file; the .txt must appear in neither tab.
        MainActivity activity = statuses();

        // Expects image tab 2 (old.jpg, new.png) and video tab 1 (clip.mp4).
        assertEquals(2, list(activity, 0).getAdapter().getItemCount());
        assertEquals(1, list(activity, 1).getAdapter().getItemCount());
        // Thumbnails decode asynchronously, so the test waits for all three drawables before
        // asserting them.
        Host.idleUntil(() -> tile(activity, 0, 0).getDrawable() != null && tile(activity, 0, 1).getDrawable() != null
                && tile(activity, 1, 0).getDrawable() != null);
        assertNotNull(tile(activity, 0, 0).getDrawable());
        assertNotNull(tile(activity, 0, 1).getDrawable());
        assertNotNull(tile(activity, 1, 0).getDrawable());
        // Newest first by timestamp: new.png (…900_000) comes before old.jpg (…000_000) even
        // though it was added later.
        assertTrue(path(tap(activity, 0, 0)).endsWith("new.png"));
        assertTrue(path(tap(activity, 0, 1)).endsWith("old.jpg"));
        assertEquals(View.GONE, nth(activity, R.id.not_status_found, 0).getVisibility());

        // A new status shows after the refresh button (images) and a swipe (videos).
        Host.addStatus("newest.jpg", 1_700_000_950_000L);
        Host.addStatus("clip2.mp4", 1_700_000_950_000L);
        // The image tab reloads through its refresh button and the video tab through a pull, so
        // both reload paths are covered.
        nth(activity, R.id.refresh, 0).performClick();
        swipeDown(nth(activity, R.id.swipeContainer, 1));
        settle(activity);
        // The video tab is waited on by item count, because settle only watches progress bars.
        Host.idleUntil(() -> list(activity, 1).getAdapter().getItemCount() == 2);
        // newest.jpg (…950_000) joins the two images, giving 3, and its newer time puts it first.
        assertEquals(3, list(activity, 0).getAdapter().getItemCount());
        assertTrue(path(tap(activity, 0, 0)).endsWith("newest.jpg"));
        assertEquals(2, list(activity, 1).getAdapter().getItemCount());
        // clip2.mp4 (…950_000) is newer than clip.mp4 (…100_000), so it is at position 0.
        assertTrue(path(tap(activity, 1, 0)).endsWith("clip2.mp4"));
    }

    @Test
    public void aRefreshDuringALoadStartsNoSecondLoadAndTheShownListWaitsForTheResult() throws Exception {
        Host.addStatus("a.jpg", 1_700_000_000_000L);
        Host.addStatus("b.mp4", 1_700_000_000_000L);
        MainActivity activity = statuses();
        // Loads are held only after the first screen has settled, so just the refresh-triggered
        // loads get queued.
        List<Runnable> loads = holdLoads();
        Host.addStatus("c.jpg", 1_700_000_100_000L);
        Host.addStatus("d.mp4", 1_700_000_100_000L);
        // The messaging app's refresh, then a swipe on each tab while those loads run.
        broadcast(R.string.refresh_status_intent);
        swipeDown(nth(activity, R.id.swipeContainer, 0));
        swipeDown(nth(activity, R.id.swipeContainer, 1));
        // The broadcast and both swipes all land before any queued load runs, which is the window
        // where a second load could start.
        runLoads(loads);
        // The grid shown meanwhile keeps its list until the load posts the new one.
        assertEquals(1, list(activity, 0).getAdapter().getItemCount());
        settle(activity);
        // settle delivers the posted results: a.jpg plus c.jpg and b.mp4 plus d.mp4 give 2 in each
        // tab.
        assertEquals(2, list(activity, 0).getAdapter().getItemCount());
        assertEquals(2, list(activity, 1).getAdapter().getItemCount());

        // A swipe while a new screen's first loads run, as in a new process (no adapter yet).
        ImagesFragment2.imageAdapter = null;
        VideosFragment.adapter = null;
        MainActivity again = Robolectric.buildActivity(MainActivity.class, activity.getIntent()).setup().get();
        swipeDown(nth(again, R.id.swipeContainer, 0));
        // The image tab is pulled and the video tab uses its refresh button, the reverse of the
        // first half.
        nth(again, R.id.refresh, 1).performClick();
        runLoads(loads);
        settle(again);
        assertEquals(2, list(again, 0).getAdapter().getItemCount());
        assertEquals(2, list(again, 1).getAdapter().getItemCount());
    }

    @Test
    public void everyNoticeOfDeletedVideosReloadsTheList() throws Exception {
        File first = Host.addStatus("a.mp4", 1_700_000_000_000L);
        File second = Host.addStatus("b.mp4", 1_700_000_000_000L);
        MainActivity activity = statuses();
        // Deleting one file per round, each followed by its own notice, shows that a second notice
        // reloads too, not just the first.
        for (File deleted : new File[]{first, second}) {
            deleted.delete();
            broadcast(R.string.intent_delete_videos);
            settle(activity);
        }
        // Both files are gone and both notices were handled, so the video tab ends empty.
        assertEquals(0, list(activity, 1).getAdapter().getItemCount());
    }

    @Test
    public void savedListsStartNoSecondLoadDuringALoad() throws Exception {
        // The status folder is granted first; the saved screen is opened only after that.
        pick(open("status"), Host.STATUSES_TREE);
        // The saved folder lives under DCIM in external storage. Files written there before the
        // screen opens become its initial content.
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Brightleaf Status Saver");
        saved.mkdirs();
        Files.write(new File(saved, "s.jpg").toPath(), new byte[]{1});
        Files.write(new File(saved, "v.mp4").toPath(), new byte[]{1});
        MainActivity activity = open("downloads");
        List<Runnable> loads = holdLoads();
        // These are written after loads are held, so they can appear only through the reloads
        // started below.
        Files.write(new File(saved, "t.jpg").toPath(), new byte[]{1});
        Files.write(new File(saved, "w.mp4").toPath(), new byte[]{1});
        // Refresh button then swipe on images, a save notice then swipe on videos.
        nth(activity, R.id.refresh, 0).performClick();
        swipeDown(nth(activity, R.id.swipeContainer, 0));
        // A save notice on videos counts as a reload trigger, just as the refresh button does on
        // images.
        broadcast(R.string.intent_file_saved_videos);
        swipeDown(nth(activity, R.id.swipeContainer, 1));
        runLoads(loads);
        // Unlike the live grid, the saved image grid is expected to show no items after the loads
        // run and before their posted results arrive.
        assertEquals(0, list(activity, 0).getAdapter().getItemCount());
        settle(activity);
        // s.jpg plus t.jpg, and v.mp4 plus w.mp4, give 2 in each saved tab.
        assertEquals(2, list(activity, 0).getAdapter().getItemCount());
        assertEquals(2, list(activity, 1).getAdapter().getItemCount());

        // A swipe while a new screen's first loads run, as in a new process (no adapter yet).
        ImagesFragment.currentAdapter = null;
        StatusVideosFragment.currentAdapter = null;
        MainActivity again = Robolectric.buildActivity(MainActivity.class, activity.getIntent()).setup().get();
        swipeDown(nth(again, R.id.swipeContainer, 0));
        swipeDown(nth(again, R.id.swipeContainer, 1));
        runLoads(loads);
        settle(again);
        assertEquals(2, list(again, 0).getAdapter().getItemCount());
        assertEquals(2, list(again, 1).getAdapter().getItemCount());
    }

    @Test
    public void closedScreensNoLongerReactToBroadcasts() throws Exception {
        // The executor is held from the start, so neither screen's loads run until the loop below.
        List<Runnable> loads = holdLoads();
        ActivityController<MainActivity> live = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("status", "status")).setup();
        Host.answerPicker(live.get(), Host.STATUSES_TREE);
        ActivityController<MainActivity> saved = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("status", "downloads")).setup();
        // Three rounds of running the queue and idling let loads that start further loads finish
        // before the adapters are recorded.
        for (int round = 0; round < 3; round++) {
            runLoads(loads);
            Host.idle(1000);
        }
        // Each list keeps the adapter it had when its screen closed.
        RecyclerView[] lists = {list(live.get(), 0), list(live.get(), 1), list(saved.get(), 0), list(saved.get(), 1)};
        // assertArrayEquals compares element by element, so each list must still hold the adapter
        // recorded here.
        Object[] adapters = {lists[0].getAdapter(), lists[1].getAdapter(), lists[2].getAdapter(), lists[3].getAdapter()};
        // Both screens are destroyed before any broadcast, so their receivers must no longer act.
        live.destroy();
        saved.destroy();
        // All five actions the screens listen for are sent, and any loads they queue are run, so a
        // late reaction would swap an adapter.
        for (int action : new int[]{R.string.refresh_status_intent, R.string.intent_delete_images, R.string.intent_delete_videos,
                R.string.intent_file_saved_images, R.string.intent_file_saved_videos}) {
            broadcast(action);
        }
        runLoads(loads);
        Host.idle(1000);
        assertArrayEquals(adapters, new Object[]{lists[0].getAdapter(), lists[1].getAdapter(), lists[2].getAdapter(), lists[3].getAdapter()});
    }

    @Test
    public void anEmptyStatusFolderShowsTheEmptyView() throws Exception {
        // Called only for its side effect, with no status added, so the granted folder has no
        // files.
        Host.statuses();
        MainActivity activity = statuses();

        assertEquals(0, list(activity, 0).getAdapter().getItemCount());
        // Each pager shows its own empty view, so both index 0 and index 1 must be visible.
        assertEquals(View.VISIBLE, nth(activity, R.id.not_status_found, 0).getVisibility());
        assertEquals(View.VISIBLE, nth(activity, R.id.not_status_found, 1).getVisibility());
    }

    @Test
    public void tappingAStatusOpensTheViewerAfterAnAdAttemptOnEveryThirdTap() throws Exception {
        Host.addStatus("a.jpg", 1_700_000_000_000L);
        Host.addStatus("b.mp4", 1_700_000_000_000L);
        MainActivity activity = statuses();

        for (int tapNo = 1; tapNo <= 7; tapNo++) {
            int loads = InterstitialAd.getLoadCountForTest();
            // Odd tap numbers use tab 1 (b.mp4) and even ones tab 0 (a.jpg), so images and videos
            // take turns.
            assertTrue(path(tap(activity, tapNo % 2, 0)).endsWith(tapNo % 2 == 0 ? "a.jpg" : "b.mp4"));
            // Measures the ad load count before and after each tap. Taps 1, 4 and 7 (tapNo % 3 ==
            // 1) must add exactly one load, and every other tap none.
            assertEquals("tap " + tapNo, tapNo % 3 == 1 ? 1 : 0, InterstitialAd.getLoadCountForTest() - loads);
        }

        tile(activity, 0, 0).performClick();
        // The image viewer is followed and shown, then the test waits for its decoded picture.
        Activity image = Host.followStarted(activity);
        Host.idleUntil(() -> ((ImageView) image.findViewById(R.id.main_imageview)).getDrawable() != null);
        assertNotNull(((ImageView) image.findViewById(R.id.main_imageview)).getDrawable());

        // The video viewer is built from the very intent the tap produced, so the path it plays is
        // the tapped file's.
        ActivityController<Videos_Detials> video = Robolectric.buildActivity(Videos_Detials.class, tap(activity, 1, 0)).setup();
        VideoView videoView = video.get().findViewById(R.id.video_view);
        ShadowVideoView shadow = shadowOf(videoView);
        assertEquals(View.VISIBLE, videoView.getVisibility());
        assertTrue(shadow.getVideoURIString().endsWith("b.mp4"));
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        videoView.seekTo(4200);
        // Pausing the activity must also pause the video.
        video.pause();
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        // The seek to 0 before resume must lose to the position the screen kept at pause, so
        // playback resumes at 4200 ms.
        videoView.seekTo(0);
        video.resume();
        assertEquals(4200, videoView.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }

    @Test
    public void savedMediaAreListedAndEmptyTextsShowWhenNone() throws Exception {
        pick(open("status"), Host.STATUSES_TREE);
        MainActivity empty = open("downloads");
        // With no saved files, the saved screen shows its own title and the empty-images text, and
        // both empty views are visible.
        assertEquals(empty.getString(R.string.downloaded_media), ((TextView) empty.findViewById(R.id.title_txtview)).getText().toString());
        assertEquals(empty.getString(R.string.no_donwloaded_iamges_found), ((TextView) nth(empty, R.id.images_not_found, 0)).getText().toString());
        assertEquals(View.VISIBLE, nth(empty, R.id.not_status_found, 0).getVisibility());
        assertEquals(View.VISIBLE, nth(empty, R.id.not_status_found, 1).getVisibility());

        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Brightleaf Status Saver");
        saved.mkdirs();
        Files.write(new File(saved, "s.jpg").toPath(), new byte[]{1});
        Files.write(new File(saved, "v.mp4").toPath(), new byte[]{1});
        // A new screen is opened after the files are written, so its first load finds one image
        // and one video.
        MainActivity activity = open("downloads");
        assertEquals(1, list(activity, 0).getAdapter().getItemCount());
        assertEquals(1, list(activity, 1).getAdapter().getItemCount());
        Host.idleUntil(() -> tile(activity, 0, 0).getDrawable() != null);
        assertNotNull(tile(activity, 0, 0).getDrawable());
        assertEquals(View.GONE, nth(activity, R.id.not_status_found, 0).getVisibility());
    }
}
