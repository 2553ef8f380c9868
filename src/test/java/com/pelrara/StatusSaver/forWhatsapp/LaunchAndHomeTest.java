/*
 * Runs the app's entry screens on Robolectric and checks what they show and where they navigate.
 * Each test starts from Host.setUp with the push fields cleared and builds activities through
 * start. It then taps views, advances the looper with Host.idle, and reads the next started
 * intent, stored preferences, locale, toasts or dialogs. The flows covered are splash to language
 * or home, the language list and its locale, the home buttons and drawer, the messaging-app
 * choice, help, exit, in-app update, the privacy policy and push setup.
 */
package com.pelrara.StatusSaver.forWhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.onesignal.OneSignal;
import com.pelrara.StatusSaver.forWhatsapp.Activities.ExitActivity;
import com.pelrara.StatusSaver.forWhatsapp.Activities.How_to_use;
import com.pelrara.StatusSaver.forWhatsapp.Activities.LangAct;
import com.pelrara.StatusSaver.forWhatsapp.Activities.MainActivity_Drawer;
import com.pelrara.StatusSaver.forWhatsapp.Activities.New_Splash_Act;
import com.pelrara.StatusSaver.forWhatsapp.Activities.Privacy_policy;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Splash, language, home screen and drawer, messaging app, help, exit, update, policy, push. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndHomeTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // The push SDK keeps appId and context in statics; clearing them means
        // homeScreenInitialisesPush only sees values set by this test's activity.
        OneSignal.appId = null;
        OneSignal.context = null;
        app = RuntimeEnvironment.getApplication();
    }

    private static <T extends Activity> T start(Class<T> type) {
        // Uses an explicit intent naming the class, and setup runs create through resume, so views
        // are laid out and visible when the activity is returned.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private String pref(int key) {
        // getAll().get gives null for a missing key, and + "" turns that into "null". Any stored
        // type can then be compared as a string, such as "true" for a boolean.
        return app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE).getAll()
                .get(app.getString(key)) + "";
    }

    private static Intent next(Activity activity) {
        // Each call pops one started intent, so calls must come in the order the activities were
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Activity from, Class<?> type, String status) {
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // A null status checks that no status extra was sent.
        assertEquals(status, intent.getStringExtra("status"));
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // 300 ms of looper time lets delayed posts from click handlers run before the assertions.
        Host.idle(300);
    }

    @Test
    public void launchShowsStartAfterAdPreloadThenLanguageFirstAndHomeLater() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String entry = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        // The launcher query confirms that New_Splash_Act is the launcher entry point.
        assertEquals(New_Splash_Act.class.getName(), entry);
        ActivityController<New_Splash_Act> controller = Robolectric.buildActivity(New_Splash_Act.class, launcher).create();
        New_Splash_Act splash = controller.get();
        View letsStart = splash.findViewById(R.id.lets_start);
        ProgressBar progress = splash.findViewById(R.id.progrezzbars);
        // create alone leaves the start button hidden; after resume and 1.1 s of looper time it
        // must be visible.
        assertEquals(View.GONE, letsStart.getVisibility());
        controller.start().resume().visible();
        Host.idle(1100);
        assertEquals(View.VISIBLE, letsStart.getVisibility());
        // Polls up to 50 steps of 100 ms for the progress bar to move past zero.
        for (int i = 0; i < 50 && progress.getProgress() == 0; i++) {
            Host.idle(100);
        }
        assertTrue(progress.getProgress() > 0);
        letsStart.performClick();
        // The first launch goes to the language choice and finishes the splash.
        assertEquals(LangAct.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A second splash in the same test opens home instead, so state kept from the first launch
        // changes the route.
        New_Splash_Act again = start(New_Splash_Act.class);
        again.findViewById(R.id.lets_start).performClick();
        assertEquals(MainActivity_Drawer.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void chooseLanguageMovesCheckStoresChoiceAndOpensHome() throws Exception {
        LangAct lang = start(LangAct.class);
        ListView list = lang.findViewById(R.id.listview);
        // Thirteen languages, and each row must carry a flag drawable.
        assertEquals(13, list.getAdapter().getCount());
        for (int i = 0; i < 13; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertNotNull(((ImageView) row.findViewById(R.id.flag)).getDrawable());
        }
        // Row 0 starts checked; the check icon is identified by the resource it was created from.
        assertEquals(R.mipmap.check, checkOf(list, 0));
        // Clicking row 4 must move the single check from row 0 to row 4, which shows "French".
        list.performItemClick(list.getChildAt(4), 4, 4);
        Host.idle(100);
        assertEquals(R.mipmap.ucheck, checkOf(list, 0));
        assertEquals(R.mipmap.check, checkOf(list, 4));
        assertEquals("French", ((TextView) list.getChildAt(4).findViewById(R.id.tv_user_name)).getText().toString());

        click(lang, R.id.proceed);
        // Choosing French stores the lowercase key "french" under selectLang and the display name
        // under Selected_Lang_pref, and sets the locale to "fr".
        assertEquals("french", pref(R.string.selectLang));
        assertEquals("French", pref(R.string.Selected_Lang_pref));
        assertEquals("fr", locale(lang));
        assertEquals(app.getString(R.string.lang_sel_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(Host.followStarted(lang) instanceof MainActivity_Drawer);
    }

    @Test
    public void languageNamesMapToTheSameLocaleInLangActAndHomeScreens() throws Exception {
        // Expected codes in list row order: row i must produce codes[i] in LangAct, in home, and
        // in the screen that home's settings button opens.
        String[] codes = {"en", "ar", "az", "zh", "fr", "hi", "it", "fa", "pt", "ru", "es", "tr", "vi"};
        for (int i = 0; i < codes.length; i++) {
            LangAct lang = start(LangAct.class);
            ((ListView) lang.findViewById(R.id.listview)).performItemClick(null, i, i);
            lang.findViewById(R.id.proceed).performClick();
            assertEquals(codes[i], locale(lang));
            Activity home = Host.followStarted(lang);
            assertEquals(codes[i], locale(home));
            home.findViewById(R.id.settings).performClick();
            assertEquals(codes[i], locale(Host.followStarted(home)));
            // One second of looper time drains pending work before the next round builds fresh
            // activities.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static String locale(Activity activity) {
        // Only the language part, such as "fr", is compared, not the country.
        return activity.getResources().getConfiguration().locale.getLanguage();
    }

    @Test
    public void homeShowsWelcomeOnceDrawerOpensAndButtonsOpenMainActivityTabs() throws Exception {
        MainActivity_Drawer home = start(MainActivity_Drawer.class);
        // The welcome dialog shows on the first home start and closes on its ok button.
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        welcome.findViewById(R.id.ok).performClick();
        assertFalse(welcome.isShowing());
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        click(home, R.id.drawer_btn);
        // Frames are drawn so the drawer's open animation finishes before isDrawerOpen is checked.
        frames(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        click(home, R.id.item_liveStatus);
        frames(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertOpens(home, MainActivity.class, "status");
        // views and tabs are parallel arrays: views[i] must open MainActivity with status tabs[i],
        // and drawer items and home buttons map to the same four tabs.
        int[] views = {R.id.item_savedStatus, R.id.item_message, R.id.item_settings,
                R.id.liveStatus, R.id.saved_gallery, R.id.messaging, R.id.settings};
        String[] tabs = {"downloads", "messaging", "settings", "status", "downloads", "messaging", "settings"};
        for (int i = 0; i < views.length; i++) {
            click(home, views[i]);
            assertOpens(home, MainActivity.class, tabs[i]);
        }

        // A second home start must show no new dialog with an ok button, so the welcome appears
        // only once.
        start(MainActivity_Drawer.class);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(dialog == welcome || dialog.findViewById(R.id.ok) == null);
        }
    }

    @Test
    public void drawerItemsStartTheirIntents() throws Exception {
        // An activity answering mailto is registered so the feedback chooser has a target whose
        // package can be checked.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        MainActivity_Drawer home = start(MainActivity_Drawer.class);
        String pkg = app.getPackageName();

        click(home, R.id.item_share);
        // Share and feedback go through a chooser, so the real intent is read from EXTRA_INTENT.
        Intent share = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + pkg));
        click(home, R.id.item_rateUS);
        assertEquals("market://details?id=" + pkg, next(home).getDataString());
        click(home, R.id.item_feedback);
        Intent feedback = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", feedback.getPackage());
        assertEquals(app.getString(R.string.account_email_address), feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(home, R.id.item_moreapps);
        assertEquals("market://search?q=pub:" + app.getString(R.string.account_name), next(home).getDataString());
        click(home, R.id.item_ppolicy);
        assertOpens(home, Privacy_policy.class, null);
        click(home, R.id.how_to_use);
        assertOpens(home, How_to_use.class, null);
        click(home, R.id.item_appLang);
        assertOpens(home, LangAct.class, null);
        // Opening the language screen from the drawer also finishes home.
        assertTrue(home.isFinishing());
    }

    @Test
    public void pickMessagingAppWritesPrefTogglesOpenButtonsAndGreysMissingApp() throws Exception {
        // Only the standard app is installed at first. The business row must then be disabled at
        // half alpha with its not-installed label shown, and the business pref stored as false.
        install("com.whatsapp");
        MainActivity_Drawer home = start(MainActivity_Drawer.class);
        View business = home.findViewById(R.id.item_ll_wab);
        assertFalse(business.isEnabled());
        assertEquals(0.5f, business.getAlpha(), 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.wab_not_install).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.wa_not_install).getVisibility());
        assertEquals("false", pref(R.string.wa_business_pref));

        install("com.whatsapp.w4b");
        // A new home is started after the second install, and its business row must now be
        // enabled.
        home = start(MainActivity_Drawer.class);
        assertTrue(home.findViewById(R.id.item_ll_wab).isEnabled());
        click(home, R.id.item_ll_wab);
        // Picking business stores true and swaps which open button is visible; the standard radio
        // reverses both.
        assertEquals("true", pref(R.string.wa_business_pref));
        assertEquals(View.GONE, home.findViewById(R.id.open_whatsapp).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.open_whatsapp_business).getVisibility());
        click(home, R.id.wa_radio_btn);
        assertEquals("false", pref(R.string.wa_business_pref));
        assertEquals(View.VISIBLE, home.findViewById(R.id.open_whatsapp).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.open_whatsapp_business).getVisibility());
    }

    @Test
    public void howToUseLaunchesChosenAppOrToastsAndBackCloses() throws Exception {
        install("com.whatsapp");
        // A launcher activity is registered for the standard app so that its launch intent
        // resolves.
        ComponentName main = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        MainActivity_Drawer home = start(MainActivity_Drawer.class);
        click(home, R.id.how_to_use);
        Activity help = Host.followStarted(home);
        click(help, R.id.open_wa);
        assertEquals("com.whatsapp", next(help).getPackage());
        click(help, R.id.back_btn);
        assertTrue(help.isFinishing());

        // The business app is never installed in this test, so choosing it makes open_wa end in
        // the error toast.
        click(home, R.id.item_ll_wab);
        click(home, R.id.how_to_use);
        click(Host.followStarted(home), R.id.open_wa);
        assertEquals(app.getString(R.string.opps_somthing_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnHomeOpensExitScreenWithRateBackAndExit() throws Exception {
        MainActivity_Drawer home = start(MainActivity_Drawer.class);
        // Back on home finishes it and starts the exit screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        Activity exit = Host.followStarted(home);
        // Buttons are found by their visible text, taking the first match for each string.
        button(exit, R.string.rate_us).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), next(exit).getDataString());
        button(exit, R.string.back_to_app).performClick();
        assertOpens(exit, MainActivity_Drawer.class, null);
        assertTrue(exit.isFinishing());
        // A separately started exit screen checks that the exit button finishes it.
        exit = start(ExitActivity.class);
        button(exit, R.string.exit).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void inAppUpdateStartsOnlyWhenAvailableAndToastsOnFailure() throws Exception {
        start(MainActivity_Drawer.class);
        // With no update available, the recorded request code stays -1.
        assertEquals(-1, AppUpdateManagerFactory.getLastRequestCodeForTest());
        AppUpdateManagerFactory.setUpdateAvailabilityForTest(UpdateAvailability.UPDATE_AVAILABLE);
        MainActivity_Drawer home = start(MainActivity_Drawer.class);
        // With an update available, home starts the flow with request code 320.
        assertEquals(320, AppUpdateManagerFactory.getLastRequestCodeForTest());
        shadowOf(home).callOnActivityResult(320, Activity.RESULT_OK, null);
        // A RESULT_OK result shows no toast, while a cancelled one toasts "Update Failed".
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(home).callOnActivityResult(320, Activity.RESULT_CANCELED, null);
        assertEquals("Update Failed", ShadowToast.getTextOfLatestToast());

        AppUpdateManagerFactory.resetForTest();
        // The developer-triggered in-progress state also starts the flow, here from the
        // MainActivity opened through settings; its cancelled result adds the second toast.
        AppUpdateManagerFactory.setUpdateAvailabilityForTest(UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS);
        click(home, R.id.settings);
        Activity main = Host.followStarted(home);
        assertEquals(320, AppUpdateManagerFactory.getLastRequestCodeForTest());
        shadowOf(main).callOnActivityResult(320, Activity.RESULT_CANCELED, null);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void privacyPolicyItemShowsThePolicyText() throws Exception {
        MainActivity_Drawer home = start(MainActivity_Drawer.class);
        click(home, R.id.item_ppolicy);
        TextView text = Host.followStarted(home).findViewById(R.id.privacy_policy_text_view);
        // isShown needs the view and all its ancestors to be visible.
        assertTrue(text.isShown());
        assertEquals(app.getString(R.string.privacy_policy_text), text.getText().toString());
    }

    @Test
    public void homeScreenInitialisesPush() throws Exception {
        MainActivity_Drawer home = start(MainActivity_Drawer.class);
        // Home must set verbose logging, no visual logging, itself as context, and the app id
        // string.
        assertEquals(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.logLevel);
        assertEquals(OneSignal.LOG_LEVEL.NONE, OneSignal.visualLogLevel);
        assertEquals(home, OneSignal.context);
        assertEquals("YOUR_ONESIGNAL_APP_ID", OneSignal.appId);
    }

    /** Draws frames as the screen does, so that animations such as the drawer's slide run. */
    private static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws if width or height is zero, so the activity must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10; i++) {
            root.draw(new Canvas(bitmap));
            Host.idle(100);
        }
    }

    private void install(String name) {
        // A PackageInfo with only the package name is enough for the package manager to report the
        // app as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static View button(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when no view shows the text.
        return found.get(0);
    }

    private static int checkOf(ListView list, int row) {
        // The check state is read from the drawable resource, check or ucheck, that created the
        // row's check-box background.
        return shadowOf(list.getChildAt(row).findViewById(R.id.iv_check_box).getBackground()).getCreatedFromResId();
    }
}
