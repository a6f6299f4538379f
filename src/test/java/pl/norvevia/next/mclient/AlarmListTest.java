package pl.norvevia.next.mclient;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import pl.norvevia.next.mclient.Communication.CommunicationData;

public class AlarmListTest extends MainScreenBase {

    @Test
    public void alarmIsCancelledWithThePasswordAndAFailureIsReported() {
        MainActivity main = logIn("demo", "demo123");
        click(main.findViewById(R.id.constraintLayoutAlarm).findViewById(R.id.imageViewAlarm));
        RecyclerView alarms = main.findViewById(R.id.list);
        assertEquals(7, alarms.getChildCount());
        View warehouse = alarms.getChildAt(0);
        assertEquals("1004, Warehouse", text(warehouse, R.id.textViewAccountName));
        assertEquals(main.getString(R.string.CancelAlarm), text(warehouse, R.id.textViewAccountAlarm));
        assertEquals(main.getString(R.string.GenerateAlarm), text(alarms.getChildAt(2), R.id.textViewAccountAlarm));

        // empty password: refused by the dialog
        click(warehouse.findViewById(R.id.textViewAccountAlarm));
        EditText password = find(latestDialog().getWindow().getDecorView(), EditText.class);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.Required), password.getError().toString());

        // wrong password: refused by the server (type 11)
        click(warehouse.findViewById(R.id.textViewAccountAlarm));
        find(latestDialog().getWindow().getDecorView(), EditText.class).setText("bad");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.wrongPassword), ShadowToast.getTextOfLatestToast());

        // the user's password: the alarm is reported for removal, the alarm list (type 0) reloads
        click(warehouse.findViewById(R.id.textViewAccountAlarm));
        find(latestDialog().getWindow().getDecorView(), EditText.class).setText("demo123");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> text(alarms.getChildAt(0), R.id.textViewAccountInfoText).equals(main.getString(R.string.ReportedToRemoval)));

        // a quiet account: a failure is reported (type 15), the reloaded list puts it in alarm first
        click(alarms.getChildAt(2).findViewById(R.id.textViewAccountAlarm));
        waitFor(() -> text(alarms.getChildAt(0), R.id.textViewAccountName).equals("1001, House"));
        assertEquals(3, CommunicationData.numberOfAccountAlarm);
        assertEquals(main.getString(R.string.CancelAlarm), text(alarms.getChildAt(0), R.id.textViewAccountAlarm));
        assertEquals("3", text(main.findViewById(R.id.constraintLayoutAlarm), R.id.textViewAlarmNumber));
    }
}
