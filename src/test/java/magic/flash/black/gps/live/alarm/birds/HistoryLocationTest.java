/*
 * One Robolectric walk through the history screen. Two alarms are stored directly, then the list
 * is checked for order, one entry is deleted and the other edited and saved, and two more edits
 * are left by back and by the up arrow. saveAlarm and startedActivity are shared with AlertsTest
 * and MainActivityTest.
 */
package magic.flash.black.gps.live.alarm.birds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import magic.flash.black.gps.live.alarm.birds.database.DataBaseHelper;
import magic.flash.black.gps.live.alarm.birds.database.DataBaseModel;
import magic.flash.black.gps.live.alarm.birds.database.LocationDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryLocationTest {
    static final String BIG_BEN = "Big Ben, London, UK";

    /**
     * Stores a row straight through DataBaseHelper, skipping AddAlarmActivity and geofencing;
     * every row sits at 51.5, -0.12 whatever the address, and its title and description are built
     * from the id.
     */
    static void saveAlarm(Context context, String geoId, String address, List<String> days, int mode) {
        DataBaseHelper helper = new DataBaseHelper(context);
        helper.open();
        helper.entry(new DataBaseModel(geoId, new LocationDetails(address, 51.5, -0.12), "Title of " + geoId,
                "Description of " + geoId, 1f, new ArrayList<>(days), 0, mode));
        helper.close();
    }

    static String startedActivity(Activity activity) {
        // Takes the next started activity off the shadow's queue, so a second call sees the one
        // after; it fails if none was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void historyListsNewestFirstDeletesAndEdits() throws Exception {
        StubServer.start();
        Work.track();
        Context app = RuntimeEnvironment.getApplication();
        saveAlarm(app, "bigben_1", BIG_BEN, Arrays.asList("Monday", "Friday"), 2);
        saveAlarm(app, "eiffel_2", AddAlarmActivityTest.EIFFEL, Collections.singletonList("everyday"), 1);

        HistoryLocation history = Robolectric.buildActivity(HistoryLocation.class).setup().get();
        ListView list = history.getListView();
        // eiffel_2 was saved last, so it heads the list.
        assertEquals(2, list.getChildCount());
        assertEquals(AddAlarmActivityTest.EIFFEL, ((TextView) list.getChildAt(0).findViewById(R.id.txt_address)).getText().toString());
        assertEquals(BIG_BEN, ((TextView) list.getChildAt(1).findViewById(R.id.txt_address)).getText().toString());

        // Deleting the top row removes it from both the list and the database.
        list.getChildAt(0).findViewById(R.id.bt_delete).performClick();
        Work.settle();
        assertEquals(1, list.getChildCount());
        assertEquals(BIG_BEN, ((TextView) list.getChildAt(0).findViewById(R.id.txt_address)).getText().toString());
        assertEquals(1, AddAlarmActivityTest.rows(app).size());

        list.getChildAt(0).findViewById(R.id.bt_edit).performClick();
        assertTrue(history.isFinishing());
        // Edit finishes the history and starts AddAlarmActivity; open() builds it without that
        // intent and it still shows the edit, so the alarm to edit travels in shared state rather
        // than in the intent.
        assertEquals(AddAlarmActivity.class.getName(), startedActivity(history));
        AddAlarmActivity edit = AddAlarmActivityTest.open();
        assertEquals("Edit Detail", ((TextView) edit.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Title of bigben_1", ((EditText) edit.findViewById(R.id.title)).getText().toString());
        assertEquals("Description of bigben_1", ((EditText) edit.findViewById(R.id.description)).getText().toString());
        assertEquals(BIG_BEN, AddAlarmActivityTest.address(edit).getText().toString());
        // Mode 2 shows as the exiting choice, and the saved Monday and Friday show as items 1 and
        // 5.
        assertTrue(((RadioButton) edit.findViewById(R.id.rdExiting)).isChecked());
        ListView days = (ListView) edit.findViewById(R.id.lstDay);
        assertEquals(2, days.getCheckedItemCount());
        assertTrue(days.isItemChecked(1) && days.isItemChecked(5));

        ((EditText) edit.findViewById(R.id.title)).setText("Meet Anna");
        // Checking item 0 adds Sunday; the days are saved in list order, Sunday first.
        days.setItemChecked(0, true);
        AddAlarmActivityTest.save(edit);
        List<DataBaseModel> rows = AddAlarmActivityTest.rows(app);
        // Still one row: the edit updates the alarm instead of adding one.
        assertEquals(1, rows.size());
        assertEquals("Meet Anna", rows.get(0).getTitle());
        assertEquals(Arrays.asList("Sunday", "Monday", "Friday"), rows.get(0).getDays());
        // Saving looks the address up again, so the stored latitude becomes 51.5007 where the row
        // was saved with 51.5.
        assertEquals(51.5007, rows.get(0).getLocDetails().getLatitude(), 1e-9);
        assertEquals(2, rows.get(0).getMode());
        assertTrue(edit.isFinishing());
        assertEquals(HistoryLocation.class.getName(), startedActivity(edit));

        // an edit left with back closes and returns to the history
        history = Robolectric.buildActivity(HistoryLocation.class).setup().get();
        history.getListView().getChildAt(0).findViewById(R.id.bt_edit).performClick();
        edit = AddAlarmActivityTest.open();
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        assertEquals(HistoryLocation.class.getName(), startedActivity(edit));

        // an edit left with the up arrow, then Add alert opens a blank add
        history = Robolectric.buildActivity(HistoryLocation.class).setup().get();
        history.getListView().getChildAt(0).findViewById(R.id.bt_edit).performClick();
        edit = AddAlarmActivityTest.open();
        shadowOf(edit).clickMenuItem(android.R.id.home);
        assertTrue(edit.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Called directly with a null view rather than through a click.
        main.AddAlert(null);
        assertEquals(AddAlarmActivity.class.getName(), startedActivity(main));
        AddAlarmActivity add = AddAlarmActivityTest.open();
        assertEquals("Add Detail", ((TextView) add.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("", ((EditText) add.findViewById(R.id.title)).getText().toString());
    }
}
