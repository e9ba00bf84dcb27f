/*
 * Registers every stored reminder as a geofence again each time the service is started.
 * onStartCommand creates a fresh LocationUtility with this service as its add listener and reloads
 * the records. It then passes each record's place, radius value and mode to addGeoFences. Success
 * and failure only reach the log.
 */
package magic.flash.black.gps.live.alarm.birds.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;

import magic.flash.black.gps.live.alarm.birds.database.DataBaseHelper;
import magic.flash.black.gps.live.alarm.birds.database.DataBaseModel;
import magic.flash.black.gps.live.alarm.birds.utils.AppLog;
import magic.flash.black.gps.live.alarm.birds.utils.LocationUtility;

public class GPSService extends Service implements LocationUtility.OnGeoFenceAddListener {
	LocationUtility locationUtility;
	DataBaseHelper dataBaseHelper;
	ArrayList<DataBaseModel> arrModel = new ArrayList<DataBaseModel>();

	/**
	 * Replaces arrModel with the list returned by getData(0), and opens the database only for that
	 * one query.
	 */
	private void loadFromDatabase() {
		arrModel.clear();
		dataBaseHelper.open();
		arrModel = dataBaseHelper.getData(0);
		dataBaseHelper.close();

	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			locationUtility = new LocationUtility(this);
			locationUtility.setOnGeoFenceAddListener(this);
			dataBaseHelper = new DataBaseHelper(this);
			loadFromDatabase();
			// An empty table registers nothing. A record whose request cannot be built is reported
			// to onGeoFenceAddFailed and the loop goes on, but an exception thrown here skips the
			// remaining records.
			for (DataBaseModel model : arrModel) {
				locationUtility.addGeoFences(model.getTitle(),
						model.getDescription(), model.getGeoFenceId(),
						model.getLocDetails(), model.getDistance(),
						model.getMode());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The system does not recreate the service after killing it, so geofences are registered
		// again only on the next explicit start.
		return START_NOT_STICKY;
	}

	@Override
	public void onGeoFenceAdded(String status) {
		AppLog.log("Added geofence");

	}

	@Override
	public void onGeoFenceAddFailed(String message) {
		AppLog.log("failed to Add geofence");

	}

}
