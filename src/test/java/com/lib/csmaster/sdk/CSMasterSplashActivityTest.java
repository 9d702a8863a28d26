/*
 * Checks that the splash ImageView, found by the id name iv_splash, shows a drawable after setup.
 * It also checks that onSplashFinish has not run after 1.9 s of looper time, but has run exactly
 * once after 5 s more.
 */
package com.lib.csmaster.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CSMasterSplashActivityTest {
    /**
     * Counts onSplashFinish calls, so the test can see both "not yet" and "only once".
     */
    public static class GameActivity extends CSMasterSplashActivity {
        int finished;

        @Override
        public void onSplashBefore(Context context, Bundle savedInstanceState) {
        }

        @Override
        public void onSplashFinish() {
            finished++;
        }
    }

    @Test
    public void showsTheSplashThenFinishesOnceAfterTheDelay() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ImageView splash = activity.findViewById(
                activity.getResources().getIdentifier("iv_splash", "id", activity.getPackageName()));
        assertNotNull(splash.getDrawable());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(0, activity.finished);
        // The long second idle would also run any repeated finish, yet the count must stay 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, activity.finished);
    }
}
