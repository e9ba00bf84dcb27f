/*
 * Backs a list of saved location alarms, showing each alarm's address with delete and edit
 * buttons. Deleting takes two steps: the delete button asks LocationUtility to clear the geofence,
 * and only when it reports success in onGeoFenceCleared is the row removed from the database and
 * from mList. The field pos carries the tapped row between those steps. Editing sets static values
 * in Globle and swaps the hosting activity for AddAlarmActivity.
 */
package magic.flash.black.gps.live.alarm.birds.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import magic.flash.black.gps.live.alarm.birds.AddAlarmActivity;
import magic.flash.black.gps.live.alarm.birds.Globle;
import magic.flash.black.gps.live.alarm.birds.HistoryLocation;
import magic.flash.black.gps.live.alarm.birds.R;
import magic.flash.black.gps.live.alarm.birds.database.DataBaseHelper;
import magic.flash.black.gps.live.alarm.birds.database.DataBaseModel;
import magic.flash.black.gps.live.alarm.birds.utils.AppLog;
import magic.flash.black.gps.live.alarm.birds.utils.LocationUtility;

/**
 * Registered as the clear listener of its own LocationUtility in the constructor, so results for
 * deletes started here come back to this adapter.
 */
public class HistoryAdapter extends BaseAdapter implements LocationUtility.OnGeoFenceClearListener {
    LayoutInflater mInflater;
    Context mContext;
    ArrayList<DataBaseModel> mList;
    LocationUtility locUtil;
    DataBaseHelper dbHelper;
    Typeface font;
    /**
     * Row of the most recent delete or edit tap; onGeoFenceCleared removes whatever index this
     * holds when the callback arrives, so it must stay unchanged until then.
     */
    int pos;

    public HistoryAdapter(Context mContext, ArrayList<DataBaseModel> mList) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mList = mList;
        locUtil = new LocationUtility(mContext);
        locUtil.setOnGeoFenceClearListener(this);
        dbHelper = new DataBaseHelper(mContext);
        font = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular.ttf");
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when a row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = null;
        // Inflates with a null parent; if inflation fails the method returns null for the row.
        if (convertView == null) {
            try {
                convertView = mInflater.inflate(R.layout.list_item, null);
            } catch (Exception e) {
                e.toString();
                return v;
            }
        }
        v = convertView;
        TextView addressText = v.findViewById(R.id.txt_address);
        ImageView bt_delete = v.findViewById(R.id.bt_delete);
        ImageView bt_edit = v.findViewById(R.id.bt_edit);

        addressText.setTypeface(font);

        // Listeners are attached on every call because a recycled view may now show a different
        // position.
        bt_delete.setOnClickListener(new DeleteClickListener(position));

        bt_edit.setOnClickListener(new EditClickListener(position));

        addressText.setText(mList.get(position).getLocDetails().getAddressName());

        return v;
    }

    @Override
    public void onGeoFenceCleared(int id, String geoFenceId) {
        dbHelper.open();
        // remove returns the number of deleted rows, so 0 means no row had that id and the list is
        // left unchanged.
        if (dbHelper.remove(id) > 0) {
            mList.remove(pos);
            // Refreshes the list through the adapter held in HistoryLocation's static field.
            HistoryLocation.listalertAdapter.notifyDataSetChanged();
        } else {
            AppLog.showToast(mContext, "error_deleting");
        }
    }

    /**
     * On failure nothing changes, so the row stays in both the list and the database.
     */
    @Override
    public void onGeoFenceClearFailed(String geoFenceId) {
    }

    class DeleteClickListener implements View.OnClickListener {
        private final int position;

        DeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            try {
                pos = position;
                DataBaseModel data = mList.get(position);
                // Only starts the clear; the database row is removed later in onGeoFenceCleared.
                locUtil.clearGeofence(data.getId(), data.getTitle(),
                        data.getDescription(), data.getLocDetails(),
                        data.getGeoFenceId());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class EditClickListener implements View.OnClickListener {
        private final int position;

        EditClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            try {
                pos = position;
                // Set before the activity switch so both values are in place when AddAlarmActivity
                // starts; mContext must be an Activity, otherwise the cast throws and the
                // exception is printed.
                Globle.IsEdit = true;
                Globle.edit_geoFenceId = mList.get(pos).getGeoFenceId();
                ((Activity) mContext).finish();
                ((Activity) mContext).startActivity(new Intent(
                        mContext, AddAlarmActivity.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
