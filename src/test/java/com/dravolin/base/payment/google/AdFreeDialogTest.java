package com.dravolin.base.payment.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brarevik.mod.cveditor.AppTest;
import com.brarevik.mod.cveditor.reports.browsers.PDFRenderer;
import com.dravolin.admob.data.AdPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The Play Billing dialogs (ad-free subscription, one product). Google Play services are missing
 * on this host: each dialog opens, finds them unavailable and closes, and nothing counts as paid.
 */
public class AdFreeDialogTest extends AppTest {

    private final List<String> opened = new ArrayList<>();
    private final List<Object> reported = new ArrayList<>();

    /** A Hilt screen of the app to show the dialogs on, recording the dialogs whose views were made. */
    private PDFRenderer host() {
        PDFRenderer host = Robolectric.buildActivity(PDFRenderer.class,
                new Intent(context(), PDFRenderer.class).putExtra("fileStringUrl", "resume.pdf")).create().start().get();
        host.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle state) {
                opened.add(f.getClass().getSimpleName());
            }
        }, false);
        return host;
    }

    @Test
    public void theAdFreeDialogOpensAndFindsNoPlanSoAdsStayOn() {
        AdPreference ads = AdPreference.Companion.getInstance(context());
        ads.saveCanViewAd(true);
        PDFRenderer host = host();
        AdBlockingDialog.Companion.view(host, false, (restart, result) -> {
            reported.add(restart);
            return kotlin.Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("AdBlockingDialog"), opened);
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());
        assertTrue(reported.isEmpty());
        assertFalse(ads.isSubscribeToAdBlocking());
        assertTrue(ads.canViewAd());
    }

    @Test
    public void theProductDialogOpensAndReportsNothingPaid() {
        PDFRenderer host = host();
        GoogleBillingDialog.Companion.view(host, "premium_upgrade", "Premium", "4.99$", (paid, result) -> {
            reported.add(paid);
            return kotlin.Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("GoogleBillingDialog"), opened);
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());
        assertTrue(reported.isEmpty());
    }
}
