/*
 * Lets tests wait for work that the app's background threads post to the main looper. until() runs
 * the looper, checks the condition, and fails the test once the time is up; the default is five
 * seconds.
 */
package com.bridatia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until what the app's own threads post there makes a condition hold. */
public final class Idle {

    private Idle() {
    }

    public static void until(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("condition not met in " + millis + " ms", System.currentTimeMillis() < end);
            // The pause gives the app's threads time to post more work before the next run of the
            // looper.
            Thread.sleep(10);
        }
    }

    public static void until(BooleanSupplier condition) throws InterruptedException {
        until(condition, 5000);
    }
}
