/*
 * Checks that UpdateActivity finishes at once and starts a VIEW intent for a store listing. It
 * gets a web link while no com.android.vending package is installed and a market link once one is.
 * A missing or empty package extra falls back to com.bravavik.fakechat.
 */
package fakechat.bravavik.com.whatsfakenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    @Rule
    public PackageCheckRule packageCheck = new PackageCheckRule();

    /**
     * Runs the activity through its full setup with the given intent, asserts it is finishing, and
     * returns the data URI of the activity it started.
     */
    private static String open(Intent intent) {
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        // A null result here means nothing was started, and the next line then fails with
        // NullPointerException.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        return store.getDataString();
    }

    @Test
    public void u1OpensTheListingInTheStoreAppOrOnTheWeb() {
        Intent other = new Intent().putExtra("package", "com.example.other");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.other", open(other));

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Every open call after this sees the store package in Robolectric's package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        assertEquals("market://details?id=com.example.other", open(other));
        // A null intent and an empty package extra give the same fallback listing.
        assertEquals("market://details?id=com.bravavik.fakechat", open(null));
        assertEquals("market://details?id=com.bravavik.fakechat", open(new Intent().putExtra("package", "")));
    }
}
