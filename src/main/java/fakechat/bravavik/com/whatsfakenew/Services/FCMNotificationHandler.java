/*
 * Receives Firebase Cloud Messaging messages and turns those with a notification payload into a
 * system notification that opens MainActivity. onMessageReceived copies the optional "type" data
 * field, and "package" when type is "update", into two instance fields. It then hands them with
 * the notification body to sendNotification, which builds the launch intent and posts the
 * notification.
 */
package fakechat.bravavik.com.whatsfakenew.Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bravavik.fakechat.R;

import fakechat.bravavik.com.whatsfakenew.MainActivity;

public class FCMNotificationHandler extends FirebaseMessagingService {

    private static final String TAG = "731my:notification";
    private String Type = "";
    private String Additional = "";

    private void sendNotification(String messageBody, String type, String uri) {
        Intent intent = new Intent(getApplicationContext(),MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of stacking a
        // new instance on top of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Extras are attached only for a non-empty type; a null or empty type sends a plain launch
        // intent.
        if(type != null && !type.isEmpty()){
            intent.putExtra("type", type);
            intent.putExtra("package", uri);
            Log.i("731my:type","open play store");
        }

        // FLAG_ONE_SHOT lets this pending intent be sent only once. FLAG_UPDATE_CURRENT gives a
        // still-pending one this message's extras.
        PendingIntent notificationIntent = PendingIntent.getActivity(this , 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notiBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.appicon)
                        .setContentTitle("BravaVik")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setContentIntent(notificationIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the previous one still on screen.
        notificationManager.notify(0, notiBuilder.build());

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "data: " + remoteMessage.getData());
        // Reset on every message so a data field from an earlier message never reaches this one's
        // notification.
        Type = "";
        Additional = "";
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            try {
                // A missing "type" yields null, and contentEquals then throws; the catch leaves
                // Type null and Additional empty, which sendNotification treats as no type.
                Type = remoteMessage.getData().get("type");
                if(Type.contentEquals("update"))
                    Additional = remoteMessage.getData().get("package");

            } catch (NullPointerException e) {
            }
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Only a message with a notification payload posts a notification. A data-only message
            // posts nothing.
            sendNotification(remoteMessage.getNotification().getBody(), Type, Additional);
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

        }
    }

}
