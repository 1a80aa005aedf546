/*
 * Robolectric tests that call FCMNotificationHandler.onMessageReceived directly and then read back
 * what was posted to the shadowed NotificationManager. Each test builds a data map with "type" and
 * "package", passes it to the service with or without a body text, and checks the notification's
 * title and text. They also check the intent saved inside its content PendingIntent, because that
 * intent is what MainActivity receives when the user taps the notification. PackageCheckRule
 * applies to every test.
 */
package fakechat.bravavik.com.whatsfakenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fakechat.bravavik.com.whatsfakenew.Services.FCMNotificationHandler;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FCMNotificationHandlerTest {

    @Rule
    public PackageCheckRule packageCheck = new PackageCheckRule();

    /**
     * Resolved from the Robolectric application each time, so every read sees the shadow that the
     * service posted through.
     */
    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void f1NotificationOpensTheMainScreenWithTheUpdateExtras() {
        Map<String, String> data = new HashMap<>();
        data.put("type", "update");
        data.put("package", "com.example.other");
        FCMNotificationHandler service = Robolectric.setupService(FCMNotificationHandler.class);

        service.onMessageReceived(new RemoteMessage("sender", data, "A new version is out"));

        // getNotification(0) looks up the notification posted under id 0 with no tag, so the
        // handler has to post under that id for these reads to find it.
        Notification notification = shadowOf(notifications()).getNotification(0);
        assertEquals("BravaVik", shadowOf(notification).getContentTitle().toString());
        assertEquals("A new version is out", shadowOf(notification).getContentText().toString());
        // getSavedIntent unwraps the PendingIntent and returns the intent a tap would fire, extras
        // included.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("update", tap.getStringExtra("type"));
        assertEquals("com.example.other", tap.getStringExtra("package"));
    }

    @Test
    public void f1ALaterNotificationCarriesItsOwnExtras() {
        FCMNotificationHandler service = Robolectric.setupService(FCMNotificationHandler.class);
        // Both messages go through the same service instance, one after the other, and land on the
        // same notification id.
        for (String name : new String[] {"com.example.first", "com.example.second"}) {
            Map<String, String> data = new HashMap<>();
            data.put("type", "update");
            data.put("package", name);
            service.onMessageReceived(new RemoteMessage("sender", data, "A new version is out"));
        }

        // Reading id 0 after both messages must show the second package, so the intent stored
        // behind the tap has to carry the extras of the most recent message and not those of the
        // first.
        Intent tap = shadowOf(shadowOf(notifications()).getNotification(0).contentIntent).getSavedIntent();
        assertEquals("com.example.second", tap.getStringExtra("package"));
    }

    @Test
    public void f1DataOnlyMessagePostsNothing() {
        Map<String, String> data = new HashMap<>();
        data.put("type", "update");
        // A null body stands for a data-only message, which must leave id 0 empty.
        Robolectric.setupService(FCMNotificationHandler.class).onMessageReceived(new RemoteMessage("sender", data, null));

        assertNull(shadowOf(notifications()).getNotification(0));
    }
}
