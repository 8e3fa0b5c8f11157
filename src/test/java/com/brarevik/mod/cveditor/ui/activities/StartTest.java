/*
 * Checks where the launcher routes after it asks the server for the project. It goes to onboarding
 * on a first run, to the main screen once onboarding was seen, and to the update screen when the
 * project's status is not 1. Each test goes through launch, which waits for the project data to be
 * stored and runs four seconds of looper time before taking the launcher's started intent.
 */
package com.brarevik.mod.cveditor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brarevik.mod.cveditor.AppTest;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.ui.activities.settings.UpdateActivity;

import org.junit.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import stubserver.StubServer;

/** The program's start: the launcher asks the server for the project, then routes. */
public class StartTest extends AppTest {

    /** Starts the launcher as the manifest's MAIN/LAUNCHER intent does and returns what it opens. */
    private Intent launch() {
        Intent main = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        LaunchActivity launch = start(LaunchActivity.class, main);
        waitUntil(() -> !sp().getProjectData().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return shadowOf(launch).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsOnboardingAndItsStartOpensTheMainScreen() {
        Intent next = launch();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // the project's API address now points at the server the project answer named
        assertEquals(server.baseUrl(), sp().getBaseApi());

        SplashActivity splash = org.robolectric.Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        // The onboarding start button opens the main screen and records onboarding as seen, so
        // later runs skip it.
        splash.findViewById(R.id.btn_start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(sp().isShowOnBoarding());
    }

    @Test
    public void laterRunGoesStraightToTheMainScreen() {
        sp().saveIsShowOnBoarding(true);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void projectStatusOtherThanOneOpensTheUpdateScreen() throws Exception {
        server.stop();
        String seed;
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            seed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Path changed = Files.createTempFile("seed", ".json");
        // Only the first status field set to 1 is rewritten, to 2; the rest of the seed stays as
        // it was.
        Files.writeString(changed, seed.replaceFirst("\"status\"\\s*:\\s*1", "\"status\": 2"));
        System.setProperty("stubserver.seed", changed.toString());
        try {
            // The property is cleared in finally, so servers started later read the default seed.
            server = StubServer.start(0);
        } finally {
            System.clearProperty("stubserver.seed");
        }
        // The new server runs at another address, so the stored main address is pointed at it.
        prefs().edit().putString("MainApi", server.baseUrl()).commit();
        sp().saveIsShowOnBoarding(true);

        Intent next = launch();
        assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());
        // The update screen receives the server's base address as its url extra.
        assertEquals(server.baseUrl(), next.getStringExtra("url"));
    }
}
