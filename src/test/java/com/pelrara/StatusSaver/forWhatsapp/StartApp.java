/*
 * Launches the app's real launcher activity under Robolectric with native graphics and walks the
 * first-run path: splash, start button, an optional proceed screen, the welcome dialog, and the
 * live status screen with its folder picker answered. After each step, show() captures whichever
 * window is on top. It prints that window's visible texts and saves a PNG, so a run leaves a
 * numbered picture trail of the flow. Host must be set up before anything else runs. Each click
 * that starts an activity is followed through Host.followStarted, and later steps act on the
 * screen that call returns.
 */
package com.pelrara.StatusSaver.forWhatsapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Starts the app under Robolectric as Android does (the launcher activity of the manifest), plays the
 * host's part, walks from the splash to the live status screen, and on each screen prints the
 * visible texts and writes a screenshot into target/screens/. Run:
 * mvn -q test -Dtest=StartApp [-Dstatuses=DIR]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Relative to the working directory, so the pictures land under the build folder that the test
     * is run from.
     */
    private final File screens = new File("target/screens");
    /**
     * Counts captures across the whole run, so file names sort in the order the screens were
     * reached.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Host.setUp();
        Host.startFeed();
        // Optional folder of real files to show as statuses; REPLACE_EXISTING lets a file
        // overwrite one of the same name already in the status folder.
        String given = System.getProperty("statuses");
        if (given != null) {
            for (File file : new File(given).listFiles()) {
                Files.copy(file.toPath(), new File(Host.statuses(), file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Builds the same MAIN/LAUNCHER query a home screen makes, limited to this app's package,
        // so the manifest decides which activity starts.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; with no launcher activity in the manifest, get(0) throws and the
        // run stops here.
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // Makes the intent explicit, so the activity receives the same component-bearing intent a
        // real launch would give it.
        launcher.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        @SuppressWarnings("unchecked")
        Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(found.activityInfo.name), launcher)
                .setup().get();
        show(screen);
        // Lets 8000 ms of looper time pass between the two captures of the first screen, so
        // anything the splash schedules has run before lets_start is tapped.
        Host.idle(8000);
        show(screen);
        screen.findViewById(R.id.lets_start).performClick();
        Host.idle(500);
        // The click only records the start request; followStarted turns it into the next screen,
        // and from here on every step acts on that returned activity.
        screen = Host.followStarted(screen);
        show(screen);
        // The proceed step is taken only when the reached screen has that button; otherwise the
        // flow goes straight on to the dialog check.
        if (screen.findViewById(R.id.proceed) != null) {
            screen.findViewById(R.id.proceed).performClick();
            Host.idle(500);
            screen = Host.followStarted(screen);
            show(screen);
        }
        // The newest dialog is tapped away only while it is still showing; a dialog that was
        // already dismissed is left alone.
        Dialog welcome = ShadowDialog.getLatestDialog();
        if (welcome != null && welcome.isShowing()) {
            welcome.findViewById(R.id.ok).performClick();
            show(screen);
        }
        screen.findViewById(R.id.liveStatus).performClick();
        Host.idle(500);
        screen = Host.followStarted(screen);
        Host.idle(500);
        show(screen);
        // The storage dialog is recognised by its ok_btn, and only then is the folder picker
        // answered with Host.STATUSES_TREE and the screen captured again.
        Dialog storage = ShadowDialog.getLatestDialog();
        if (storage != null && storage.isShowing() && storage.findViewById(R.id.ok_btn) != null) {
            Intent picker = Host.answerPicker(screen, Host.STATUSES_TREE);
            System.out.println("== folder picker: " + picker.getAction() + ", answered with " + Host.STATUSES_TREE);
            Host.idle(2000);
            show(screen);
        }
    }

    /** Prints the visible texts of the top window and writes its screenshot. */
    private void show(Activity activity) throws IOException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Draws the dialog's window when the newest dialog is showing and its owner activity is
        // not the one passed in; otherwise it draws the activity's own window.
        View root = dialog != null && dialog.isShowing() && dialog.getOwnerActivity() != activity
                ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        // For example, the third capture on MainActivity is named 03_MainActivity.png.
        String name = String.format("%02d_%s", ++shot, activity.getClass().getSimpleName());
        System.out.println("== " + name);
        printTexts(root);
        screens.mkdirs();
        // Bitmap.createBitmap rejects a zero width or height, so a window that was never laid out
        // is still drawn into a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void printTexts(View view) {
        // isShown is false when this view or any ancestor is hidden, so a whole hidden subtree is
        // skipped at its root.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews are left out so the printout lists only text a user could read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
