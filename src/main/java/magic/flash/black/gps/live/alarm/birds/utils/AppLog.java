/*
 * Thin wrappers over Android info logging and long toasts; the one-argument log always uses the
 * fixed "POWER GEO" tag.
 */
package magic.flash.black.gps.live.alarm.birds.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class AppLog {

	public static void log(String msg) {
		Log.i("POWER GEO", msg);
	}

	public static void log(String TAG, String msg) {
		Log.i(TAG, msg);
	}
	
	public static void showToast(Context con, String msg) {
		Toast.makeText(con, msg, Toast.LENGTH_LONG).show();
	}

}
