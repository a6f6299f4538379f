package pl.norvevia.next.mclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pl.norvevia.next.mclient.Fragments.FragmentAccount_Cameras;
import pl.norvevia.next.mclient.Fragments.FragmentAccount_Information;
import pl.norvevia.next.mclient.Fragments.FragmentAccount_Location;
import pl.norvevia.next.mclient.Fragments.FragmentAccount_Multimedia;
import pl.norvevia.next.mclient.Fragments.FragmentAccount_SignalsAndEvents;
import pl.norvevia.next.mclient.stubs.MapHostStandIn;

/** The account's information, signals and events, location, cameras and multimedia pages. */
public class AccountPagesTest extends AccountPagesBase {

    @Test
    public void informationPageShowsTheAccountAndItsPersonsAndCallsAPhone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity main = logInDemo();
        View page = openPage(main, "A-1", FragmentAccount_Information.class).getView();
        RecyclerView persons = page.findViewById(R.id.recyclerViewPersonList);
        waitFor(() -> count(persons) == 2);

        assertEquals("Building", text(page, R.id.textViewAccount_Type));
        assertEquals("Main residence", text(page, R.id.textViewAccount_Info1));
        assertEquals("Detached house, 2 floors, garage.", text(page, R.id.textViewAccount_Description));
        View maria = row(persons, 1);
        assertEquals("Maria Kowalska", text(maria, R.id.textViewPersonName));
        assertEquals("Keyholder", text(maria, R.id.textViewPersonType));
        View phone = ((LinearLayout) maria.findViewById(R.id.linearLayoutPersonContacts)).getChildAt(0);
        assertEquals("Mobile: +48601300400", ((TextView) phone).getText().toString());

        click(phone);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+48601300400", call.getDataString());
    }

    @Test
    public void signalsAndEventsReloadWithTheChosenFilter() {
        MainActivity main = logInDemo();
        View page = openPage(main, "A-1", FragmentAccount_SignalsAndEvents.class).getView();
        RecyclerView list = page.findViewById(R.id.list);
        String topic = main.getString(R.string.signalsAndEvents);
        waitFor(() -> text(page, R.id.textViewSignalAndEventTopic).equals(topic + " (4)"));

        RecyclerView filters = page.findViewById(R.id.filterList);
        assertEquals("Alarms", text(row(filters, 1), R.id.textViewFilter));
        click(row(filters, 1).findViewById(R.id.imageViewFilter));
        waitFor(() -> text(page, R.id.textViewSignalAndEventTopic).equals(topic + " (2)"));
        assertEquals("Alarm verified by phone: false alarm", text(row(list, 0), R.id.textViewSignalAndEventDescription));
        assertEquals("Zone 3 violated", text(row(list, 1), R.id.textViewSignalAndEventDescription));
    }

    @Test
    public void locationGivesThePositionsToTheMapAsMarkersAndALine() {
        MainActivity main = logInDemo();
        FragmentAccount_Location page = openPage(main, "A-2", FragmentAccount_Location.class);
        click(page.getView().findViewById(R.id.buttonCurrent));   // before the map is ready: its positions wait for it
        List<Object[]> calls = new ArrayList<>();
        page.onMapReady(MapHostStandIn.newMap(calls));
        // current: the van's newest position
        assertEquals(Arrays.asList(0f), hues(calls));
        assertEquals(new LatLng(52.221, 21.03), markers(calls).get(0).getPosition());

        calls.clear();
        click(page.getView().findViewById(R.id.buttonHour));
        waitFor(() -> line(calls) != null);
        assertEquals(Arrays.asList(120f, 60f, 0f), hues(calls));   // oldest green, newest red
        assertEquals(3, line(calls).getPoints().size());

        calls.clear();
        click(page.getView().findViewById(R.id.buttonDay));
        waitFor(() -> line(calls) != null);
        assertEquals(Arrays.asList(120f, 60f, 60f, 60f, 0f), hues(calls));
        assertEquals(new LatLng(52.2501, 20.98), line(calls).getPoints().get(0));
    }

    @Test
    public void cameraCardAndCameraPageOpenTheCamerasRtspAddress() {
        MainActivity main = logInDemo();
        click(card(main, "A-3").findViewById(R.id.imageViewCamera));
        assertEquals("rtsp://viewer:view1@cam1.shop.example:8554/live", played(shadowOf(main).getNextStartedActivity()));

        RecyclerView list = openPage(main, "A-3", FragmentAccount_Cameras.class).getView().findViewById(R.id.list);
        waitFor(() -> count(list) == 2);
        assertEquals("Cash desk", text(row(list, 1), R.id.textViewCameraName));
        click(row(list, 1));
        assertEquals("rtsp://cam2.shop.example/stream1", played(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void multimediaOpensAMediaShowsTheServersErrorAndRemovesOne() {
        MainActivity main = logInDemo();
        View page = openPage(main, "A-1", FragmentAccount_Multimedia.class).getView();
        LinearLayout list = page.findViewById(R.id.linearLayoutMediaList);
        waitFor(() -> list.getChildCount() == 2);
        View shown = page.findViewById(R.id.frameLayoutMedia);
        ImageView image = page.findViewById(R.id.imageViewMedia);

        click(list.getChildAt(0));   // the garden camera's JPEG
        waitFor(() -> shown.getVisibility() == View.VISIBLE);
        assertEquals(16, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals("JPEG image\n", text(page, R.id.textViewMediaInfo));
        click(page.findViewById(R.id.imageViewClose));

        click(list.getChildAt(1));   // the voice message has no data
        waitFor(() -> shown.getVisibility() == View.VISIBLE);
        assertEquals("WAVE audio\nNo data for this media", text(page, R.id.textViewMediaInfo));
        assertNull(image.getDrawable());

        click(page.findViewById(R.id.buttonRemove));
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(main.getString(R.string.multimedia) + " (1)", text(page, R.id.textViewMultimediaTopic));
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().endsWith("Garden camera, zone 3"));
    }

    /** The address CameraActivity hands to its player when started with this intent. */
    private static String played(Intent intent) {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        return shadowOf((VideoView) camera.findViewById(R.id.videoViewCamera)).getVideoURIString();
    }

    private static List<MarkerOptions> markers(List<Object[]> calls) {
        List<MarkerOptions> markers = new ArrayList<>();
        for (Object[] call : calls) {
            if (call[0].equals("addMarker")) {
                markers.add((MarkerOptions) call[1]);
            }
        }
        return markers;
    }

    /** The markers' colours: the hue each marker's icon was made with (BitmapDescriptorFactory.defaultMarker). */
    private static List<Float> hues(List<Object[]> calls) {
        List<Float> hues = new ArrayList<>();
        for (MarkerOptions marker : markers(calls)) {
            hues.add((Float) ObjectWrapper.unwrap(marker.getIcon().zzb()));
        }
        return hues;
    }

    private static PolylineOptions line(List<Object[]> calls) {
        for (Object[] call : calls) {
            if (call[0].equals("addPolyline")) {
                return (PolylineOptions) call[1];
            }
        }
        return null;
    }
}
