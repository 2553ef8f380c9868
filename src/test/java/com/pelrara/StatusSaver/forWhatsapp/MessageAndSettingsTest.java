/*
 * Drives the home drawer and the main screen through Robolectric to check the feed of other apps
 * and its house ad, the send-message form and the settings rows. Each test builds an activity and
 * answers the storage dialog so the screen can load. It then clicks views by id and reads the
 * activity each click started from the shadow's queue. setUp installs a chat screen for the
 * regular messaging package so send links resolve, and the business test installs a second one for
 * its own package. The language test follows a chain of started activities until the settings rows
 * lay out right to left.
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
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrara.StatusSaver.forWhatsapp.Activities.LangAct;
import com.pelrara.StatusSaver.forWhatsapp.Activities.MainActivity_Drawer;
import com.pelrara.StatusSaver.forWhatsapp.Activities.Privacy_policy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** The feed of the maker's other apps, messaging a number, and the settings. */
@RunWith(RobolectricTestRunner.class)
public class MessageAndSettingsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each activity built later starts against the same prepared
        // host, a running feed and an installed regular messaging app.
        Host.setUp();
        Host.startFeed();
        installMessagingApp("com.whatsapp");
    }

    /** MainActivity for the given "status" extra, with the host's answer to the storage dialog. */
    static MainActivity openMain(String status) {
        // The "status" extra picks the page MainActivity opens; this file uses the values
        // "messaging" and "settings".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("status", status);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Answering the storage dialog here means callers never see it; tests that build
        // MainActivity another way call grant themselves.
        grant(main);
        return main;
    }

    static void grant(Activity main) {
        Host.answerPicker(main, Host.STATUSES_TREE);
        Host.idle(300);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idling first lets work posted by the click run, so any start it asks for is queued; the
     * result is null when the click started nothing, as in the empty-number send check.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.idle(300);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The messaging app (regular or business) as the phone has it: a chat screen for send links. */
    private static void installMessagingApp(String pkg) throws Exception {
        // A VIEW handler for https inside pkg lets an https send link restricted to that package
        // resolve to this activity, as on a phone with the app installed.
        ComponentName chat = new ComponentName(pkg, pkg + ".Chat");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // addActivityIfNotPresent keeps an entry that is already present rather than adding a
        // second one, so installing the same package twice leaves one chat screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chat, filter);
    }

    @Test
    public void feedShowsThreeAppsOnHomeAndHouseAdOnLaterLaunch() throws Exception {
        MainActivity_Drawer home = Robolectric.buildActivity(MainActivity_Drawer.class).setup().get();
        // The first launch shows a dialog, and tapping its ok button lets the home screen go on to
        // the feed.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // the three icons load in parallel, and each title is set when its icon arrives
        Host.idleUntil(() -> ((ImageView) home.findViewById(R.id.g1)).getDrawable() != null
                && ((ImageView) home.findViewById(R.id.g2)).getDrawable() != null && ((ImageView) home.findViewById(R.id.g3)).getDrawable() != null);
        assertEquals("Sample App One", text(home, R.id.title1));
        assertEquals("Sample App Two", text(home, R.id.title2));
        assertEquals("Sample App Three", text(home, R.id.title3));
        assertNotNull(((ImageView) home.findViewById(R.id.g1)).getDrawable());
        // Once the icons are in, the whole section holding them is visible, not only its inner
        // views.
        assertEquals(View.VISIBLE, home.findViewById(R.id.more_from_developer_layout).getVisibility());
        // Each tile opens the store page of its own app: tile two maps to app2.
        assertEquals("market://details?id=com.example.app2", click(home, R.id.g2_layout).getDataString());
        Host.idle(1200);
        // No dialog opened since the ok dialog, and that dialog has no apptitle view, so null here
        // means no ad was shown.
        assertNull("no house ad on the first run", ShadowDialog.getLatestDialog().findViewById(R.id.apptitle));

        // A second launch in the same test counts as a later run, and this time the latest dialog
        // carries the ad for app four.
        MainActivity_Drawer later = Robolectric.buildActivity(MainActivity_Drawer.class).setup().get();
        Host.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.apptitle) != null);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertEquals("Sample App Four", ((TextView) ad.findViewById(R.id.apptitle)).getText().toString());
        assertNotNull(((ImageView) ad.findViewById(R.id.ad_image)).getDrawable());
        // Download opens the ad app's store page and also closes the dialog.
        ad.findViewById(R.id.download).performClick();
        assertEquals("market://details?id=com.example.app4", shadowOf(later).getNextStartedActivity().getDataString());
        assertFalse(ad.isShowing());
    }

    @Test
    public void messageGoesToRegularAppAndContactCanBeSaved() throws Exception {
        MainActivity main = openMain("messaging");
        EditText number = main.findViewById(R.id.nmber);
        // With the number empty, send starts nothing and marks the field with an error instead.
        assertNull(click(main, R.id.send));
        assertEquals("Please enter a valid phone number", number.getError().toString());

        number.setText("15550100");
        ((EditText) main.findViewById(R.id.text)).setText("hi there");
        Intent send = click(main, R.id.send);
        assertEquals(Intent.ACTION_VIEW, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        // The text is form-encoded, so the space in "hi there" becomes a plus.
        assertEquals("https://api.whatsapp.com/send?phone=15550100&text=hi+there", send.getDataString());

        // Save contact hands the typed number to the contacts app as an insert of a raw contact.
        Intent contact = click(main, R.id.save_contact);
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("vnd.android.cursor.dir/raw_contact", contact.getType());
        assertEquals("15550100", contact.getStringExtra("phone"));

        // The feed also appears on the messaging page, so the third tile can be checked once its
        // icon has loaded.
        Host.idleUntil(() -> ((ImageView) main.findViewById(R.id.g3)).getDrawable() != null);
        assertEquals("Sample App Three", text(main, R.id.title3));
        assertEquals("market://details?id=com.example.app3", click(main, R.id.g3_layout).getDataString());
    }

    @Test
    public void businessAppChosenInDrawerGetsTheMessage() throws Exception {
        // Without a chat screen for the business package, a send link aimed at that package would
        // not resolve.
        installMessagingApp("com.whatsapp.w4b");
        MainActivity_Drawer home = Robolectric.buildActivity(MainActivity_Drawer.class).setup().get();
        // Picking the business entry in the drawer before opening messaging is what sends the
        // later message to the business package.
        home.findViewById(R.id.item_ll_wab).performClick();
        home.findViewById(R.id.messaging).performClick();
        // The drawer click only asks for MainActivity to start; followStarted builds it, and it
        // still needs the storage dialog answered.
        MainActivity main = (MainActivity) Host.followStarted(home);
        grant(main);
        ((EditText) main.findViewById(R.id.nmber)).setText("15550100");
        assertEquals("com.whatsapp.w4b", click(main, R.id.send).getPackage());
    }

    @Test
    public void settingsRowsStartTheirIntentsAndArabicTurnsTheLayout() throws Exception {
        MainActivity main = openMain("settings");
        String pkg = "com.pelrara.StatusSaver.forWhatsapp";
        // Rate us opens this app's own store page, and more apps searches the store for the
        // publisher name kept in resources.
        assertEquals("market://details?id=" + pkg, click(main, R.id.rate_us_layout).getDataString());
        assertEquals("market://search?q=pub:" + main.getString(R.string.account_name),
                click(main, R.id.more_apps_layout).getDataString());
        // Share and feedback start choosers, so the real intent is read from the chooser's
        // EXTRA_INTENT.
        Intent share = click(main, R.id.share_layout).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + pkg));
        assertEquals(Privacy_policy.class.getName(), click(main, R.id.privacy_policy_layout).getComponent().getClassName());
        Intent mail = click(main, R.id.feedback_layout).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Before any language is picked, the settings rows lay out left to right.
        assertEquals(View.LAYOUT_DIRECTION_LTR, main.findViewById(R.id.rate_us_layout).getLayoutDirection());

        main.findViewById(R.id.lang_layout).performClick();
        // Opening the language screen finishes the settings screen rather than leaving it
        // underneath.
        assertTrue(main.isFinishing());
        LangAct lang = (LangAct) Host.followStarted(main);
        ListView rows = lang.findViewById(R.id.listview);
        // Row 1 is picked, and the final check expects that choice to switch the layout to right
        // to left.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        lang.findViewById(R.id.proceed).performClick();
        // Proceeding restarts from the home screen, and settings is opened again from there so it
        // is built with the new language.
        Activity home = Host.followStarted(lang);
        home.findViewById(R.id.settings).performClick();
        Activity arabic = Host.followStarted(home);
        Host.idle(300);
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.findViewById(R.id.rate_us_layout).getLayoutDirection());
    }
}
