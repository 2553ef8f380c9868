/*
 * Checks the storage rules that status notices and saving depend on. Recorder subclasses
 * FileWatcher and collects each event it is handed as "event path". Because those events come from
 * the file observer's own thread, await polls until the expected count arrives. The first test
 * registers several watchers on one folder and checks that only create and move events get
 * through, and only to watchers that are still running. The second test checks where
 * StatusFileUtils copies land, and that a missing source throws without leaving a file behind.
 */
package com.pelrara.StatusSaver.forWhatsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;

import com.pelrara.StatusSaver.forWhatsapp.storage.FileWatcher;
import com.pelrara.StatusSaver.forWhatsapp.storage.PrefsHelper;
import com.pelrara.StatusSaver.forWhatsapp.storage.StatusFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Rules that status notices and saving rest on: FileWatcher's shared observer and filter, StatusFileUtils copies. */
@RunWith(RobolectricTestRunner.class)
public class StorageRulesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /** Records the events it is given, as "event name". */
    private static class Recorder extends FileWatcher {
        /**
         * Copy-on-write because the observer thread adds events while the test thread reads the
         * size.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        Recorder(File dir, int mask) {
            super(dir.getPath(), mask);
        }

        @Override
        public void onFileEvent(int event, String filePath) {
            // Stores the event code and path together, so tests compare against strings like
            // CREATE + " a.jpg".
            events.add(event + " " + filePath);
        }
    }

    /** Waits until the recorder got the given number of events from the file observer's thread. */
    private static void await(Recorder recorder, int count) throws InterruptedException {
        // Polls at most 100 times 20 ms, about two seconds, then asserts the exact count, so extra
        // events also fail.
        for (int i = 0; i < 100 && recorder.events.size() < count; i++) {
            Thread.sleep(20);
        }
        assertEquals(count, recorder.events.size());
    }

    @Test
    public void watchersOfOneFolderShareOneObserverThatPassesOnlyCreateAndMove() throws Exception {
        File dir = Host.statuses();
        Recorder first = new Recorder(dir, FileObserver.ALL_EVENTS);
        Recorder second = new Recorder(dir, FileObserver.ALL_EVENTS);
        // A watcher asking only for DELETE must get nothing, since deletes are never passed on.
        Recorder deletes = new Recorder(dir, FileObserver.DELETE);
        first.startWatching();
        second.startWatching();
        deletes.startWatching();

        Files.write(new File(dir, "a.jpg").toPath(), new byte[]{1});
        await(first, 1);
        await(second, 1);
        // The path comes back relative to the folder, as the bare name a.jpg.
        assertEquals(FileObserver.CREATE + " a.jpg", second.events.get(0));

        // Stopping one watcher must not stop the others on the same folder.
        first.stopWatching();
        new File(dir, "a.jpg").delete();
        Files.write(new File(dir, "b.mp4").toPath(), new byte[]{1});
        await(second, 2);
        // The a.jpg delete in between is not delivered, so second's next event is the create of
        // b.mp4.
        assertEquals(FileObserver.CREATE + " b.mp4", second.events.get(1));
        assertEquals(1, first.events.size());
        assertEquals(0, deletes.events.size());
    }

    @Test
    public void copiesLandInTheSaveFolders() throws Exception {
        File status = Host.addStatus("a.jpg", 1);
        StatusFileUtils.saveStatus(app, Uri.fromFile(status).toString());
        File saved = new File(app.getExternalFilesDir(Environment.DIRECTORY_DCIM), "Brightleaf Status Saver/a.jpg");
        // The copy must hold the status file's bytes {1, 2, 3} under the app's DCIM files folder,
        // in a subfolder, with the same name.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved.toPath()));
        String gone = Uri.fromFile(new File(Host.statuses(), "gone.jpg")).toString();
        // A source that does not exist throws FileNotFoundException, and no file of that name is
        // created in the save folder.
        assertThrows(FileNotFoundException.class, () -> StatusFileUtils.saveStatus(app, gone));
        assertFalse(new File(saved.getParentFile(), "gone.jpg").exists());

        File storage = Environment.getExternalStorageDirectory();
        StatusFileUtils.copyToBusiness(status, app);
        // With the business preference unset, copyToBusiness writes to "Status Saver" at the root
        // of external storage.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(storage, "Status Saver/a.jpg").toPath()));
        // Setting wa_business_pref to true moves later copies into the business subfolder.
        PrefsHelper.getInstance().writeBoolean(app.getString(R.string.wa_business_pref), true, app);
        StatusFileUtils.copyToBusiness(status, app);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(storage, "Status Saver/business/a.jpg").toPath()));
    }
}
