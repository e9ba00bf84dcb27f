/*
 * Loads every saved alarm through DataBaseHelper when the activity is created and shows them
 * through HistoryAdapter, which is kept in a public static field.
 */
package magic.flash.black.gps.live.alarm.birds;

import android.app.ListActivity;
import android.os.Bundle;

import magic.flash.black.gps.live.alarm.birds.adapter.HistoryAdapter;
import magic.flash.black.gps.live.alarm.birds.database.DataBaseHelper;

/*List of the saved alarms, newest first*/
public class HistoryLocation extends ListActivity {
    public static HistoryAdapter listalertAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBaseHelper dbHelper = new DataBaseHelper(this);
        dbHelper.open();
        listalertAdapter = new HistoryAdapter(this, dbHelper.getData(0));
        // The helper is closed before the list is attached; the adapter only holds the list that
        // getData already returned.
        dbHelper.close();
        setListAdapter(listalertAdapter);
    }
}
