/* Stand-in for pl.charmas.android:android-reactive-location and the Play services behind it (not served here),
   over Android's own LocationManager and Geocoder. Results arrive on the main thread after the call returns.
   The device's geofencing is not rebuilt: added geofences are only held, with the intent they would fire. */
package pl.charmas.android.reactivelocation;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class ReactiveLocationProvider {
    // The geofences the device holds: request id -> the intent it fires on a transition.
    public static final Map<String, PendingIntent> geofences = new LinkedHashMap<>();
    // The device's geocoder.
    public static Geocoder geocoder;
    private final LocationManager locationManager;
    private final Scheduler mainThread = Schedulers.from(new Handler(Looper.getMainLooper())::post);

    public ReactiveLocationProvider(Context context) {
        if (geocoder == null)
            geocoder = new Geocoder(context.getApplicationContext());
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Observable<Location> getLastKnownLocation() {
        return Observable.defer(() -> {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null)
                    return Observable.just(location);
            }
            // With no last known location this stub gives an error, whereas the library completes
            // without emitting anything.
            return Observable.<Location>error(new IllegalStateException("no last known location"));
        }).observeOn(mainThread);
    }

    public Observable<List<Address>> getReverseGeocodeObservable(double latitude, double longitude, int maxResults) {
        return Observable.fromCallable(() -> geocoder.getFromLocation(latitude, longitude, maxResults))
                .observeOn(mainThread);
    }

    public Observable<Location> getUpdatedLocation(LocationRequest request) {
        return Observable.create((Observable.OnSubscribe<Location>) subscriber -> {
            LocationListener listener = subscriber::onNext;
            // Only the request's interval is used: its priority is ignored and updates come from
            // the GPS provider alone, whereas the library hands the whole request to the fused
            // provider.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, listener,
                    Looper.getMainLooper());
            subscriber.add(Subscriptions.create(() -> locationManager.removeUpdates(listener)));
        });
    }

    public Observable<Status> addGeofences(PendingIntent intent, GeofencingRequest request) {
        return Observable.defer(() -> {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                return Observable.<Status>error(new IllegalStateException("GEOFENCE_NOT_AVAILABLE"));
            for (Geofence geofence : request.getGeofences())
                geofences.put(geofence.getRequestId(), intent);
            return Observable.just(new Status("SUCCESS"));
        }).observeOn(mainThread);
    }

    public Observable<Status> removeGeofences(List<String> requestIds) {
        return Observable.defer(() -> {
            geofences.keySet().removeAll(requestIds);
            return Observable.just(new Status("SUCCESS"));
        }).observeOn(mainThread);
    }
}
