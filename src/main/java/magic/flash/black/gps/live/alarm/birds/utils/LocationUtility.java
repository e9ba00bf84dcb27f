/*
 * Wraps the location services the app needs behind callback interfaces: adding and removing
 * geofences, reading the last known location, reverse geocoding, and turning a typed address into
 * coordinates. Each public operation starts asynchronous work and reports later through the
 * matching listener field, so that listener must be set before the call. Geofence alerts reach
 * GeofenceBroadcastReceiver through a broadcast pending intent whose bundle carries title,
 * description, geofence id and place. Address lookup chains two AsyncTasks against the Places web
 * service: autocomplete gives a place id, and details gives latitude and longitude.
 */
package magic.flash.black.gps.live.alarm.birds.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import magic.flash.black.gps.live.alarm.birds.R;
import magic.flash.black.gps.live.alarm.birds.database.LocationDetails;
import magic.flash.black.gps.live.alarm.birds.receiver.GeofenceBroadcastReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Observable;
import rx.functions.Action1;

public class LocationUtility {
	Context context;
	public OnLocationCaptureListener locListener;
	public OnGeoFenceAddListener geoAddListener;
	public OnGeoFenceClearListener geoClearListener;
	public OnGeoCodingListener geoListener;
	public OnLocationFromStringAddressListener locFromStringListener;
	/**
	 * Both fields are static, so all instances share them. Each constructor call replaces
	 * provider, which leaves earlier instances using the newest one.
	 */
	static Observable<List<Address>> geocodeObservable;
	static ReactiveLocationProvider provider;
	/**
	 * Written by GetPlaces and read by GetPlacesById, so the returned coordinates are labelled
	 * with the text the user typed.
	 */
	String locationName = "";

	public LocationUtility(Context con) {
		context = con;
		provider = new ReactiveLocationProvider(context);
	}

	/**
	 * The radius is area times 1000 metres, so area 0.5 gives a 500 m circle. mode becomes the
	 * transition types the receiver later sees. Returns null only on NumberFormatException, and
	 * addGeoFences reports that as a failure.
	 */
	private GeofencingRequest createGeofencingRequest(String geoId,
			LocationDetails locDetails, float area, int mode) {
		try {
			Geofence.Builder geoFence = new Geofence.Builder().setRequestId(geoId);

			geoFence.setCircularRegion(locDetails.getLatitude(),
					locDetails.getLongitude(), area*1000);
			geoFence.setExpirationDuration(Geofence.NEVER_EXPIRE);
			Geofence geofence = geoFence.setTransitionTypes(mode).build();
			return new GeofencingRequest.Builder().addGeofence(geofence).build();
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * The request code is geoId.hashCode(), so each geofence id gets its own pending intent, and
	 * adding the same id again updates its extras. The bundle keys here are the ones
	 * GeofenceBroadcastReceiver reads.
	 */
	private PendingIntent createNotificationBroadcastPendingIntent(String geoId, String title,
			String description, LocationDetails locationDetails) {
		Intent intent = null;
		try {
		intent = new Intent(context,
				GeofenceBroadcastReceiver.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("description", description);
		bundle.putString("geoId", geoId);
		bundle.putSerializable("locationdetails", locationDetails);
		intent.putExtra("bundle", bundle);
		
		}catch(Exception e) {
			e.printStackTrace();
		}
		return PendingIntent.getBroadcast(context, geoId.hashCode(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public void addGeoFences(String title, String description,
			String geoId, LocationDetails locationDetails, float area,
			int mode) {
		GeofencingRequest request = createGeofencingRequest(geoId, locationDetails,
				area, mode);
		if (request == null) {
			geoAddListener.onGeoFenceAddFailed("geofence_add_failed");
		} else {
			// Success and failure come back through GeofenceAddAction and GeofenceAddErrorAction.
			// Both call geoAddListener, so it must be set even when the request builds.
			provider.addGeofences(
					createNotificationBroadcastPendingIntent(geoId, title,
							description, locationDetails), request)
					.subscribe(new GeofenceAddAction(),
							new GeofenceAddErrorAction());
		}
	}

	/**
	 * Only geoId decides which fence is removed. requestCode is handed back unchanged through
	 * onGeoFenceCleared, and the other arguments are not read.
	 */
	public void clearGeofence(int requestCode, String title,
			String description, LocationDetails locationDetails, String geoId) {
		List<String> list = new ArrayList<String>();
		list.add(geoId);

		provider.removeGeofences(list).subscribe(
				new GeofenceClearAction(requestCode),
				new GeofenceClearErrorAction());
	}

	public void getCurrentLocation() {
		// Reports the last location the provider already holds rather than requesting a fresh fix.
		provider.getLastKnownLocation().subscribe(new LocationCaptureAction(), new LocationCaptureErrorAction());
	}
	
	/**
	 * addressCount caps how many addresses reverse geocoding returns; the list goes to
	 * geoListener.
	 */
	public void getCurrentLocationAddress(Location location, int addressCount) {
		geocodeObservable = provider
				.getReverseGeocodeObservable(location.getLatitude(), location
						.getLongitude(), addressCount);
		geocodeObservable.subscribe(new GeocodeAction(),
				new GeocodeErrorAction());
	}
	
	/**
	 * Starts the two-step lookup; the result later arrives on locFromStringListener from
	 * onPostExecute.
	 */
	public void getLocationFromStringAddress(String addressName) {
		new GetPlaces().execute(addressName);
	}

	public void setOnGeoCodingListener(OnGeoCodingListener listener) {
		geoListener = listener;
	}

	public void setOnGeoFenceAddListener(OnGeoFenceAddListener listener) {
		geoAddListener = listener;
	}

	public void setOnGeoFenceClearListener(OnGeoFenceClearListener listener) {
		geoClearListener = listener;
	}

	public void setOnLocationCaptureListener(OnLocationCaptureListener listener) {
		locListener = listener;
	}

	public void setOnLocationFromStringListener(OnLocationFromStringAddressListener listener) {
		locFromStringListener = listener;
	}

	public interface OnLocationCaptureListener {

		void onLocationCaptured(Location location);

		void onLocationCaptureFailed();
	}

	public interface OnGeoFenceAddListener {

		void onGeoFenceAdded(String status);
		void onGeoFenceAddFailed(String status);
	}

	public interface OnGeoFenceClearListener {

		void onGeoFenceCleared(int requestCode, String status);
		void onGeoFenceClearFailed(String status);
	}

	public interface OnGeoCodingListener {
		void onGeoCoded(List<Address> addresses);
		void onGeoCodingFailed();
	}
	
	public interface OnLocationFromStringAddressListener {

		void onLocationFoundFromString(LocationDetails addressDetails);
		void onLocationFoundFromStringFailed();
	}

	class GeofenceAddAction implements Action1<com.google.android.gms.common.api.Status> {

		@Override
		public void call(com.google.android.gms.common.api.Status status) {
			geoAddListener.onGeoFenceAdded(status.getStatusMessage());
		}

	}

	class GeofenceAddErrorAction implements Action1<Throwable> {

		@Override
		public void call(Throwable throwable) {
			// The message is "geofence_add_failed" followed directly by the error text, with no
			// separator.
			geoAddListener.onGeoFenceAddFailed("geofence_add_failed"+throwable.getLocalizedMessage());
		}

	}

	/**
	 * Holds the caller's requestCode so the asynchronous result can be matched to the call that
	 * started it.
	 */
	class GeofenceClearAction implements Action1<com.google.android.gms.common.api.Status> {
		private final int requestCode;

		GeofenceClearAction(int requestCode) {
			super();
			this.requestCode = requestCode;
		}

		@Override
		public void call(com.google.android.gms.common.api.Status status) {
			geoClearListener.onGeoFenceCleared(requestCode, status.getStatusMessage());
		}

	}

	class GeofenceClearErrorAction implements Action1<Throwable> {

		@Override
		public void call(Throwable error) {
			geoClearListener.onGeoFenceClearFailed(error.getMessage());
		}

	}

	class GeocodeAction implements Action1<List<Address>> {

		@Override
		public void call(List<Address> addressList) {
			geoListener.onGeoCoded(addressList);
		}
	}

	class GeocodeErrorAction implements Action1<Throwable> {

		@Override
		public void call(Throwable error) {
			geoListener.onGeoCodingFailed();
		}
	}

	class LocationCaptureAction implements Action1<android.location.Location> {

		@Override
		public void call(Location location) {
			locListener.onLocationCaptured(location);
		}
	}

	class LocationCaptureErrorAction implements Action1<Throwable> {

		@Override
		public void call(Throwable error) {
			locListener.onLocationCaptureFailed();
		}
	}

	/** AsyncTasks to fetch LocationDetails from Address entered by user **/

	class GetPlacesById extends AsyncTask<String, Void, LocationDetails> {

		/**
		 * Queries Place Details for the id in params[0] and reads result.geometry.location lat and
		 * lng. A JSON error or an IOException leaves model null, which onPostExecute reports as a
		 * failure.
		 */
		@Override
		protected LocationDetails doInBackground(String... params) {
			LocationDetails model = null;
			URLConnection connection = null;
			InputStream is = null;
			BufferedReader reader = null;
			try {
				URL url = new URL("https://maps.googleapis.com/maps/api/place/details/json?placeid="+params[0]+"&key="+context.getResources().getString(R.string.map_server_key));
				connection = url.openConnection();
				is = connection.getInputStream();
				reader = new BufferedReader(new InputStreamReader(is));
				String line = "";
				StringBuffer sb = new StringBuffer();
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				JSONObject jobj = new JSONObject(sb.toString());
				JSONObject result = new JSONObject(jobj.getString("result"));
				JSONObject geometry = new JSONObject(result.getString("geometry"));
				JSONObject location = new JSONObject(geometry.getString("location"));
				
				// The name comes from locationName, set by the earlier GetPlaces run, not from the
				// details response.
				model = new LocationDetails(locationName, Double.parseDouble(location.getString("lat")), Double.parseDouble(location.getString("lng")));

			} catch (JSONException e) {
				e.printStackTrace();
				model = null;
			} catch (IOException e) {
			}
			return model;
		}

		@Override
		protected void onPostExecute(LocationDetails result) {
			if(result!=null)
			locFromStringListener.onLocationFoundFromString(result);
			else {
				locFromStringListener.onLocationFoundFromStringFailed();
			}
		}

	}

	class GetPlaces extends AsyncTask<String, Void, String> {

		/**
		 * URL-encodes the typed text as UTF-8 for the autocomplete query and keeps only the first
		 * prediction's place_id. With no predictions, get(0) throws JSONException and placeId
		 * stays null. An IOException also leaves it null.
		 */
		@Override
		protected String doInBackground(String... params) {
			String placeId = null;
			URLConnection connection = null;
			InputStream is = null;
			BufferedReader reader = null;
			try {
				locationName = params[0];
				URL url = new URL("https://maps.googleapis.com/maps/api/place/autocomplete/json?input="+URLEncoder.encode(locationName.toString(), "UTF-8")+"&type=geocode&key="+context.getResources().getString(R.string.map_server_key));
				connection = url.openConnection();
				is = connection.getInputStream();
				reader = new BufferedReader(new InputStreamReader(is));
				String line = "";
				StringBuffer sb = new StringBuffer();
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				JSONObject jobj = new JSONObject(sb.toString());
				JSONArray jsonArray = new JSONArray(jobj.getString("predictions"));
				if(jsonArray!=null) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(0);
					placeId = jsonObject.getString("place_id");
				}
			} catch (JSONException e) {
				placeId = null;
			} catch (IOException e) {
				e.toString();
			}
			return placeId;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a found place id moves on to the details lookup; otherwise the failure is
			// reported at once.
			if(result!=null) {
			new GetPlacesById().execute(result);
			}
			else {
				locFromStringListener.onLocationFoundFromStringFailed();
			}
		}

	}

}
