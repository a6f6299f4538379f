/*
 * Shows the selected account's positions on a Google map, with three buttons for the current
 * position, hour and day. The current button puts a single red marker, built from the account's
 * own position when it is valid, straight into the shared PositionList. The hour and day buttons
 * instead ask the shared communication thread for positions with period 1 or 2. refreshPosition
 * draws whatever PositionList holds, but only once the fragment is visible and the map is ready,
 * so onMapReady calls it as well. A bold typeface marks the active button, and a progress frame
 * covers the map until positions are drawn.
 */
package pl.norvevia.next.mclient.Fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import pl.norvevia.next.mclient.Class.Position;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.R;

public class FragmentAccount_Location extends Fragment implements OnMapReadyCallback {
    /**
     * Null until onMapReady runs, and refreshPosition draws nothing before that.
     */
    private GoogleMap mMap;
    /**
     * The button typeface as inflated, reused so that switching between bold and normal keeps the
     * same font.
     */
    private Typeface defaultTypeface;
    private Button buttonCurrent, buttonHour, buttonDay;
    private FrameLayout frameLayoutProgressBar,frameLayoutMap;
    private TextView textViewNoResult;
    private ProgressBar progressBar;

    public String Action;

    // the system re-creates the fragment with this one after a rotation or a restore; Action comes back from the arguments
    public FragmentAccount_Location() {
    }

    public FragmentAccount_Location(String action) {
        this.Action = action;
        setArguments(new Bundle());
        getArguments().putString("Action", action);
    }

    SupportMapFragment mapFragment;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Action = getArguments().getString("Action");
        View view = inflater.inflate(R.layout.fragment_account_location, container, false);

        // The map is a child fragment declared in the layout and found through the child fragment
        // manager; every map call below checks it for null.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        buttonCurrent = view.findViewById(R.id.buttonCurrent);
        buttonHour = view.findViewById(R.id.buttonHour);
        buttonDay = view.findViewById(R.id.buttonDay);
        frameLayoutMap = view.findViewById(R.id.frameLayoutMap);
        frameLayoutProgressBar=view.findViewById(R.id.frameLayoutProgressBar);

        progressBar=view.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(ChangeColor.Color1, PorterDuff.Mode.MULTIPLY);

        textViewNoResult=view.findViewById(R.id.textViewNoResult);
        defaultTypeface = buttonCurrent.getTypeface();
        buttonCurrent.setTypeface(defaultTypeface, Typeface.BOLD);

        buttonCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Position position;
                // Clears the shared list first, so positions loaded by the hour or day button are
                // not drawn together with the current position.
                CommunicationData.selectedAccount.PositionList.clear();
                buttonCurrent.setTypeface(defaultTypeface, Typeface.BOLD);
                buttonHour.setTypeface(defaultTypeface, Typeface.NORMAL);
                buttonDay.setTypeface(defaultTypeface, Typeface.NORMAL);

                // When the account's position is not valid the list stays empty, and
                // refreshPosition then shows the no-result text.
                if (CommunicationData.selectedAccount.PositionValid) {
                    position = new Position();
                    position.Position = new LatLng(CommunicationData.selectedAccount.Position.latitude, CommunicationData.selectedAccount.Position.longitude);

                    position.Marker = new MarkerOptions();
                    position.Marker.position(position.Position);
                    position.Marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                    position.Marker.anchor(CommunicationData.iconFactory.getAnchorU(), CommunicationData.iconFactory.getAnchorV());
                    position.Marker.title(CommunicationData.selectedAccount.GetAccountName());

                    CommunicationData.selectedAccount.PositionList.add(position);
                }
                textViewNoResult.setVisibility(View.GONE);
                frameLayoutMap.setVisibility(View.GONE);
                // Hides the map and shows the progress frame; refreshPosition hides the progress
                // frame again when it draws.
                frameLayoutProgressBar.setVisibility(View.VISIBLE);
                refreshPosition();
            }
        });
        buttonHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonCurrent.setTypeface(defaultTypeface, Typeface.NORMAL);
                buttonHour.setTypeface(defaultTypeface, Typeface.BOLD);
                buttonDay.setTypeface(defaultTypeface, Typeface.NORMAL);
                // Period 1 goes with the hour button. Only the request is sent here, so the
                // progress frame stays until refreshPosition is called.
                CommunicationData.communicationThread.GetLocation(Action, CommunicationData.user.Id, CommunicationData.selectedAccount.Id, 1);
                textViewNoResult.setVisibility(View.GONE);
                frameLayoutMap.setVisibility(View.GONE);
                frameLayoutProgressBar.setVisibility(View.VISIBLE);
            }
        });
        buttonDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonCurrent.setTypeface(defaultTypeface, Typeface.NORMAL);
                buttonHour.setTypeface(defaultTypeface, Typeface.NORMAL);
                buttonDay.setTypeface(defaultTypeface, Typeface.BOLD);
                // Period 2 goes with the day button; as with the hour button, only the request is
                // sent.
                CommunicationData.communicationThread.GetLocation(Action, CommunicationData.user.Id, CommunicationData.selectedAccount.Id, 2);
                textViewNoResult.setVisibility(View.GONE);
                frameLayoutMap.setVisibility(View.GONE);
                frameLayoutProgressBar.setVisibility(View.VISIBLE);
            }
        });

        // Starts on the current position; if the map is not ready yet, refreshPosition does
        // nothing here and onMapReady draws it later.
        buttonCurrent.performClick();
        if (mapFragment != null) {
            // Requested again in onStart, so the map is obtained and resumed on each start, while
            // onStop pauses it.
            mapFragment.getMapAsync(this);
            mapFragment.onResume();
        }
        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
            mapFragment.onResume();
        }
    }


    @Override
    public void onStop() {
        if (mapFragment != null) {
            mapFragment.onPause();
        }

        super.onStop();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Draws the positions that were stored before the map became ready.
        refreshPosition();
    }

    public void refreshPosition() {
        if(isVisible() && mMap != null) {   // without its map yet, onMapReady shows the positions
            frameLayoutProgressBar.setVisibility(View.GONE);
            // Removes old markers and lines before each redraw, so the results of different
            // buttons do not pile up.
            mMap.clear();
            // With no positions the map frame stays hidden, as the button handlers left it, and
            // only the no-result text appears.
            if(CommunicationData.selectedAccount.PositionList.size()==0){
                textViewNoResult.setVisibility(View.VISIBLE);
            }
            else{
                frameLayoutMap.setVisibility(View.VISIBLE);

                boolean isLatLng = false;
                ArrayList<LatLng> arrLatLng = new ArrayList<LatLng>();
                PolylineOptions polylineOptions = new PolylineOptions();
                LatLngBounds.Builder bounds = new LatLngBounds.Builder();

                for (Position position : CommunicationData.selectedAccount.PositionList) {
                    // Only positions that have a marker are drawn, added to the camera bounds and
                    // joined by the line; isLatLng records that at least one had a marker.
                    if (position.Marker != null) {
                        mMap.addMarker(position.Marker);
                        bounds.include(position.Marker.getPosition());
                        arrLatLng.add(position.Position);
                        isLatLng = true;
                    }
                }

                // The line follows the list order and is black, 8 pixels wide and drawn along
                // great-circle arcs.
                polylineOptions.addAll(arrLatLng);
                polylineOptions.width(8);
                polylineOptions.color(Color.BLACK);
                polylineOptions.geodesic(true);

                CameraUpdate cu;
                // A single position gets a close zoom of 17 and no line. With two or more, the
                // camera fits all markers with 150 pixels of padding and the line is added. If
                // none has a marker, the camera stays where it is.
                if (CommunicationData.selectedAccount.PositionList.size() == 1) {
                    cu = CameraUpdateFactory.newLatLngZoom(CommunicationData.selectedAccount.PositionList.get(0).Position, 17);
                    mMap.animateCamera(cu);
                } else if (isLatLng) {
                    cu = CameraUpdateFactory.newLatLngBounds(bounds.build(), 150);
                    mMap.animateCamera(cu);
                    mMap.addPolyline(polylineOptions);
                }
            }
        }
    }
}
