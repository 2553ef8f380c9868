/*
 * Checks the background service that watches the statuses folder: when it gets started, what it
 * posts for each file moved in, and where tapping a notice leads. startRequested takes the next
 * service start the app queued and builds the service from it, so each call checks a fresh
 * request. report feeds events straight into the service's observer, reached by reflection,
 * because the shadow observer never delivers MOVED_TO. Notice id 3 carries the video notice and id
 * 4 the image notice, and tabOpenedBy follows a tap to the tab it selects.
 */
package com.pelrara.StatusSaver.forWhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.FileObserver;

import com.google.android.material.tabs.TabLayout;
import com.pelrara.StatusSaver.forWhatsapp.Activities.MainActivity_Drawer;
import com.pelrara.StatusSaver.forWhatsapp.Activities.New_Splash_Act;
import com.pelrara.StatusSaver.forWhatsapp.Service.FileSystemObserverService;
import com.pelrara.StatusSaver.forWhatsapp.Service.JobSchedulaer;
import com.pelrara.StatusSaver.forWhatsapp.storage.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The service that watches .Statuses and posts a notice for each new status. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private Application app;
    private NotificationManager notices;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Host.statuses();
        app = RuntimeEnvironment.getApplication();
        notices = app.getSystemService(NotificationManager.class);
    }

    /** Builds the service the app asked to start, as Android would. */
    private FileSystemObserverService startRequested() {
        // Reading the next started service also removes it from the queue, so a second call needs
        // a second request.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(FileSystemObserverService.class.getName(), start.getComponent().getClassName());
        // create followed by startCommand runs the service the way Android would after a start
        // request.
        return Robolectric.buildService(FileSystemObserverService.class, start).create().startCommand(0, 1).get();
    }

    /** Reports to the service's observer what the kernel reports (Robolectric's FileObserver never sends MOVED_TO). */
    private static void report(FileSystemObserverService service, int event, String name) {
        // The observer sits inside the service's field named watcher, and both field names must
        // match the service or the lookup fails.
        FileObserver observer = ReflectionHelpers.getField(ReflectionHelpers.getField(service, "watcher"), "observer");
        observer.onEvent(event, name);
    }

    private String text(int id) {
        Notification notice = shadowOf(notices).getNotification(id);
        // Gives null when no notice with that id is posted, so tests can check that one is absent.
        return notice == null ? null : shadowOf(notice).getContentText().toString();
    }

    /** Taps notice id, as the user would, and gives the tab that the opened screen shows. */
    private int tabOpenedBy(int id) throws Exception {
        shadowOf(notices).getNotification(id).contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity_Drawer.class.getName(), tapped.getComponent().getClassName());
        // The tapped intent opens the drawer, which forwards to the main screen, and that screen
        // needs the storage dialog answered before its tabs load.
        Activity main = Host.followStarted(Robolectric.buildActivity(MainActivity_Drawer.class, tapped).setup().get());
        Host.idle(300);
        Host.answerPicker(main, Host.STATUSES_TREE);
        Host.idle(500);
        TabLayout tabs = main.findViewById(R.id.viewpager).findViewById(R.id.tablayout);
        return tabs.getSelectedTabPosition();
    }

    @Test
    public void eachNewStatusNoticeOpensItsOwnTab() throws Exception {
        Robolectric.buildActivity(New_Splash_Act.class).setup();
        FileSystemObserverService service = startRequested();
        // On start the service goes foreground with a notice telling the user they will hear of
        // new statuses.
        assertEquals(app.getString(R.string.you_will_be_notify_when_status_avalible),
                shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText());

        Host.addStatus("a.jpg", 1);
        report(service, FileObserver.MOVED_TO, "a.jpg");
        Host.addStatus("b.mp4", 2);
        report(service, FileObserver.MOVED_TO, "b.mp4");
        // An image was reported first and a video second, and id 3 holds the video text.
        assertEquals(app.getString(R.string.video_status_availible_please_check), text(3));

        // The image notice, id 4, opens tab 0, and the video notice, id 3, opens tab 1.
        assertEquals(0, tabOpenedBy(4));
        assertEquals(1, tabOpenedBy(3));
    }

    @Test
    public void serviceStartsOnlyWhenNoticesAreOn() throws Exception {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // With the notice preference unset, a boot broadcast queues no service start.
        app.sendBroadcast(boot);
        Host.idle(100);
        assertNull(shadowOf(app).getNextStartedService());

        PrefsHelper.getInstance().writeBoolean(app.getString(R.string.show_notification_pref), true, app);
        app.sendBroadcast(boot);
        Host.idle(100);
        // Once the preference is on, the same boot broadcast queues a start of the observer
        // service.
        startRequested();

        // The splash screen queues another start and schedules job 0, whose service is
        // JobSchedulaer.
        Robolectric.buildActivity(New_Splash_Act.class).setup();
        startRequested();
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(0);
        assertEquals(JobSchedulaer.class.getName(), job.getService().getClassName());
        // onStartJob returns false, yet it still asks for the service start that is taken next.
        assertFalse(Robolectric.buildService(JobSchedulaer.class).create().get().onStartJob(null));
        startRequested();

        // With the preference turned off, the splash screen queues no start at all.
        PrefsHelper.getInstance().writeBoolean(app.getString(R.string.show_notification_pref), false, app);
        Robolectric.buildActivity(New_Splash_Act.class).setup();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void onlyMediaMovedInGivesNotices() throws Exception {
        Robolectric.buildActivity(New_Splash_Act.class).setup();
        FileSystemObserverService service = startRequested();
        // Neither a CREATE event nor a MOVED_TO of a non-media name adds a notice; the one notice
        // counted is the foreground one.
        report(service, FileObserver.CREATE, "a.jpg");
        report(service, FileObserver.MOVED_TO, ".probe");
        assertEquals(1, shadowOf(notices).size());

        report(service, FileObserver.MOVED_TO, "a.jpg");
        // An image moved in posts id 4 and leaves the video id 3 absent.
        assertEquals(app.getString(R.string.image_status_availible_please_check), text(4));
        assertNull(text(3));
        // The saved tap intent marks the image case through the is_image_intent extra.
        Intent tap = shadowOf(shadowOf(notices).getNotification(4).contentIntent).getSavedIntent();
        assertTrue(tap.getBooleanExtra(app.getString(R.string.is_image_intent), false));
        // Posting notices does not make the service stop itself.
        assertFalse(shadowOf(service).isStoppedBySelf());
    }
}
