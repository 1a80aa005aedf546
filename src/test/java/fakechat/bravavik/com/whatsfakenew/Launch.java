/*
 * A single Robolectric test that resolves the launcher intent from the manifest, builds that
 * activity through its whole setup lifecycle, and prints the outcome instead of asserting
 * anything.
 */
package fakechat.bravavik.com.whatsfakenew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): launches the app as the launcher does, through the manifest's MAIN/LAUNCHER
 * intent, with no test rule, and prints what came of it. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // If the manifest declares no launcher activity this is null, and the class lookup below
        // then fails with a NullPointerException.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("Launcher intent: " + intent);
        // asSubclass throws ClassCastException when the resolved component is not an Activity.
        Class<? extends Activity> start = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        try {
            Activity activity = Robolectric.buildActivity(start, intent).setup().get();
            System.out.println(start.getSimpleName() + " is running, titled \"" + activity.getTitle() + "\"");
        } catch (RuntimeException e) {
            System.out.println(start.getSimpleName() + " stopped: " + e);
            for (StackTraceElement frame : e.getStackTrace()) {
                // Only frames from classes starting with "fakechat." are printed, which leaves the
                // app's own call path without framework frames.
                if (frame.getClassName().startsWith("fakechat.")) System.out.println("    at " + frame);
            }
        }
    }
}
