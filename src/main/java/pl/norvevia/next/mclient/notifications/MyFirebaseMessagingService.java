/*
 * Turns each incoming push message into a high-priority notification on the "mClient" channel, and
 * adds an inline reply action when the message carries a non-empty tag. onMessageReceived first
 * calls initChannels, which fills the shared notificationManager field and, on API 26 and later,
 * registers the channel. It then builds the notification from the message's title and body.
 * Tapping the notification reopens MainActivity, and a typed reply is broadcast to
 * NotificationReceiver with the tag as IdMessage and the title as Topic. Every message is posted
 * under id 0, so each one replaces the previous notification.
 */
package pl.norvevia.next.mclient.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import pl.norvevia.next.mclient.MainActivity;
import pl.norvevia.next.mclient.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * RemoteInput key under which the typed reply is stored; NotificationReceiver reads the text
     * back with this same key.
     */
    public final static String KEY_TEXT_REPLY = "key_text_reply";
    NotificationManager notificationManager;
    public void initChannels() {

        // Fetched before the version check so the field is also set below API 26, where
        // onMessageReceived still uses it to post.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        // This id must match the channel id given to both notification builders; on API 26 and
        // later, a notification for a channel that does not exist is not shown.
        NotificationChannel channel = new NotificationChannel("mClient", "mClient", NotificationManager.IMPORTANCE_HIGH);

        channel.setLightColor(Color.RED);
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setDescription("Channel description");
        notificationManager.createNotificationChannel(channel);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        initChannels();

        try {

            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);


            NotificationCompat.Builder noti = new NotificationCompat.Builder(this, "mClient")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(remoteMessage.getNotification().getTitle())
                    .setContentText(remoteMessage.getNotification().getBody())
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(contentIntent)
                    .setContentInfo(remoteMessage.getNotification().getTitle())
                    .setPriority(Notification.PRIORITY_HIGH);


            // A tag carries the id of the message that can be replied to
            if(remoteMessage.getNotification().getTag() != null
                    && !remoteMessage.getNotification().getTag().equalsIgnoreCase(""))
            {
                String replyLabel = getResources().getString(R.string.reply);
                RemoteInput remoteInput = new RemoteInput.Builder(KEY_TEXT_REPLY)
                        .setLabel(replyLabel)
                        .build();
                Intent replyIntent = new Intent(this, NotificationReceiver.class);
                // NotificationReceiver reads these two extras back to address the reply and to
                // build its "Re: " title.
                replyIntent.putExtra("IdMessage",remoteMessage.getNotification().getTag());
                replyIntent.putExtra("Topic",remoteMessage.getNotification().getTitle());
                // The fixed request code 1000 with FLAG_UPDATE_CURRENT keeps a single reply
                // intent, and each new tagged message overwrites its extras. FLAG_MUTABLE lets the
                // system add the typed text to that intent.
                PendingIntent replyPendingIntent =
                        PendingIntent.getBroadcast(this, 1000, replyIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                NotificationCompat.Action action =
                        new NotificationCompat.Action.Builder(R.drawable.ic_reply,
                                getString(R.string.reply), replyPendingIntent)
                                .addRemoteInput(remoteInput)
                                .build();





                noti.addAction(action);
            }


            noti.setDefaults(Notification.DEFAULT_ALL);
            Notification built = noti.build();

            // These flags are OR-ed onto the flags the builder has already set.
            built.flags |= Notification.FLAG_AUTO_CANCEL;
            built.flags |= Notification.FLAG_SHOW_LIGHTS;

            notificationManager.notify(0, built);

        } catch (Exception e) {
            // Any failure is only printed, for example a message with no notification payload, and
            // in that case no notification is shown for it.
            e.printStackTrace();
        }




    }
}
