package pl.norvevia.next.mclient.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;

import pl.norvevia.next.mclient.Class.Account;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.R;

public class MapAccountsFragment extends Fragment implements OnMapReadyCallback {
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;

    public String Action;

    // the system re-creates the fragment with this one after a rotation or a restore; Action comes back from the arguments
    public MapAccountsFragment() {
    }

    public MapAccountsFragment(String action) {
        this.Action = action;
        setArguments(new Bundle());
        getArguments().putString("Action", action);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Action = getArguments().getString("Action");
        View view = inflater.inflate(R.layout.fragment_map_accounts, container, false);

        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapAccounts);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // the camera's bounds need the map's size: the map can be ready before its layout, so show the accounts after it
        getView().post(new Runnable() {
            @Override
            public void run() {
                refreshPosition(true);
            }
        });
    }

    // markers of the accounts with a valid position; moveCamera shows them all
    public void refreshPosition(boolean moveCamera) {
        if (mMap == null) {
            return;
        }
        mMap.clear();

        boolean isLatLng = false;
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (Account account : CommunicationData.accountList) {
            if (account.PositionValid && account.MarkerOptions != null) {
                account.Marker = mMap.addMarker(account.MarkerOptions);
                bounds.include(account.MarkerOptions.getPosition());
                isLatLng = true;
            }
        }

        if (moveCamera && isLatLng) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 150));
        }
    }
}
