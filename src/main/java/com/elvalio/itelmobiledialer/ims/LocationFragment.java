/*
 * Shows a Google map of the current location and lets the user send it. onResume shows either the
 * permission prompt or the map; showMap posts MapSetupRunnable to add the map once. onMapReady
 * stores the map and, if a request is pending, calls showCurrentLocation, which starts
 * LocationFinder with a CurrentLocationCallback. The locationRequested flag carries a request
 * across the time before the map is ready, and locationDone clears it once a result arrives.
 * Permission results are handled for request code 2.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

/**
 * Location page of the attachment pager: a map with the current location, which "Send" sends as
 * "location:{{lat,lng}}".
 */
public final class LocationFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Set once in onDestroy and never reset.
     */
    boolean destroyed = false;
    /**
     * Starts true so that the first onMapReady fetches a location without any tap.
     */
    boolean locationRequested = true;
    SupportMapFragment mapFragment;
    GoogleMap googleMap;
    /**
     * Bound to the looper of the thread that constructs the fragment; posted map setup runs there.
     */
    Handler handler = new Handler();
    LatLng selectedLocation;
    FragmentInteractionListener messageSender;
    private View mapView, permissionView;

    public static LocationFragment newInstance() {
        return new LocationFragment();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FragmentInteractionListener, or this cast throws
        // ClassCastException on attach.
        messageSender = (FragmentInteractionListener) context;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        messageSender = null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        mapView = view.findViewById(R.id.location_view);
        permissionView = view.findViewById(R.id.ask_permission_view);
        view.findViewById(R.id.location_refresh_button).setOnClickListener(new RefreshClickListener(this));
        view.findViewById(R.id.location_send_button).setOnClickListener(new SendLocationClickListener(this));
        view.findViewById(R.id.accept_button).setOnClickListener(new PermissionRequestClickListener(this));
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Below API 23 the map shows straight away. From API 23, any entry returned by
        // PermissionUtil.getLocationPermissions swaps in the prompt view.
        if (Build.VERSION.SDK_INT >= 23 && PermissionUtil.getLocationPermissions(getActivity()).length > 0) {
            mapView.setVisibility(View.GONE);
            permissionView.setVisibility(View.VISIBLE);
        } else {
            showMap();
        }
    }

    private void showMap() {
        mapView.setVisibility(View.VISIBLE);
        permissionView.setVisibility(View.GONE);
        // A null mapFragment means no map has been added yet. The setup is posted rather than run
        // inline, and this check stops later resumes from adding another map.
        if (mapFragment == null) {
            handler.post(new MapSetupRunnable(this));
        }
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        googleMap = map;
        // A request made before the map existed is served now.
        if (locationRequested) {
            showCurrentLocation();
        }
    }

    final void showCurrentLocation() {
        // Set before the early return, so a call made with no map yet is remembered and replayed
        // by onMapReady.
        locationRequested = true;
        if (googleMap == null || getActivity() == null) {
            return;
        }
        // When requestLocation returns false, the pending flag is dropped and the user is offered
        // a way into the location settings.
        if (!new LocationFinder().requestLocation(getActivity(), new CurrentLocationCallback(this))) {
            locationRequested = false;
            new AlertDialog.Builder(getActivity()).setMessage(R.string.location_disabled)
                    .setPositiveButton(R.string.ok_button, new LocationSettingsClickListener(this))
                    .setNegativeButton(R.string.cancel, null).show();
        }
    }

    final void refresh() {
        // Clearing selectedLocation first lets the new fix replace any earlier choice.
        selectedLocation = null;
        showCurrentLocation();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with any other request code are ignored.
        if (requestCode == 2) {
            if (PermissionUtil.allGranted(grantResults)) {
                showMap();
            } else {
                new AlertDialog.Builder(getActivity()).setMessage(R.string.location_permission_denied)
                        .setPositiveButton(R.string.app_settings, new AppSettingsClickListener(this))
                        .setNegativeButton(R.string.cancel, null).show();
            }
        }
    }

    @Override
    public final void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /** Before a new map fragment goes in, an earlier one is taken out. */
    static void removeMapFragment(LocationFragment fragment) {
        // Removal needs an attached activity to reach the fragment manager; without one nothing
        // happens.
        if (fragment.mapFragment != null && fragment.getActivity() != null) {
            fragment.getActivity().getSupportFragmentManager().beginTransaction().remove(fragment.mapFragment).commit();
        }
    }

    /** A location result (or its failure) answered the pending request. */
    static void locationDone(LocationFragment fragment) {
        // Clearing the flag stops a later onMapReady from starting another fetch.
        fragment.locationRequested = false;
    }
}
