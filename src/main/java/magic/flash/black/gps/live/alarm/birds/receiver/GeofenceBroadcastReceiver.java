/*
 * Turns a geofence transition broadcast into an alert for the user. onReceive reads the extras
 * bundle that LocationUtility attached to the pending intent and maps the transition code to a
 * message naming the place. It then looks up the stored record by geofence id. When that record is
 * scheduled for today, it posts a notification that opens NotificationActivity, and if the voice
 * preference is on it also speaks the message through TextToSpeechService.
 */
package magic.flash.black.gps.live.alarm.birds.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import magic.flash.black.gps.live.alarm.birds.NotificationActivity;
import magic.flash.black.gps.live.alarm.birds.R;
import magic.flash.black.gps.live.alarm.birds.database.DataBaseHelper;
import magic.flash.black.gps.live.alarm.birds.database.DataBaseModel;
import magic.flash.black.gps.live.alarm.birds.database.LocationDetails;
import magic.flash.black.gps.live.alarm.birds.service.TextToSpeechService;
import magic.flash.black.gps.live.alarm.birds.utils.Utility;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {
	Bundle bundle;
	Utility utility;
	DataBaseHelper helper;

	/**
	 * Builds the alert text from the "locationdetails" entry of the bundle field, so onReceive
	 * must assign bundle before calling this. Enter, exit and code 3 each get their own wording.
	 * Any other code returns null, and onReceive then skips the alert entirely.
	 */
	private String mapTransition(int code) {
		switch (code) {
		case Geofence.GEOFENCE_TRANSITION_ENTER:
			return "You have entered to "
					+ ((LocationDetails) bundle.getSerializable("locationdetails"))
							.getAddressName();
		case Geofence.GEOFENCE_TRANSITION_EXIT:
			return "You have exited from "
					+ ((LocationDetails) bundle.getSerializable("locationdetails"))
							.getAddressName();
		case 3:
			return "You are near to " + ((LocationDetails) bundle.getSerializable("locationdetails")).getAddressName();
		default:
			return null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			utility = new Utility(context);
			// Must be set before mapTransition runs, because mapTransition reads this field rather
			// than the intent.
			bundle = intent.getBundleExtra("bundle");
			GeofencingEvent event = GeofencingEvent
					.fromIntent(intent);
			int code = event.getGeofenceTransition();
			String transition = mapTransition(code);
			if (transition != null) {

				helper = new DataBaseHelper(context);
				helper.open();
				String geoId = bundle.getString("geoId");
				Toast.makeText(context, ""+geoId, 10000).show();
				// The record is fetched between open and close, so the database is released before
				// any notification work starts.
				DataBaseModel model = helper.getDataByGeoId(geoId);
				helper.close();
				// The alert is shown only when the record's days contain the current day string or
				// "everyday"; otherwise the transition is dropped without any output.
				if (model.getDays().contains(Utility.getCurrentDay())
						| model.getDays().contains("everyday")) {
					Intent notifyIntent = new Intent(context,
							NotificationActivity.class);
					notifyIntent.putExtra("model", model);
					NotificationManager manager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);

					// The record id is the request code, so each record keeps its own pending
					// intent, and FLAG_UPDATE_CURRENT refreshes its "model" extra on later alerts.
					Notification notification = new NotificationCompat.Builder(context)
							.setSmallIcon(R.drawable.icon128)
							.setContentTitle(bundle.getString("title"))
							.setContentText(transition).setAutoCancel(true)
							.setContentIntent(PendingIntent.getActivity(context, model.getId(), notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT))
							.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
							.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon128)).build();

					// Uses the same id as the pending intent, so a later transition for this
					// record replaces the earlier notification instead of adding a second one.
					manager.notify(model.getId(), notification);

					if (utility.getBoolFromPref("prefVoice")) {
						Intent speechIntent = new Intent(context,
								TextToSpeechService.class);
						// The spoken text is the transition message followed by the record title,
						// for example "You have entered to <place>. You are suppossed to <title>".
						speechIntent
								.putExtra(
										"speech",
										transition + "." + " You are suppossed to "
												+ model.getTitle());
						context.startService(speechIntent);
					}

				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

}
