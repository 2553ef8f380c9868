/*
 * Drives the live status screen and the saved-media screen to check saving into the gallery
 * folder, multi-select, sharing, setting as status and deleting. statuses builds the live screen
 * and answers the folder picker with a given tree, while savedScreen builds the downloads page,
 * which needs no picker. Both screens nest an images-and-videos pager inside an outer pager. The
 * tabs, grid and tile helpers walk that nesting to reach a tile by tab and index. Most taps go
 * through click, which drains the main looper so posted work finishes before the next check.
 */
package com.pelrara.StatusSaver.forWhatsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelrara.StatusSaver.forWhatsapp.storage.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Saving, selecting, sharing, setting as and deleting statuses. */
@RunWith(RobolectricTestRunner.class)
public class SelectionTest {
    /**
     * Folder of the business app's statuses under external storage; the business test grants this
     * tree instead of Host.STATUSES_TREE.
     */
    private static final String BUSINESS = "Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses";
    /**
     * Where saved statuses land; business saves go to this same path with " WB" appended instead.
     */
    private final File gallery = new File(Environment.getExternalStorageDirectory(), "DCIM/Brightleaf Status Saver");

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void savesSelectedStatusesIntoTheGallery() throws Exception {
        // b.jpg gets the larger second argument, and the grid lists it first, so tile 0 is b.jpg
        // and tile 1 is a.jpg.
        Host.addStatus("a.jpg", 1700000001000L);
        Host.addStatus("b.jpg", 1700000002000L);
        MainActivity main = statuses(Host.STATUSES_TREE);
        longPress(tile(main, 0, 0));
        click(tile(main, 0, 1));
        click(main.findViewById(R.id.download_selected));
        Host.idle(300);
        assertEquals(text(R.string.saved_in_gallery), ShadowToast.getTextOfLatestToast());
        // Saving ends the selection, so the title returns to the plain view-status text.
        assertEquals(text(R.string.view_status), title(main));
        String[] names = gallery.list();
        Arrays.sort(names);
        // Only the endings are checked, so saved names may carry a prefix as long as they end with
        // the source names.
        assertTrue(names.length == 2 && names[0].endsWith("a.jpg") && names[1].endsWith("b.jpg"));
        // A fresh saved screen reads the gallery folder, so both copies appear in its images tab.
        assertEquals(2, grid(savedScreen(), 0).getAdapter().getItemCount());
    }

    @Test
    public void viewerSavesAndTheOpenSavedScreenShowsIt() throws Exception {
        Host.addStatus("a.jpg", 1700000001000L);
        Host.addStatus("c.mp4", 1700000003000L);
        MainActivity main = statuses(Host.STATUSES_TREE);
        // The saved screen is built before anything is saved, and its grids must update while it
        // stays open.
        MainActivity saved = savedScreen();
        assertEquals(0, grid(saved, 1).getAdapter().getItemCount());
        // Saves the image from its viewer; the next open switches to the videos tab before
        // tapping.
        open(main, 0, 0).findViewById(R.id.download).performClick();
        Activity viewer = open(main, 1, 0);
        viewer.findViewById(R.id.download).performClick();
        Host.idle(1500);
        assertEquals(text(R.string.status_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid(saved, 0).getAdapter().getItemCount());
        assertEquals(1, grid(saved, 1).getAdapter().getItemCount());
        File copy = new File(gallery, new File(status("c.mp4").toString()).getName());
        // The copy is three bytes long, the size this test expects of the source video.
        assertEquals(3, copy.length());
        // a status saved before is not written again
        Files.write(copy.toPath(), new byte[]{9});
        viewer.findViewById(R.id.download).performClick();
        // Length stays 1, so the second save left the altered copy in place rather than copying
        // over it.
        assertEquals(1, copy.length());
    }

    @Test
    public void aSaveThatFailsIsNotReportedAsSaved() throws Exception {
        Host.addStatus("c.mp4", 1700000003000L);
        MainActivity main = statuses(Host.STATUSES_TREE);
        // The viewer is opened and the tile long-pressed while the file still exists, so both save
        // paths refer to it when it disappears.
        Activity viewer = open(main, 1, 0);
        longPress(tile(main, 1, 0));
        // the status vanishes from the messaging app's folder before the taps on download
        new File(Host.statuses(), "c.mp4").delete();
        viewer.findViewById(R.id.download).performClick();
        // A failed copy gives the generic error toast, never a saved toast.
        assertEquals(text(R.string.opps_somthing_went_wrong), ShadowToast.getTextOfLatestToast());
        click(main.findViewById(R.id.download_selected));
        assertEquals(text(R.string.opps_somthing_went_wrong), ShadowToast.getTextOfLatestToast());
        // Nothing reached the gallery, whether or not the folder itself was created.
        assertFalse(gallery.exists() && gallery.list().length > 0);
    }

    @Test
    public void businessAppSavesIntoItsOwnFolder() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), BUSINESS);
        dir.mkdirs();
        Files.write(new File(dir, "v.mp4").toPath(), new byte[]{1, 2, 3});
        // With the business preference on, saves target the " WB" folder.
        PrefsHelper.getInstance().writeBoolean(text(R.string.wa_business_pref), true, RuntimeEnvironment.getApplication());
        // The tree uses the same external storage provider authority but points at the business
        // folder.
        MainActivity main = statuses(DocumentsContract.buildTreeDocumentUri(host.ExternalStorageProvider.AUTHORITY, "primary:" + BUSINESS));
        showTab(main, 1);
        longPress(tile(main, 1, 0));
        click(main.findViewById(R.id.download_selected));
        Host.idle(300);
        assertEquals(text(R.string.video_saved_gallery), ShadowToast.getTextOfLatestToast());
        // A business save never creates the regular gallery folder.
        assertFalse(gallery.exists());
        assertTrue(new File(gallery.getPath() + " WB").list()[0].endsWith("v.mp4"));
        assertEquals(1, grid(savedScreen(), 1).getAdapter().getItemCount());
    }

    @Test
    public void selectionFollowsLongPressTapsSelectAllAndBack() throws Exception {
        Host.addStatus("a.jpg", 1700000001000L);
        Host.addStatus("b.jpg", 1700000002000L);
        Host.addStatus("c.jpg", 1700000003000L);
        MainActivity main = statuses(Host.STATUSES_TREE);
        longPress(tile(main, 0, 0));
        // A long press starts selection with the pressed tile already counted.
        assertEquals(text(R.string.selected) + "(1)", title(main));
        assertSelectionRow(main, true, R.id.download_selected);
        click(tile(main, 0, 1));
        assertEquals(text(R.string.selected) + "(2)", title(main));
        // During selection a tap toggles a tile, so a second tap on tile 1 takes it out again.
        click(tile(main, 0, 1));
        assertEquals(text(R.string.selected) + "(1)", title(main));
        // Back while selecting clears the selection instead of closing the screen.
        main.onBackPressed();
        idle();
        assertFalse(main.isFinishing());
        assertEquals(text(R.string.view_status), title(main));
        assertSelectionRow(main, false, R.id.download_selected);
        // a new selection after back starts empty: select-all counts every status once
        longPress(tile(main, 0, 1));
        click(main.findViewById(R.id.selec_all));
        assertEquals(text(R.string.selected) + "(3)", title(main));
        // A second select-all clears the whole selection and leaves selection mode.
        click(main.findViewById(R.id.selec_all));
        assertEquals(text(R.string.view_status), title(main));
        assertSelectionRow(main, false, R.id.download_selected);
    }

    @Test
    public void shareSendsTheChosenFiles() throws Exception {
        Host.addStatus("a.jpg", 1700000001000L);
        Host.addStatus("b.jpg", 1700000002000L);
        MainActivity main = statuses(Host.STATUSES_TREE);
        longPress(tile(main, 0, 0));
        click(tile(main, 0, 1));
        click(main.findViewById(R.id.share_selected));
        // Share goes through a chooser, and chosen unwraps the SEND_MULTIPLE inside it.
        Intent send = chosen(main);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Streams come in the order the tiles were picked, and tile 0 is b.jpg, so b.jpg comes
        // first.
        assertEquals(Arrays.asList(status("b.jpg"), status("a.jpg")), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // Sharing also ends the selection.
        assertEquals(text(R.string.view_status), title(main));

        Activity viewer = open(main, 0, 1);
        viewer.findViewById(R.id.share).performClick();
        send = chosen(viewer);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // From a viewer, share sends one document URI with plain SEND.
        assertEquals(status("a.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsStatusAndSetAs() throws Exception {
        Host.addStatus("a.jpg", 1700000001000L);
        Host.addStatus("c.mp4", 1700000003000L);
        MainActivity main = statuses(Host.STATUSES_TREE);
        longPress(tile(main, 0, 0));
        click(main.findViewById(R.id.set_as_status_layout));
        Intent send = chosen(main);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Set as status targets the regular messaging package by name.
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Arrays.asList(status("a.jpg")), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        Activity viewer = open(main, 0, 0);
        viewer.findViewById(R.id.set_as).performClick();
        Intent attach = chosen(viewer);
        // For an image, set as offers a chooser of apps to attach the picture to.
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(status("a.jpg"), attach.getData());
        // a video goes to the messaging app itself
        viewer = open(main, 1, 0);
        viewer.findViewById(R.id.set_as).performClick();
        // No chooser here: the started intent is the SEND itself.
        send = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(status("c.mp4"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void videosAreSentAsVideos() throws Exception {
        Host.addStatus("c.mp4", 1700000003000L);
        MainActivity main = statuses(Host.STATUSES_TREE);
        showTab(main, 1);
        longPress(tile(main, 1, 0));
        click(main.findViewById(R.id.share_selected));
        assertEquals("video/*", chosen(main).getType());
        // The share ended the earlier selection, so a new long press is needed to select again.
        longPress(tile(main, 1, 0));
        click(main.findViewById(R.id.set_as_status_layout));
        assertEquals("video/*", chosen(main).getType());
        Activity viewer = open(main, 1, 0);
        viewer.findViewById(R.id.share).performClick();
        assertEquals("video/*", chosen(viewer).getType());
    }

    @Test
    public void aClosedScreenNoLongerHandlesTheSelectionBroadcast() throws Exception {
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("status", "status")).setup();
        Host.answerPicker(closed.get(), Host.STATUSES_TREE);
        Host.idle(2000);
        closed.pause().stop().destroy();
        // a status list still loading when the screen closed ends with the count broadcast
        MainActivity.selectedCount = 1;
        // selectedCount is static and outlives the screen, so a receiver still listening would
        // turn this 1 into a selected title.
        LocalBroadcastManager.getInstance(closed.get()).sendBroadcast(new Intent("Msg"));
        idle();
        // The title stays on view status, so the broadcast sent after destroy was not handled.
        assertEquals(text(R.string.view_status), title(closed.get()));
    }

    @Test
    public void viewerDeletesASavedImage() throws Exception {
        // Builds and grants the live screen first; the returned screen is not used.
        statuses(Host.STATUSES_TREE);
        File saved = save("x.jpg");
        MainActivity screen = savedScreen();
        Activity viewer = open(screen, 0, 0);
        // A saved item's viewer hides download1.
        assertEquals(View.GONE, viewer.findViewById(R.id.download1).getVisibility());
        viewer.findViewById(R.id.delete).performClick();
        // In this dialog cancel_button is the confirming button, labelled yes as the next test
        // shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        Host.idle(1500);
        assertFalse(saved.exists());
        assertEquals(text(R.string.image_deleted), ShadowToast.getTextOfLatestToast());
        // Deleting closes the viewer and empties the images tab of the saved screen that is still
        // open.
        assertTrue(viewer.isFinishing());
        assertEquals(0, grid(screen, 0).getAdapter().getItemCount());
    }

    @Test
    public void deletesSelectedSavedVideosAfterYes() throws Exception {
        statuses(Host.STATUSES_TREE);
        File saved = save("z.mp4");
        MainActivity screen = savedScreen();
        showTab(screen, 1);
        longPress(tile(screen, 1, 0));
        assertSelectionRow(screen, true, R.id.delete_selected);
        click(screen.findViewById(R.id.delete_selected));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // confirm_button is labelled no, and pressing it keeps the file.
        assertEquals(text(R.string.no), ((TextView) confirm.findViewById(R.id.confirm_button)).getText().toString());
        confirm.findViewById(R.id.confirm_button).performClick();
        Host.idle(500);
        assertTrue(saved.exists());
        click(screen.findViewById(R.id.delete_selected));
        Dialog yes = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.yes), ((TextView) yes.findViewById(R.id.cancel_button)).getText().toString());
        yes.findViewById(R.id.cancel_button).performClick();
        Host.idle(1500);
        assertFalse(saved.exists());
        assertEquals(text(R.string.selected_file_delted), ShadowToast.getTextOfLatestToast());
        assertEquals(0, grid(screen, 1).getAdapter().getItemCount());
        // After the delete the selection ends and the title returns to the downloaded-media text.
        assertEquals(text(R.string.downloaded_media), title(screen));
    }

    /** The live status screen, granted the given folder the way the host's picker answers. */
    private static MainActivity statuses(Uri tree) {
        // The "status" extra opens the live statuses page, and the long idle lets the listing
        // load.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("status", "status")).setup().get();
        Host.answerPicker(main, tree);
        Host.idle(2000);
        return main;
    }

    private static MainActivity savedScreen() {
        // The "downloads" extra opens the saved page, which lists the gallery folder, so no picker
        // answer is needed.
        MainActivity saved = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("status", "downloads")).setup().get();
        Host.idle(2000);
        return saved;
    }

    /** A file saved earlier into the gallery folder. */
    private File save(String name) throws Exception {
        // mkdirs creates the folder tree when absent, and the written file holds three bytes.
        gallery.mkdirs();
        return Files.write(new File(gallery, name).toPath(), new byte[]{1, 2, 3}).toFile();
    }

    /** The images (0) / videos (1) pager inside the screen's visible pager. */
    private static ViewPager tabs(Activity screen) {
        ViewPager outer = screen.findViewById(R.id.viewpager);
        // The live screen fills viewpager and the saved screen fills viewpager_for_downloaded; the
        // one with an adapter is the one in use.
        if (outer.getAdapter() == null) {
            outer = screen.findViewById(R.id.viewpager_for_downloaded);
        }
        // The inner images/videos pager sits inside the outer pager's first page.
        return ((ViewGroup) outer.getChildAt(0)).findViewById(R.id.viewpager);
    }

    private static void showTab(Activity screen, int tab) {
        tabs(screen).setCurrentItem(tab);
        Host.idle(300);
    }

    private static RecyclerView grid(Activity screen, int tab) {
        // Indexing by tab relies on the inner pager holding both pages as children in order, since
        // ViewPager keeps the neighbouring page alive by default.
        return ((ViewGroup) tabs(screen).getChildAt(tab)).findViewById(R.id.recyclerView);
    }

    private static View tile(Activity screen, int tab, int index) {
        // Only laid-out rows are children, so the index counts visible tiles from the top.
        return grid(screen, tab).getChildAt(index).findViewById(R.id.imageView);
    }

    /** Taps a tile and builds the viewer it starts. */
    private static Activity open(Activity screen, int tab, int index) throws Exception {
        // Tiles on the other tab may not be laid out yet, so that tab is shown first.
        if (tabs(screen).getCurrentItem() != tab) {
            showTab(screen, tab);
        }
        click(tile(screen, tab, index));
        return Host.followStarted(screen);
    }

    /** A long press, then the click Android sends on release since the app's handler returns false. */
    private static void longPress(View view) {
        view.performLongClick();
        click(view);
    }

    private static void click(View view) {
        view.performClick();
        // Idling the main looper runs whatever the click posted before the caller checks state.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent inside the chooser the activity started last. */
    private static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Fails if the activity started anything other than a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertSelectionRow(Activity screen, boolean selecting, int shownButton) {
        int[] ids = {R.id.options_layout1, R.id.check_all_layout, shownButton};
        // Selecting hides the options row and shows check-all, and not selecting does the reverse;
        // the given button is shown in both states.
        int[] want = selecting ? new int[]{View.GONE, View.VISIBLE, View.VISIBLE} : new int[]{View.VISIBLE, View.GONE, View.VISIBLE};
        int[] seen = new int[3];
        for (int i = 0; i < 3; i++) {
            seen[i] = screen.findViewById(ids[i]).getVisibility();
        }
        assertArrayEquals(want, seen);
        // The other action button stays hidden in both states: the live screen shows download and
        // the saved screen shows delete.
        int other = shownButton == R.id.download_selected ? R.id.delete_selected : R.id.download_selected;
        assertEquals(View.GONE, screen.findViewById(other).getVisibility());
    }

    private static Uri status(String name) {
        // Builds the same document URI the app sends for a status under the granted tree, so it
        // compares directly with sent streams.
        return DocumentsContract.buildDocumentUriUsingTree(Host.STATUSES_TREE, "primary:" + Host.STATUSES + "/" + name);
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title_txtview)).getText().toString();
    }

    private static String text(int id) {
        // Reads the string resource, so asserts follow whatever text the app's resources hold.
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
