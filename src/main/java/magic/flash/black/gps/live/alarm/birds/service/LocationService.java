/*
 * Keeps a high-accuracy location update stream open while the service runs. Each start builds a
 * request with a fixed interval and replaces any live subscription with a new one on a
 * ReactiveLocationProvider. onDestroy ends that subscription. Updates go to LocationAction, and
 * errors are printed by LocationErrorAction.
 */
package magic.flash.black.gps.live.alarm.birds.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.google.android.gms.location.LocationRequest;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Subscription;
import rx.functions.Action1;

public class LocationService extends Service {

	ReactiveLocationProvider locationProvider;
	LocationRequest request;
	/**
	 * The interval is in milliseconds, so updates are requested about every 10 seconds.
	 */
	int LOCATION_UPDATE_INTERVAL = 10000;
	Subscription subscription;

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			pushServicetoForeground();

			request = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
					.setInterval(LOCATION_UPDATE_INTERVAL);
			locationProvider = new ReactiveLocationProvider(this);
			// Without this, repeated starts would leave the earlier stream running alongside the
			// new one.
			if ((subscription != null) && !subscription.isUnsubscribed())
				subscription.unsubscribe();
			subscription = locationProvider.getUpdatedLocation(request)
					.subscribe(new LocationAction(), new LocationErrorAction());

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Asks the system to recreate the service after it is killed, which runs this method again
		// and reopens the stream.
		return START_STICKY;
	}

	private void pushServicetoForeground() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The same null and state check as in onStartCommand, so destroying a service that never
		// subscribed is harmless.
		if ((subscription != null) && !subscription.isUnsubscribed())
			subscription.unsubscribe();
	}

	class LocationAction implements Action1<Location> {

		@Override
		public void call(Location location) {

		}

	}

	class LocationErrorAction implements Action1<Throwable> {

		@Override
		public void call(Throwable error) {
			error.printStackTrace();
		}

	}

}
