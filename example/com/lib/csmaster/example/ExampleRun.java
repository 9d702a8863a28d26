/*
 * Starts the backend on port 18377, launches the example game under Robolectric and advances the
 * main looper in 100 ms steps, at most 200 times, until one of the game's callbacks sets done; it
 * asserts nothing about the outcome.
 */
package com.lib.csmaster.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import csbackend.BackendServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the backend stand-in, then runs the example game until its login answers. */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        BackendServer.start(18377);
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        for (int i = 0; i < 200 && !ExampleGameActivity.done; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
