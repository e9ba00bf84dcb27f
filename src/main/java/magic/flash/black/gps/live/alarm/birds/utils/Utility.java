/*
 * Static helpers tell whether LocationService runs and whether GPS is on, turn an address into one
 * line and give today's name; a preference reader uses the Context given at construction.
 */
package magic.flash.black.gps.live.alarm.birds.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.location.Address;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import magic.flash.black.gps.live.alarm.birds.service.LocationService;

public class Utility {
    Context context;

    public Utility(Context context) {
        this.context = context;
    }

    // Preferences are on unless the user turned them off.
    public boolean getBoolFromPref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
    }

    public static boolean isMyServiceRunning(Context context) {
        // Scans every running service the ActivityManager reports and matches by full class name,
        // so it answers for LocationService only.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (LocationService.class.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    // The first address's lines, comma separated.
    public static String showAddress(List<Address> addresses) {
        // The list must hold at least one address, or get(0) throws. Lines run from 0 to the max
        // index inclusive; with the lines '5 Avenue Anatole France' and '75007 Paris' the result
        // is '5 Avenue Anatole France, 75007 Paris', and an address with no lines gives an empty
        // string.
        Address address = addresses.get(0);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (i > 0)
                result.append(", ");
            result.append(address.getAddressLine(i));
        }
        return result.toString();
    }

    // The day's English name, as in day_list.
    public static String getCurrentDay() {
        // Locale.ENGLISH keeps the name English, such as Monday, whatever the device's language.
        return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
    }
}
