/*
 * Stores location alarms in one SQLite table, one row per geofence with address, coordinates,
 * title, description, distance, days, time and mode. open() must be called before entry, getData,
 * getDataByGeoId, remove or close, since they use the database or helper it creates. Values other
 * than id and mode are kept as TEXT and parsed back in getModel, and the day list is flattened to
 * one comma-joined string on write and split again on read.
 */
package magic.flash.black.gps.live.alarm.birds.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DataBaseHelper {

    // Variables for DataBase.
    public static final String DATABASE_NAME = "gpslocationalarm";
    public static final String DATABASE_TABLE_NAME = "geofence_info";
    /**
     * Raising this makes onUpgrade run on existing installs, which drops the table and every saved
     * alarm.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String KEY_ID = "id";
    public static final String KEY_GEOFENCE_ID = "geo_id";
    public static final String KEY_ADDRESS_NAME = "address_name";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_DISTANCE = "distance";
    public static final String KEY_DAYS = "days";
    public static final String KEY_TIME = "time";
    public static final String KEY_MODE = "mode";

    private final Context context;
    private DBHelper dbHelper;
    /**
     * Null until open() runs; each open() replaces both this and dbHelper.
     */
    private SQLiteDatabase sqLiteDatabase;


    public DataBaseHelper(Context ctx) {
        this.context = ctx;
    }

    // Sub-class for create and upgrade database table.
    public static class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String CREATE_TABLE = "CREATE TABLE " + DATABASE_TABLE_NAME + " ("
                    + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_GEOFENCE_ID + " TEXT NOT NULL, "
                    + KEY_ADDRESS_NAME + " TEXT NOT NULL, "
                    + KEY_LATITUDE + " TEXT NOT NULL, "
                    + KEY_LONGITUDE + " TEXT NOT NULL, "
                    + KEY_TITLE + " TEXT NOT NULL, "
                    + KEY_DESCRIPTION + " TEXT NOT NULL, "
                    + KEY_DISTANCE + " TEXT NOT NULL, "
                    + KEY_DAYS + " TEXT NOT NULL, "
                    + KEY_TIME + " TEXT NOT NULL, "
                    + KEY_MODE + " INTEGER NOT NULL);";
            db.execSQL(CREATE_TABLE);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops rather than migrates, so every stored row is lost on a version change.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_NAME);
            onCreate(db);

        }
    }

    /**
     * Rebuilds a model from the cursor's current row. Stored days "Mon,Wed" become [Mon, Wed]; an
     * empty stored string gives a one-item list holding "", since split returns one empty element.
     * Parsing throws if a numeric column holds text that is not a number.
     */
    private DataBaseModel getModel(Cursor mCursor) {

        ArrayList<String> days = new ArrayList<>();

        int id = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex(KEY_ID)));
        String geoFenceId = mCursor.getString(mCursor.getColumnIndex(KEY_GEOFENCE_ID));
        LocationDetails locDetails = new LocationDetails(mCursor.getString(mCursor.getColumnIndex(KEY_ADDRESS_NAME)), Double.parseDouble(mCursor.getString(mCursor.getColumnIndex(KEY_LATITUDE))), Double.parseDouble(mCursor.getString(mCursor.getColumnIndex(KEY_LONGITUDE))));
        String title = mCursor.getString(mCursor.getColumnIndex(KEY_TITLE));
        String description = mCursor.getString(mCursor.getColumnIndex(KEY_DESCRIPTION));
        Float distance = Float.parseFloat(mCursor.getString(mCursor.getColumnIndex(KEY_DISTANCE)));
        int mode = mCursor.getInt(mCursor.getColumnIndex(KEY_MODE));

        String[] outDays = mCursor.getString(mCursor.getColumnIndex(KEY_DAYS)).split(",");
        for (String s : outDays) {
            days.add(s);
        }
        long time = Long.parseLong(mCursor.getString(mCursor.getColumnIndex(KEY_TIME)));

        return new DataBaseModel(id, geoFenceId, locDetails, title, description, distance, days, time, mode);
    }

    // Method for close database.
    public void close() {
        // Closes the helper from the latest open(); throws NullPointerException if open() was
        // never called.
        dbHelper.close();
    }

    // Method for create new entry to database table.
    public long entry(DataBaseModel model) {
        ContentValues cv = new ContentValues();

        StringBuilder days = new StringBuilder();

        cv.put(KEY_GEOFENCE_ID, model.getGeoFenceId());
        cv.put(KEY_ADDRESS_NAME, model.getLocDetails().getAddressName());
        cv.put(KEY_LATITUDE, model.getLocDetails().getLatitude());
        cv.put(KEY_LONGITUDE, model.getLocDetails().getLongitude());
        cv.put(KEY_TITLE, model.getTitle());
        cv.put(KEY_DESCRIPTION, model.getDescription());
        cv.put(KEY_DISTANCE, model.getDistance());
        cv.put(KEY_MODE, model.getMode());

        // The days list must hold at least one item, because get(0) throws on an empty list; [Mon,
        // Tue, Fri] is stored as "Mon,Tue,Fri".
        days.append(model.getDays().get(0));

        for (int i = 1; i < model.getDays().size(); i++) {
            days.append(",");
            days.append(model.getDays().get(i));
        }

        cv.put(KEY_DAYS, days.toString());

        cv.put(KEY_TIME, model.getTime());

        // insert returns the new row id, or -1 when the insert fails, for example when a NOT NULL
        // column gets null.
        return sqLiteDatabase.insert(DATABASE_TABLE_NAME, null, cv);
    }

    /**
     * Returns every row, newest id first; any exception, including a database not yet opened, is
     * printed, and the rows read before it, or an empty list, are returned.
     */
    public ArrayList<DataBaseModel> getData(int limit) {

        ArrayList<DataBaseModel> list = new ArrayList<>();

        try {
            Cursor mCursor = sqLiteDatabase.query(DATABASE_TABLE_NAME, null, null, null, null, null, KEY_ID + " DESC");
            if (mCursor != null && mCursor.moveToFirst()) {
                do {
                    list.add(getModel(mCursor));
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    // Method for get the row with the given geofence id.
    public DataBaseModel getDataByGeoId(String geofenceId) {
        DataBaseModel model = null;
        // Every matching row is read and the last one kept, which under id DESC is the oldest:
        // matches with ids 7 and 3 give id 3. Returns null when nothing matches.
        Cursor mCursor = sqLiteDatabase.query(DATABASE_TABLE_NAME, null, KEY_GEOFENCE_ID + "=?", new String[]{String.valueOf(geofenceId)}, null, null, KEY_ID + " DESC");
        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                model = getModel(mCursor);
            } while (mCursor.moveToNext());
        }
        return model;
    }

    // Method for open new connection of database.
    public DataBaseHelper open() throws SQLException {
        // getWritableDatabase runs DBHelper.onCreate the first time the database file is made;
        // returning this allows chaining, as in new DataBaseHelper(ctx).open().
        dbHelper = new DBHelper(context);
        sqLiteDatabase = dbHelper.getWritableDatabase();
        return this;
    }

    // Method for delete a values from database table.
    public int remove(int id) throws SQLException {
        // Returns the count of deleted rows, which is 0 or 1 because id is the primary key.
        return sqLiteDatabase.delete(DATABASE_TABLE_NAME, KEY_ID + "='" + id + "'", null);
    }
}
