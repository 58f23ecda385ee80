/*
 * Polls a condition between runs of the main looper, failing with the caller's description after
 * about 30 seconds.
 */
package com.brinoto.yzzk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper, as the device would, until the condition holds.
 */
public final class Wait {
    private Wait() {
    }

    public static void until(String what, BooleanSupplier condition) {
        // 600 passes with a 50 ms sleep each: about 30 s plus idling time before the timeout.
        for (int i = 0; i < 600; i++) {
            // idle() runs every task now due, including results background threads posted since
            // the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
