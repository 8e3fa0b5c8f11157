package com.brarevik.mod.cveditor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper a task at a time. Some screens (the resume wizard's questions, a refreshing
 * list) keep asking for frames, and each frame moves the clock on, so an idle() that runs "every
 * task due now" would never end there; these helpers bound the work instead.
 */
public final class Steps {

    private Steps() {
    }

    /** Lets a second of the main looper's clock pass (views slide, lists lay out). */
    public static void slide() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + 1000;
        for (int i = 0; i < 5000 && SystemClock.uptimeMillis() < end; i++) {
            if (looper.isIdle() && looper.getNextScheduledTaskTime().toMillis() == 0) break;
            if (looper.isIdle() && looper.getNextScheduledTaskTime().toMillis() > end) break;
            looper.runOneTask();
        }
    }

    /**
     * Runs the main looper's tasks, letting its clock move on (at most a second past now at a
     * time), until the condition holds; the app's network answers arrive as tasks in between.
     */
    public static void await(BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            for (int i = 0; i < 50; i++) {
                long next = looper.getNextScheduledTaskTime().toMillis();
                if (looper.isIdle() && (next == 0 || next > SystemClock.uptimeMillis() + 1000)) break;
                looper.runOneTask();
            }
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("condition not reached in time");
    }
}
