/*
 * Robolectric tests of adding an alarm. They fill AddAlarmActivity's fields, press the save menu
 * item and read the rows back through DataBaseHelper, and they drive the three ways of giving the
 * address: typed, picked on MapActivity, or taken from the current location. setUp resets the
 * static state the screens share (the edit flag and the registered geofences) and gives the
 * geocoder one fixed two-line address, so each test starts from an add and knows what any reverse
 * lookup returns. The static helpers open, address, fill, save and rows are reused by
 * HistoryLocationTest and AlertsTest.
 */
package magic.flash.black.gps.live.alarm.birds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import magic.flash.black.gps.live.alarm.birds.database.DataBaseHelper;
import magic.flash.black.gps.live.alarm.birds.database.DataBaseModel;
import magic.flash.black.gps.live.alarm.birds.database.LocationDetails;
import magic.flash.black.gps.live.alarm.birds.service.LocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddAlarmActivityTest {
    static final String EIFFEL = "Eiffel Tower, Paris, France";
    Context app;
    LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Work.track();
        // Globle is static, so an edit left by an earlier test would otherwise turn the next
        // open() into an edit screen.
        Globle.IsEdit = false;
        // The geofence map is static too; clearing it lets containsKey below prove that this
        // test's save registered the geofence.
        ReactiveLocationProvider.geofences.clear();
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ReactiveLocationProvider.geocoder = new Geocoder(app);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "5 Avenue Anatole France");
        address.setAddressLine(1, "75007 Paris");
        // Every reverse lookup now answers this address, whose lines join as '5 Avenue Anatole
        // France, 75007 Paris'.
        shadowOf(ReactiveLocationProvider.geocoder).setFromLocation(Collections.singletonList(address));
    }

    static AddAlarmActivity open() {
        // Built with no intent extras, so an edit screen can only come from state held outside the
        // intent, which HistoryLocationTest relies on.
        return Robolectric.buildActivity(AddAlarmActivity.class).setup().get();
    }

    static AutoCompleteTextView address(Activity activity) {
        return (AutoCompleteTextView) activity.findViewById(R.id.address);
    }

    static void fill(Activity activity, String title, String description, String address) {
        ((EditText) activity.findViewById(R.id.title)).setText(title);
        ((EditText) activity.findViewById(R.id.description)).setText(description);
        address(activity).setText(address);
    }

    static void save(Activity activity) throws Exception {
        // Presses the save menu item as a user would, then waits on Work.settle before the caller
        // checks anything.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        Work.settle();
    }

    static List<DataBaseModel> rows(Context context) {
        DataBaseHelper helper = new DataBaseHelper(context);
        helper.open();
        // getData(0) lists newest first, so after a second save get(0) is the newer alarm.
        ArrayList<DataBaseModel> rows = helper.getData(0);
        helper.close();
        return rows;
    }

    void hereIs(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Sets what the GPS provider reports as its last known location; without it the
        // current-location choice and the map both fail, as the tests below show.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @Test
    public void saveStoresTheAlarmClosesAndStartsLocationService() throws Exception {
        AddAlarmActivity activity = open();
        assertEquals("Add Detail", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        fill(activity, "Buy bread", "At the bakery", EIFFEL);
        ListView days = (ListView) activity.findViewById(R.id.lstDay);
        // Every day starts checked; unchecking items 0 and 6 (Sunday and Saturday) leaves Monday
        // to Friday, which is what gets saved.
        days.setItemChecked(0, false);
        days.setItemChecked(6, false);
        ((RadioButton) activity.findViewById(R.id.rdExiting)).setChecked(true);
        save(activity);

        List<DataBaseModel> rows = rows(app);
        assertEquals(1, rows.size());
        DataBaseModel alarm = rows.get(0);
        assertEquals("Buy bread", alarm.getTitle());
        assertEquals("At the bakery", alarm.getDescription());
        assertEquals(EIFFEL, alarm.getLocDetails().getAddressName());
        // The coordinates are those the address resolved to on save, not anything typed.
        assertEquals(48.8584, alarm.getLocDetails().getLatitude(), 1e-9);
        assertEquals(2.2945, alarm.getLocDetails().getLongitude(), 1e-9);
        assertEquals(Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday"), alarm.getDays());
        // The exiting choice is stored as mode 2; the later add, left on its default of entering,
        // stores 1.
        assertEquals(2, alarm.getMode());
        assertTrue(ReactiveLocationProvider.geofences.containsKey(alarm.getGeoFenceId()));
        assertTrue(activity.isFinishing());
        assertEquals(LocationService.class.getName(),
                shadowOf((Application) app).getNextStartedService().getComponent().getClassName());

        // the next add starts over: every day and entering, as the screen shows
        AddAlarmActivity next = open();
        fill(next, "Post letter", "Mailbox", EIFFEL);
        save(next);
        alarm = rows(app).get(0);
        assertEquals("Post letter", alarm.getTitle());
        // With all seven days left checked, the days are stored as the single entry 'everyday'
        // rather than seven names.
        assertEquals(Collections.singletonList("everyday"), alarm.getDays());
        assertEquals(1, alarm.getMode());
    }

    @Test
    public void saveRefusesWhatTheCodeChecks() throws Exception {
        // One activity is reused: each save fixes the previous problem, so each toast shows the
        // next check in order, which is title, days, address lookup, then geofence.
        AddAlarmActivity activity = open();
        fill(activity, "", "At the bakery", EIFFEL);
        save(activity);
        // The title is empty while the description and address are valid, and this is the message
        // that case gives.
        assertEquals("Please enter location first...", ShadowToast.getTextOfLatestToast());

        fill(activity, "Buy bread", "At the bakery", EIFFEL);
        ListView days = (ListView) activity.findViewById(R.id.lstDay);
        // clearChoices unchecks every day, including the defaults.
        days.clearChoices();
        save(activity);
        assertEquals("Atleast Select one Day", ShadowToast.getTextOfLatestToast());

        days.setItemChecked(1, true);
        address(activity).setText("Atlantis");
        save(activity);
        // An address the geocoding finds nothing for is refused with this message.
        assertEquals("no_location_found", ShadowToast.getTextOfLatestToast());

        // With GPS off the address resolves but adding the geofence fails; nothing is stored and
        // the screen stays open for another try.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        address(activity).setText(EIFFEL);
        save(activity);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("geofence_add_failed"));
        assertTrue(rows(app).isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void currentLocationFillsAndLocksTheAddress() throws Exception {
        // No last-known fix has been set yet, so the current-location choice (radio2) can only
        // fail.
        AddAlarmActivity activity = open();
        ((RadioButton) activity.findViewById(R.id.radio2)).setChecked(true);
        Work.settle();
        assertEquals("no_location_found", ShadowToast.getTextOfLatestToast());

        // A fix is set, then radio1 is checked before radio2 again, since checking an already
        // checked radio button fires no change.
        hereIs(48.8584, 2.2945);
        ((RadioButton) activity.findViewById(R.id.radio1)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.radio2)).setChecked(true);
        Work.settle();
        // The fix is reverse-geocoded to setUp's address, and the field is disabled so it can't be
        // typed over.
        assertEquals("5 Avenue Anatole France, 75007 Paris", address(activity).getText().toString());
        assertFalse(address(activity).isEnabled());
    }

    @Test
    public void writeEmptiesAndUnlocksTheAddress() throws Exception {
        // The fix is set before the activity opens so the current-location choice succeeds at
        // once.
        hereIs(48.8584, 2.2945);
        AddAlarmActivity activity = open();
        ((RadioButton) activity.findViewById(R.id.radio2)).setChecked(true);
        Work.settle();
        assertFalse(address(activity).isEnabled());

        ((RadioButton) activity.findViewById(R.id.radio0)).setChecked(true);
        // Switching to typing (radio0) clears the filled address and enables the field again.
        assertEquals("", address(activity).getText().toString());
        assertTrue(address(activity).isEnabled());
    }

    @Test
    public void aTapOnTheMapSetsTheAddress() throws Exception {
        AddAlarmActivity activity = open();
        ((RadioButton) activity.findViewById(R.id.radio1)).setChecked(true);
        // Choosing the map (radio1) starts MapActivity for a result; its intent is reused to build
        // the map screens below.
        Intent mapIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MapActivity.class.getName(), mapIntent.getComponent().getClassName());

        // This first map runs with no last-known fix, so tapping the marker's info window fails
        // with a toast instead of returning a result.
        MapActivity lost = Robolectric.buildActivity(MapActivity.class, mapIntent).setup().get();
        Work.settle();
        lost.map.onMapClickListener.onMapClick(new LatLng(48.8584, 2.2945));
        Work.settle();
        lost.map.onInfoWindowClickListener.onInfoWindowClick(lost.map.markers.get(0));
        assertEquals("Failed to get current location", ShadowToast.getTextOfLatestToast());

        hereIs(48.85, 2.29);
        // A fix exists now; a tap on the map places one marker whose title carries the
        // reverse-geocoded address.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, mapIntent).setup().get();
        Work.settle();
        map.map.onMapClickListener.onMapClick(new LatLng(48.8584, 2.2945));
        Work.settle();
        Marker marker = map.map.markers.get(0);
        assertEquals("Click here: 5 Avenue Anatole France, 75007 Paris", marker.getTitle());
        map.map.onInfoWindowClickListener.onInfoWindowClick(marker);
        assertTrue(map.isFinishing());

        // The map's result intent is fed back to AddAlarmActivity as onActivityResult would
        // receive it; the address is filled and locked, as with the current location.
        shadowOf(activity).receiveResult(mapIntent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertEquals("5 Avenue Anatole France, 75007 Paris", address(activity).getText().toString());
        assertFalse(address(activity).isEnabled());

        // a new point taken before its address comes has no address, not the last point's
        map.map.onMapClickListener.onMapClick(new LatLng(48.8606, 2.3376));
        // The info window is clicked with no settle after the tap, so the address lookup has not
        // finished; the result carries an empty address and the new latitude.
        map.map.onInfoWindowClickListener.onInfoWindowClick(map.map.markers.get(0));
        LocationDetails picked = (LocationDetails) shadowOf(map).getResultIntent().getSerializableExtra("locationdetails");
        assertEquals("", picked.getAddressName());
        assertEquals(48.8606, picked.getLatitude(), 1e-9);
    }

    @Test
    public void typingAnAddressSuggestsThePlacesThatHoldIt() throws Exception {
        AutoCompleteTextView address = address(open());
        // Appended one character at a time, as typing would; 'pARi' matches both Paris entries
        // despite its mixed case.
        for (char c : "pARi".toCharArray())
            address.append(String.valueOf(c));
        Work.settle();
        ListAdapter suggestions = address.getAdapter();
        assertEquals(2, suggestions.getCount());
        assertEquals(EIFFEL, suggestions.getItem(0));
        assertEquals("Louvre Museum, Paris, France", suggestions.getItem(1));
    }
}
