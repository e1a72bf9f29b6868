/*
 * Boots the app from its launcher activity under Robolectric after the inherited setup has started
 * the replacement server, lets queued work run, then creates the activity the launcher started and
 * prints its class name.
 */
package com.calridex.cultivate;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calridex.cultivate.main.LaunchActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command: the replacement server and the app in Robolectric from its launcher
 * activity, as Android starts it; prints the screen it reaches.
 */
public class AppStart extends AppTestSupport {
    @Test
    public void start() throws Exception {
        // ACTION_MAIN with CATEGORY_LAUNCHER matches how the system launcher opens the app.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LaunchActivity.class.getName());
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        // Advances the paused main looper by two seconds, so messages posted with delays up to
        // that long run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(next);
        // Passing the same intent lets its extras reach the new screen.
        Activity screen = Robolectric.buildActivity(
                getClass().getClassLoader().loadClass(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
    }
}
