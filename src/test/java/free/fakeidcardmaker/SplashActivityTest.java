/*
 * Robolectric timing tests for the splash screen. Started from the launcher intent, it shows a
 * SplashView and then, once between one and three seconds of looper time have passed, starts
 * MainActivity and finishes. If back is pressed and the activity is destroyed early, it starts
 * nothing. ShadowChoreographer is paused so that frames and timers advance only as idleFor moves
 * looper time.
 */
package free.fakeidcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherStartShowsSplashThenMainWithinOneToThreeSeconds() {
        ShadowChoreographer.setPaused(true);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(pkg);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        ViewGroup content = splash.findViewById(android.R.id.content);
        ViewGroup container = (ViewGroup) content.getChildAt(0);
        // SplashView is the first child of the layout's root view, inside android.R.id.content.
        assertTrue(container.getChildAt(0) instanceof SplashView);

        // At 999 ms, still under one second, nothing may have been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Another 2001 ms brings the total to 3000 ms, the upper bound for the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnTheSplashOpensNoMainScreenLater() {
        ShadowChoreographer.setPaused(true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        splash.onBackPressed();
        // A full teardown after back, then a 3000 ms wait; a timer still running in the activity
        // would start MainActivity during the wait.
        controller.pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
