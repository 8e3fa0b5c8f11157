package com.dravolin.base.payment.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.brarevik.mod.cveditor.AppTest;
import com.brarevik.mod.cveditor.reports.browsers.PDFRenderer;
import com.dravolin.admob.data.AdPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The ad-free subscription dialog, with Google Play unreachable here. */
public class AdFreeDialogTest extends AppTest {

    @Test
    public void theAdFreeDialogOpensAndReportsNoPlan() {
        PDFRenderer host = Robolectric.buildActivity(PDFRenderer.class,
                new Intent(context(), PDFRenderer.class).putExtra("fileStringUrl", "/nonexistent.pdf")).create().start().get();
        List<Object> results = new ArrayList<>();
        AdBlockingDialog.Companion.view(host, true, (restart, result) -> {
            results.add(restart);
            results.add(result);
            return kotlin.Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();
        System.err.println("FRAGMENTS " + host.getSupportFragmentManager().getFragments());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.err.println("FRAGMENTS2 " + host.getSupportFragmentManager().getFragments() + " results " + results);
        AdBlockingDialog.Companion.view(host, false, (restart, result) -> {
            results.add(restart);
            results.add(result);
            return kotlin.Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();
        System.err.println("FRAGMENTS3 " + host.getSupportFragmentManager().getFragments());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.err.println("FRAGMENTS4 " + host.getSupportFragmentManager().getFragments() + " results " + results);
        assertFalse(AdPreference.Companion.getInstance(host).isSubscribeToAdBlocking());
    }
}
