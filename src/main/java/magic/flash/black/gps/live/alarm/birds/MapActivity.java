/*
 * Map screen for choosing a place: the map loads asynchronously, and once it is ready the
 * listeners are wired and LocationUtility asks for the current location, which moves the camera to
 * zoom 15. Each map tap replaces the single marker and asks for one reverse-geocoded address,
 * which becomes the marker title. Tapping the info window returns a LocationDetails extra under
 * "locationdetails" with RESULT_OK, but only if the current location was captured.
 */
package magic.flash.black.gps.live.alarm.birds;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import magic.flash.black.gps.live.alarm.birds.database.LocationDetails;
import magic.flash.black.gps.live.alarm.birds.utils.AppLog;
import magic.flash.black.gps.live.alarm.birds.utils.LocationUtility;
import magic.flash.black.gps.live.alarm.birds.utils.Utility;

public class MapActivity extends AppCompatActivity implements LocationUtility.OnLocationCaptureListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnInfoWindowClickListener, LocationUtility.OnGeoCodingListener {
    /**
     * Set only by location capture and reset on failure; it gates whether a picked place can be
     * returned.
     */
    private Location loc;
    /**
     * Reset on every tap, so a place picked before geocoding finishes is returned with an empty
     * name.
     */
    private String addreeName = "";
    private LocationUtility lUtil;
    Marker marker;
    GoogleMap map;

    @Override
    public View onCreateView(View parent, String name, Context context,
                             AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Everything that needs the map, including creating lUtil, happens inside the ready callback,
     * because the map object exists only from that point.
     */
    private void initializer() {
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapSelector);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                map = googleMap;
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                map.setOnMapClickListener(MapActivity.this);
                map.setOnInfoWindowClickListener(MapActivity.this);
                map.setMyLocationEnabled(true);
                lUtil = new LocationUtility(MapActivity.this);
                lUtil.getCurrentLocation();
                lUtil.setOnLocationCaptureListener(MapActivity.this);
                lUtil.setOnGeoCodingListener(MapActivity.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_map_selector);
            initializer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGeoCoded(List<Address> results) {
        // Results that arrive before any tap has placed a marker are ignored.
        if (marker != null) {
            addreeName = Utility.showAddress(results);
            marker.setTitle("Click here: " + addreeName);
            marker.showInfoWindow();
        }
    }

    @Override
    public void onGeoCodingFailed() {
        AppLog.showToast(getApplicationContext(),
                "Failed to get the location");
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The returned coordinates come from the marker, not from loc; loc only checks that a
        // current location was obtained.
        if (loc != null) {
            LocationDetails locDetails = new LocationDetails(addreeName,
                    marker.getPosition().latitude, marker.getPosition().longitude);
            Intent locIntent = new Intent();
            locIntent.putExtra("locationdetails", locDetails);
            setResult(RESULT_OK, locIntent);
            finish();
        } else {
            AppLog.showToast(getApplicationContext(),
                    "Failed to get current location");
        }
    }

    @Override
    public void onLocationCaptureFailed() {
        loc = null;
    }

    @Override
    public void onLocationCaptured(Location loc) {
        this.loc = loc;
        // Zoom level 15 frames the captured position at street scale.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(),
                loc.getLongitude()), 15));
    }

    @Override
    public void onMapClick(LatLng point) {

        // Clearing the map first keeps at most one marker at a time.
        map.clear();
        addreeName = "";
        MarkerOptions mark = new MarkerOptions();
        mark.position(new LatLng(point.latitude, point.longitude));
        mark.title("Click to set this place");
        marker = map.addMarker(mark);
        map.animateCamera(CameraUpdateFactory.newLatLng(point));
        Location loc = new Location("Marker location");
        loc.setLatitude(point.latitude);
        loc.setLongitude(point.longitude);
        // This local loc shadows the field, so the captured current location is unchanged; one
        // address is requested for the tapped point.
        lUtil.getCurrentLocationAddress(loc, 1);
    }
}
