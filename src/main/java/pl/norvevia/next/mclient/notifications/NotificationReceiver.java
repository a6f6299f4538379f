/*
 * Handles the inline reply typed into a message notification. It reads the text and sends it,
 * along with the original message id and a "Re: " title, through
 * CommunicationData.communicationThread. It then posts a silent "replied" confirmation under id 0,
 * which replaces the original notification, and cancels that confirmation three seconds later.
 */
package pl.norvevia.next.mclient.notifications;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.R;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {

        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
       // A one-element array lets the anonymous Runnable below reassign the manager, because
       // captured local variables must be effectively final.
       final NotificationManager[] notificationManager = new NotificationManager[1];

        // The result is null when the broadcast carries no RemoteInput results, and then nothing
        // is sent or shown.
        if (remoteInput != null) {

            // For example, a Topic of "Meeting" gives the title "Re: Meeting".
            String title = "Re: "+intent.getStringExtra("Topic");
            String idMessage = intent.getStringExtra("IdMessage");
            String inputString = remoteInput.getCharSequence(
                    MyFirebaseMessagingService.KEY_TEXT_REPLY).toString();
            CommunicationData.communicationThread.SendUserMessage("",idMessage, title, inputString);


            NotificationCompat.Builder noti = new NotificationCompat.Builder(context, "mClient")
                    .setSmallIcon(android.R.drawable.ic_menu_info_details)
                    .setContentTitle(context.getString(R.string.repliedMessage));


            notificationManager[0] = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            noti.setSound(null);
            noti.setVibrate(new long[]{0});


            notificationManager[0].notify(0, noti.build());
            // Remove the "replied" confirmation after a short delay
            final Handler handler = new Handler();
            // The no-argument Handler posts to the calling thread's looper, which is the main
            // thread for onReceive.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    notificationManager[0] = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager[0].cancel(0);
                }
            }, 3000);
        }

    }
}
