package pl.norvevia.next.mclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import pl.norvevia.next.mclient.notifications.MyFirebaseMessagingService;

/** Messages to the agency, and a push notification with its reply. */
@Config(qualifiers = "w411dp-h820dp")  // a phone's screen: the dialog shows all the messages
public class MessagesTest extends StandInBase {

    @Test
    public void messageWithTitleAndBodyIsSentAndShownAfterTheReload() {
        MainActivity main = logIn("demo", "demo123");
        RecyclerView list = openMessages(main);
        assertEquals("Service visit", itemText(list, 0, R.id.textViewMessageTitle));

        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText title = dialog.findViewById(R.id.editTextMessageTitle);
        EditText body = dialog.findViewById(R.id.editTextMessageBody);
        body.setText("Is the patrol on its way?");
        click(dialog.findViewById(R.id.buttonMessageSend));
        assertTrue(title.hasFocus());
        title.setText("Patrol");
        body.setText("");
        click(dialog.findViewById(R.id.buttonMessageSend));
        assertTrue(body.hasFocus());

        body.setText("Is the patrol on its way?");
        click(dialog.findViewById(R.id.buttonMessageSend));
        assertEquals("", title.getText().toString());
        waitFor(() -> list.getAdapter().getItemCount() >= 3);
        assertEquals(3, list.getAdapter().getItemCount());   // the two refused ones were not sent
        assertEquals("Patrol", itemText(list, 2, R.id.textViewMessageTitle));
        assertEquals("Is the patrol on its way?", itemText(list, 2, R.id.textViewMessageDescription));

        // pulled down: the list is read again and the spinner stops
        SwipeRefreshLayout swipe = dialog.findViewById(R.id.swipe_container);
        swipe.setRefreshing(true);   // as the pull does before it calls the dialog
        ((SwipeRefreshLayout.OnRefreshListener) dialog).onRefresh();
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void pushedMessageIsNotifiedAndItsReplyIsSentToTheAgency() throws Exception {
        MainActivity main = logIn("demo", "demo123");
        Bundle push = new Bundle();
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Service visit");
        push.putString("gcm.n.body", "Our technician will check your alarm system on Friday.");
        push.putString("gcm.n.tag", "M-1");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));

        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Service visit", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Our technician will check your alarm system on Friday.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // the person types the reply into the notification's reply action
        Notification.Action reply = notification.actions[0];
        assertTrue((shadowOf(notification.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);   // required from Android 12
        assertTrue((shadowOf(reply.actionIntent).getFlags() & PendingIntent.FLAG_MUTABLE) != 0);   // the reply's text fills it
        Intent typed = new Intent();
        Bundle text = new Bundle();
        text.putCharSequence(reply.getRemoteInputs()[0].getResultKey(), "Friday suits me.");
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), typed, text);
        reply.actionIntent.send(main, 0, typed);
        waitFor(() -> shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE)
                .toString().equals(main.getString(R.string.repliedMessage)));

        RecyclerView list = openMessages(main);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Re: Service visit", itemText(list, 2, R.id.textViewMessageTitle));
        assertEquals("Friday suits me.", itemText(list, 2, R.id.textViewMessageDescription));
    }

    /** Company logo, then the mail icon of the company menu; waits for the agency's messages. */
    private static RecyclerView openMessages(MainActivity main) {
        click(main.findViewById(R.id.imageViewCompanyLogo));
        click(main.findViewById(R.id.imageViewCompanyMail));
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewMessageList);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    private static String itemText(RecyclerView list, int position, int id) {
        View item = list.getLayoutManager().findViewByPosition(position);
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}
