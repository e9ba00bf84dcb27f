/*
 * Robolectric tests of what happens when a saved alarm's geofence fires. setUp stores eiffel_1, an
 * alarm for every day on entering; registerSavedAlarms starts GPSService so it registers the saved
 * alarms into the static geofence map, and deliver sends a transition through the intent kept
 * there. The tests then read the posted notifications, the detail screen a notification opens, the
 * spoken reminder, and how MainActivity and LocationService start and stop their work. deliver
 * needs the geofence registered first, since it looks the intent up in that map.
 */
package magic.flash.black.gps.live.alarm.birds;

import static android.os.Looper.getMainLooper;
import static magic.flash.black.gps.live.alarm.birds.AddAlarmActivityTest.EIFFEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import magic.flash.black.gps.live.alarm.birds.database.DataBaseModel;
import magic.flash.black.gps.live.alarm.birds.service.GPSService;
import magic.flash.black.gps.live.alarm.birds.service.LocationService;
import magic.flash.black.gps.live.alarm.birds.service.TextToSpeechService;
import magic.flash.black.gps.live.alarm.birds.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    /**
     * Notification text for entering the Eiffel address, 'You have entered to Eiffel Tower, Paris,
     * France'; the spoken reminder starts with it too.
     */
    static final String ENTERED = "You have entered to " + EIFFEL;
    Application app;
    NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Work.track();
        ReactiveLocationProvider.geofences.clear();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Mode 1 is entering, as the detail screen test below shows.
        saveAlarm("eiffel_1", Collections.singletonList("everyday"), 1);
    }

    void saveAlarm(String geoId, List<String> days, int mode) {
        // Every alarm stored this way has the title 'Title of <id>' and the description
        // 'Description of <id>', which the assertions rebuild from the id.
        HistoryLocationTest.saveAlarm(app, geoId, EIFFEL, days, mode);
    }

    // GPSService registers the saved alarms' geofences, as it does when the app starts.
    void registerSavedAlarms() throws Exception {
        Robolectric.buildService(GPSService.class).create().startCommand(0, 1);
        Work.settle();
    }

    // The device delivers a transition through the intent registered for the geofence.
    void deliver(String geoId, int transition) throws Exception {
        // The intent is the one registered for this id, so registerSavedAlarms must come first.
        ReactiveLocationProvider.geofences.get(geoId)
                .send(app, 0, new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, transition));
        // The main looper is idled so the work this intent triggers runs before the caller
        // asserts.
        shadowOf(getMainLooper()).idle();
    }

    Notification posted() {
        // Returns the first notification only; the tests that post more check the count and the
        // content separately.
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void aTransitionNotifiesOnTheAlarmsDaysOnly() throws Exception {
        // The other-days alarm takes every day_list name except today's, so on the day the test
        // runs it is not due, while today_2 is.
        List<String> days = new ArrayList<>(Arrays.asList(app.getResources().getStringArray(R.array.day_list)));
        days.remove(Utility.getCurrentDay());
        saveAlarm("today_2", Collections.singletonList(Utility.getCurrentDay()), 1);
        saveAlarm("other_days_3", days, 1);
        registerSavedAlarms();

        deliver("eiffel_1", Geofence.GEOFENCE_TRANSITION_ENTER);
        assertEquals("Title of eiffel_1", posted().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(ENTERED, posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's content intent opens NotificationActivity and carries the whole alarm
        // model, not only its id.
        Intent open = shadowOf(posted().contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("eiffel_1", ((DataBaseModel) open.getSerializableExtra("model")).getGeoFenceId());

        deliver("eiffel_1", Geofence.GEOFENCE_TRANSITION_EXIT);
        assertEquals("You have exited from " + EIFFEL, posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        deliver("other_days_3", Geofence.GEOFENCE_TRANSITION_ENTER);
        // Still one: the exit replaced eiffel_1's entry notification and the alarm due on other
        // days posted nothing; today_2 then adds a second.
        assertEquals(1, shadowOf(notifications).size());
        deliver("today_2", Geofence.GEOFENCE_TRANSITION_ENTER);
        assertEquals(2, shadowOf(notifications).size());
        // each notification opens its own alarm
        for (Notification notification : shadowOf(notifications).getAllNotifications())
            assertEquals(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString(), "Title of "
                    + ((DataBaseModel) shadowOf(notification.contentIntent).getSavedIntent().getSerializableExtra("model")).getGeoFenceId());
    }

    @Test
    public void theDetailShowsTheAlarmItsModeAndItsMap() throws Exception {
        registerSavedAlarms();
        deliver("eiffel_1", Geofence.GEOFENCE_TRANSITION_ENTER);
        Intent open = shadowOf(posted().contentIntent).getSavedIntent();
        List<Runnable> downloads = new ArrayList<>();
        // Background tasks are queued instead of run, so the screen can be checked before its map
        // image arrives.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        NotificationActivity detail = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        // the screen is up before its map is downloaded
        assertNull(((ImageView) detail.findViewById(R.id.img)).getDrawable());
        // Running the queued downloads and idling the main looper delivers the image, which comes
        // back 600 by 400 pixels.
        downloads.forEach(Runnable::run);
        shadowOf(getMainLooper()).idle();
        assertEquals("Title of eiffel_1", ((TextView) detail.findViewById(R.id.txttitle)).getText().toString());
        assertEquals(EIFFEL, ((TextView) detail.findViewById(R.id.txtaddress)).getText().toString());
        assertEquals("Description of eiffel_1", ((TextView) detail.findViewById(R.id.txtdes)).getText().toString());
        assertEquals("reminds while entering", ((TextView) detail.findViewById(R.id.txtmode)).getText().toString());
        Bitmap map = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.img)).getDrawable()).getBitmap();
        assertEquals(600, map.getWidth());
        assertEquals(400, map.getHeight());

        DataBaseModel model = (DataBaseModel) open.getSerializableExtra("model");
        String[] modes = {"exiting", "entering and exiting"};
        // Modes 2 and 3 map to modes[0] and modes[1]: mode 2 reads 'reminds while exiting' and
        // mode 3 'reminds while entering and exiting'.
        for (int mode = 2; mode <= 3; mode++) {
            model.setMode(mode);
            // A fresh screen per mode, built from a copy of the notification's intent with the
            // changed model.
            detail = Robolectric.buildActivity(NotificationActivity.class, new Intent(open).putExtra("model", model)).setup().get();
            assertEquals("reminds while " + modes[mode - 2], ((TextView) detail.findViewById(R.id.txtmode)).getText().toString());
        }
    }

    @Test
    public void theVoiceSpeaksTheReminderOnceTheEngineIsReady() throws Exception {
        registerSavedAlarms();
        deliver("eiffel_1", Geofence.GEOFENCE_TRANSITION_ENTER);
        // Entering with the voice on starts TextToSpeechService; the test creates the service by
        // hand from that intent.
        Intent speech = shadowOf(app).getNextStartedService();
        assertEquals(TextToSpeechService.class.getName(), speech.getComponent().getClassName());
        Robolectric.buildService(TextToSpeechService.class, speech).create().startCommand(0, 1);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The service speaks only once the engine reports it is ready, so until SUCCESS is
        // reported the last spoken text stays null.
        assertNull(shadowOf(tts).getLastSpokenText());
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The spoken text is the notification text, then '. You are suppossed to ', then the
        // alarm's title.
        assertEquals(ENTERED + ". You are suppossed to Title of eiffel_1", shadowOf(tts).getLastSpokenText());

        // prefVoice is on until it is written false; commit writes it before the next transition.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefVoice", false).commit();
        deliver("eiffel_1", Geofence.GEOFENCE_TRANSITION_ENTER);
        // With the voice off, the same transition starts no service at all.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theAppStartsGpsServiceWhichRegistersEverySavedAlarm() throws Exception {
        // A second alarm, so the count below proves that each saved alarm is registered.
        saveAlarm("eiffel_2", Collections.singletonList("Monday"), 2);
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GPSService.class.getName(), started.getComponent().getClassName());

        // The log is cleared so only this start's 'Added geofence' lines are counted; two alarms
        // give two lines.
        ShadowLog.clear();
        Robolectric.buildService(GPSService.class, started).create().startCommand(0, 1);
        Work.settle();
        assertEquals(2, ShadowLog.getLogsForTag("POWER GEO").stream().filter(log -> log.msg.equals("Added geofence")).count());
        assertEquals(new HashSet<>(Arrays.asList("eiffel_1", "eiffel_2")), ReactiveLocationProvider.geofences.keySet());
    }

    @Test
    public void locationServiceListensToTheDeviceWhileItRuns() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        // Starting registers one GPS listener; destroying removes every listener, from any
        // provider.
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        service.destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }
}
