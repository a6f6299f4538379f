package pl.norvevia.next.mclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import pl.norvevia.next.mclient.Class.Command;
import pl.norvevia.next.mclient.Class.SignalGroup;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.Fragments.FragmentAccount_Commands;
import pl.norvevia.next.mclient.Fragments.FragmentAccount_SignalsGroups;
import pl.norvevia.next.mclient.stubs.MonitoringServer;

/** Signal groups and commands: the pages and the cards send commands (type 14), their status (type 25) follows. */
public class AccountCommandsTest extends AccountPagesBase {

    @Test
    public void signalGroupsAreDrawnByKindAndStateAndTheirSwitchSendsItsCommand() {
        MainActivity main = logInDemo();
        View card = card(main, "A-4");
        assertEquals(View.VISIBLE, card.findViewById(R.id.switchCompatOnOff).getVisibility());
        click(card.findViewById(R.id.switchCompatOnOff));
        tick();
        waitFor(() -> card(main, "A-4").findViewById(R.id.imageViewCommandStatus).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.c2, resource(card(main, "A-4").findViewById(R.id.imageViewCommandStatus)));

        FragmentAccount_SignalsGroups page = openPage(main, "A-4", FragmentAccount_SignalsGroups.class);
        RecyclerView list = page.getView().findViewById(R.id.list);
        waitFor(() -> count(list) == 3);
        View light = row(list, 0);
        assertEquals("State: On", text(light, R.id.textViewValue));   // the card's switch turned it on
        assertEquals(R.drawable.indicator_switch_on, resource(light.findViewById(R.id.imageViewStatus)));
        assertTrue(((CompoundButton) light.findViewById(R.id.switchCompatOnOff)).isChecked());
        assertEquals("Temperature: -18.5", text(row(list, 1), R.id.textViewValue));
        assertEquals(R.drawable.temperature, shadowOf(row(list, 1).findViewById(R.id.imageViewStatus).getBackground()).getCreatedFromResId());
        assertEquals("State: Alarm", text(row(list, 2), R.id.textViewValue));
        assertEquals(R.drawable.indicator_alarm_high, resource(row(list, 2).findViewById(R.id.imageViewStatus)));

        click(light.findViewById(R.id.switchCompatOnOff));
        tick();
        waitFor(() -> row(list, 0).findViewById(R.id.imageViewCommandStatus).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.c2, resource(row(list, 0).findViewById(R.id.imageViewCommandStatus)));
        page.onRefresh();
        waitFor(() -> text(row(list, 0), R.id.textViewValue).equals("State: Off"));   // and off again
        assertFalse(((CompoundButton) row(list, 0).findViewById(R.id.switchCompatOnOff)).isChecked());
    }

    @Test
    public void buttonAndObjectStateCardsShowTheControlThatSendsTheirCommand() {
        MainActivity main = logInDemo();
        RecyclerView list = main.findViewById(R.id.recyclerViewAccountList);
        SignalGroup group = CommunicationData.accountList.get(0).MobileWindowSignalGroup;   // the Warehouse's card
        group.GroupType = SignalGroup.TypeEnum.sgButton;
        list.getAdapter().notifyDataSetChanged();
        assertTrue(card(main, "A-4").findViewById(R.id.buttonSignalGroupRun).isShown());
        click(card(main, "A-4").findViewById(R.id.buttonSignalGroupRun));
        tick();
        waitFor(() -> card(main, "A-4").findViewById(R.id.imageViewCommandStatus).getVisibility() == View.VISIBLE);

        group.GroupType = SignalGroup.TypeEnum.sgObjectState;
        list.getAdapter().notifyDataSetChanged();
        assertTrue(card(main, "A-4").findViewById(R.id.switchCompatOnOff).isShown());
        assertFalse(card(main, "A-4").findViewById(R.id.buttonSignalGroupRun).isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the dial is drawn into its bitmap
    public void aGaugesNeedleStaysOnTheDialBetweenItsMinimumAndMaximum() throws Exception {
        // the cold store's temperature (-18.5 of -30..10) as a gauge, on the Warehouse's card too
        restartServerWith(Files.readString(Paths.get("stubs/data.xml")).replace("<GroupType>5</GroupType>", "<GroupType>7</GroupType>")
                .replace("<MobileWindowItem>SG-1</MobileWindowItem>", "<MobileWindowItem>SG-2</MobileWindowItem>"));
        MainActivity main = logInDemo();
        assertTrue(drawnFrom(card(main, "A-4"), 0) > 0);
        assertEquals(0, drawnFrom(card(main, "A-4"), 0.8));
        CommunicationData.accountList.get(0).MobileWindowSignalGroup.Counter = 25;   // above the maximum
        ((RecyclerView) main.findViewById(R.id.recyclerViewAccountList)).getAdapter().notifyDataSetChanged();
        assertEquals(0, drawnFrom(card(main, "A-4"), 0.8));

        RecyclerView list = openPage(main, "A-4", FragmentAccount_SignalsGroups.class).getView().findViewById(R.id.list);
        waitFor(() -> count(list) == 3);
        assertEquals(0, drawnFrom(row(list, 1), 0.8));
    }

    @Test
    public void commandCardAndCommandsPageShowExecutedAndNotExecuted() {
        MainActivity main = logInDemo();
        click(card(main, "A-5").findViewById(R.id.buttonRun));
        tick();
        String executed = main.getString(R.string.Executed);
        waitFor(() -> text(card(main, "A-5"), R.id.textViewStatus).equals(executed));

        FragmentAccount_Commands page = openPage(main, "A-5", FragmentAccount_Commands.class);
        RecyclerView list = page.getView().findViewById(R.id.list);
        waitFor(() -> count(list) == 2);
        // a command of another user's account (anna's CMD-81): the server does not execute it for demo
        Command foreign = new Command();
        foreign.Id = "CMD-81";
        foreign.Name = "Arm";
        CommunicationData.selectedAccount.CommandList.add(foreign);
        page.refreshList();
        click(row(list, 1).findViewById(R.id.buttonCommandRun));
        click(row(list, 2).findViewById(R.id.buttonCommandRun));
        tick();
        String notExecuted = main.getString(R.string.NotExecuted);
        waitFor(() -> status(list, 2).equals(notExecuted));
        assertEquals(executed, status(list, 1));
    }

    @Test
    public void anUnansweredCommandTimesOutAfter120Seconds() throws Exception {
        MainActivity main = logInDemo();
        FragmentAccount_Commands page = openPage(main, "A-5", FragmentAccount_Commands.class);
        RecyclerView list = page.getView().findViewById(R.id.list);
        waitFor(() -> count(list) == 2);

        int port = server.getPort();
        server.stop();   // the connection is lost: no answer comes
        click(row(list, 1).findViewById(R.id.buttonCommandRun));
        CommunicationData.CommandBuffer.GetCommand("CMD-52").SendTime -= 121;   // sent 2 minutes ago
        tick();
        // the status request of this tick has failed before the server is back (else it would confirm the command)
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> intent.getIntExtra("Type", -1) == 25));
        server = new MonitoringServer(port, "stubs/data.xml").start();   // back again
        page.onRefresh();
        String timeout = main.getString(R.string.Timeout);
        waitFor(() -> status(list, 1).equals(timeout));
    }

    private static String status(RecyclerView list, int position) {
        return text(row(list, position), R.id.textViewCommandStatus);
    }

    /** Drawn pixels of a gauge's dial from this share of its height down; a needle of -180..0 degrees stays above its centre (0.7). */
    private static int drawnFrom(View row, double share) {
        Bitmap dial = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imageViewStatus)).getDrawable()).getBitmap();
        int drawn = 0;
        for (int y = (int) (dial.getHeight() * share); y < dial.getHeight(); y++)
            for (int x = 0; x < dial.getWidth(); x++)
                if (Color.alpha(dial.getPixel(x, y)) != 0) drawn++;
        return drawn;
    }

    private static int resource(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }
}
