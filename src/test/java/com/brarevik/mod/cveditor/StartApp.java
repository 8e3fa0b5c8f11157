/*
 * Runs the app's launch chain end to end in one Robolectric test. start() opens the launch screen
 * and waits until the app's saved project data is non-empty. It then follows up to five started
 * activities, building each one from the intent its predecessor fired. After each screen has
 * settled, show() prints the screen's visible texts through the recursive printTexts() and draws
 * its decor view into a bitmap written as a PNG. When a screen has a start button, it is tapped so
 * that the next hop can begin.
 */
package com.brarevik.mod.cveditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarevik.mod.cveditor.ui.activities.LaunchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: the stub backend and the app's launcher activity under Robolectric.
 * It follows the start (launch screen, onboarding, main screen), prints each screen's texts and
 * saves a screenshot of each in target/start/. Not part of the test suite (no *Test name).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // The package manager's launcher intent is passed to start(), which also sets its class
        // explicitly to LaunchActivity.
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Activity screen = start(LaunchActivity.class, launcher);
        show(screen);
        waitUntil(() -> !sp().getProjectData().isEmpty());
        // The main looper's clock is moved four seconds forward so that delayed tasks posted by
        // the launch screen run before the loop asks what it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The five-hop cap ends the walk even if screens keep starting one another.
        for (int i = 0; i < 5; i++) {
            // Each call takes the intent from the newest screen's queue; a null result ends the
            // walk.
            Intent next = shadowOf(screen).getNextStartedActivity();
            // the main screen asks for the location permission: no screen of the app
            if (next == null || next.getComponent() == null) break;
            // The next type is known only from the intent's component name, and asSubclass throws
            // if that class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            // The settle, clock jump and settle again let network answers, the delayed tasks they
            // cause, and any answers those tasks trigger all finish before the screenshot.
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            settle();
            show(screen);
            // Screens without btn_start return null here, and then nothing is clicked.
            View startButton = screen.findViewById(R.id.btn_start);
            if (startButton != null) startButton.performClick();
        }
    }

    /**
     * The decor view is laid out exactly at 1080 by 1920 before drawing. Since the file is named
     * after the screen's simple class name, a repeated screen overwrites its earlier PNG.
     */
    private void show(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        System.out.println("\n=== " + screen.getClass().getSimpleName() + " — " + screen.getTitle());
        printTexts(root, "  ");
        File dir = new File("target/start");
        dir.mkdirs();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (screenshot: " + png.getPath() + ")");
    }

    private static void printTexts(View view, String indent) {
        // An invisible or gone view hides its whole subtree; the indent never grows, so every text
        // prints at the same depth.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
