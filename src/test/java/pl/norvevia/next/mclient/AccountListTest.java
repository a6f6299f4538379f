package pl.norvevia.next.mclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.MarkerOptions;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import pl.norvevia.next.mclient.Adapter.AccountListAdapter;
import pl.norvevia.next.mclient.Class.Account;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.Fragments.MapAccountsFragment;
import pl.norvevia.next.mclient.stubs.MapHostStandIn;

public class AccountListTest extends MainScreenBase {

    @Test
    public void everyAccountHasACardOfItsKindAlarmedFirstAndTheListIsReloaded() {
        MainActivity main = logIn("demo", "demo123");
        RecyclerView list = main.findViewById(R.id.recyclerViewAccountList);
        String[] names = {"1004, Warehouse", "1006, Office", "1001, House", "1002, Van WX 12345", "1003, Shop", "1005, Gate", "1007, Trailer"};
        int[] kinds = {R.id.frameLayoutSignalGroup, R.id.frameLayoutSignalsAndEvents, R.id.textViewInfo1, R.id.mapView,
                R.id.frameLayoutCamera, R.id.frameLayoutCommand, R.id.frameLayoutNoData};
        assertEquals(names.length, list.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(list.getChildAt(i), R.id.textViewAccountName));
            assertEquals(names[i], View.VISIBLE, list.getChildAt(i).findViewById(kinds[i]).getVisibility());
        }
        TextView counter = main.findViewById(R.id.constraintLayoutAlarm).findViewById(R.id.textViewAlarmNumber);
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals("2", counter.getText().toString());

        // swipe: the list is emptied and read again
        ((SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutMainContent)).onRefresh();
        assertTrue(CommunicationData.accountList.isEmpty());
        waitFor(() -> CommunicationData.accountList.size() == names.length);
        settle();
        assertEquals(names[0], text(list.getChildAt(0), R.id.textViewAccountName));

        // a minute later MainActivity's tick reads the list again
        Account warehouse = CommunicationData.accountList.get(0);
        warehouse.Name = "stale";
        list.getAdapter().notifyDataSetChanged();
        settle();
        assertEquals("1004, stale", text(list.getChildAt(0), R.id.textViewAccountName));
        CommunicationData.LastTimeGetAccountList -= 60;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> warehouse.Name.equals("Warehouse"));
        settle();
        assertEquals(names[0], text(list.getChildAt(0), R.id.textViewAccountName));

        // one chain of ticks, however often a screen is opened
        assertEquals(1, ticks(main));
        click(main.findViewById(R.id.constraintLayoutAlarm).findViewById(R.id.imageViewAlarm));
        click(main.findViewById(R.id.frameLayoutMainContent).findViewById(R.id.imageViewBack));
        assertEquals(1, ticks(main));
    }

    /** MainActivity's refresh ticks waiting on the main looper. */
    private static int ticks(MainActivity main) {
        Runnable tick = ReflectionHelpers.getField(main, "StartThreadRefreshDesign");
        int ticks = 0;
        Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; message != null; message = ReflectionHelpers.getField(message, "next")) {
            ticks += message.getCallback() == tick ? 1 : 0;
        }
        return ticks;
    }

    @Test
    public void aSignalsAndEventsCardShowsTheEventsOfTheListReadAgain() {
        MainActivity main = logIn("demo", "demo123");
        RecyclerView list = main.findViewById(R.id.recyclerViewAccountList);
        // a failure reported on the Office (type 15) adds its event; the swiped list brings it
        CommunicationData.communicationThread.AddAlarm(MainActivity.action, CommunicationData.user.Id, CommunicationData.user.Name, "A-6");
        ((SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutMainContent)).onRefresh();
        waitFor(() -> CommunicationData.accountList.size() == 7);
        settle();
        RecyclerView events = list.getChildAt(1).findViewById(R.id.recyclerViewSignalsAndEvents);
        assertEquals("Failure reported by the client", text(events.getChildAt(0), R.id.textViewSignalAndEventDescription));
    }

    @Test
    public void liabilitiesOfEachClientAreSummedPerCurrencyUnderTheToolbar() {
        MainActivity main = logIn("demo", "demo123");
        RecyclerView liabilities = main.findViewById(R.id.recyclerViewLiabilities);
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayoutLiabilities).getVisibility());
        assertEquals(2, liabilities.getChildCount());
        assertEquals("Jan Kowalski", text(liabilities.getChildAt(0), R.id.textViewLiabilityClientName));
        assertEquals("200.00 PLN\n15.00 EUR", text(liabilities.getChildAt(0), R.id.textViewLiabilityValue));
        assertEquals("Kowalski Transport", text(liabilities.getChildAt(1), R.id.textViewLiabilityClientName));
        assertEquals("300.00 PLN", text(liabilities.getChildAt(1), R.id.textViewLiabilityValue));
    }

    @Test
    public void mapOfAllAccountsHasAMarkerPerAccountWithAValidPosition() {
        MainActivity main = logIn("demo", "demo123");
        click(main.findViewById(R.id.imageViewAccountsListMap));
        MapAccountsFragment map = (MapAccountsFragment) main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutMainContent);
        List<Object[]> calls = new ArrayList<>();
        map.onMapReady(MapHostStandIn.newMap(calls));
        settle();
        List<String> markers = new ArrayList<>();
        for (Object[] call : calls) {
            if (call[0].equals("addMarker")) {
                MarkerOptions marker = (MarkerOptions) call[1];
                markers.add(marker.getTitle() + " " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
            }
        }
        // the Trailer has no position; the Van is where its newest position is
        assertEquals(Arrays.asList("1004, Warehouse 52.1705,20.812", "1006, Office 52.2326,20.988", "1001, House 52.2297,21.0122",
                "1002, Van WX 12345 52.221,21.03", "1003, Shop 52.2315,21.0105", "1005, Gate 52.2298,21.012"), markers);
    }

    @Test
    public void aLocationCardShowsItsAccountsNewestPositionOnItsMap() {
        MainActivity main = logIn("demo", "demo123");
        RecyclerView list = main.findViewById(R.id.recyclerViewAccountList);
        AccountListAdapter.ObjectMapHolder van = (AccountListAdapter.ObjectMapHolder) list.getChildViewHolder(list.getChildAt(3));
        List<Object[]> calls = new ArrayList<>();
        van.onMapReady(MapHostStandIn.newMap(calls));
        List<String> handedOver = new ArrayList<>();
        for (Object[] call : calls) {
            if (call[0].equals("addMarker")) {
                MarkerOptions marker = (MarkerOptions) call[1];
                handedOver.add("addMarker " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
            } else if (call[0].equals("moveCamera")) {
                handedOver.add("moveCamera");
            }
        }
        assertEquals(Arrays.asList("addMarker 52.221,21.03", "moveCamera"), handedOver);
    }
}
