/*
 * Lets the user create or edit a location alarm: a title, a description, an address, the days it
 * applies, and whether it fires on entering, exiting or both. The address comes from typed text
 * with live autocomplete suggestions, from a map picker, or from the current GPS fix
 * reverse-geocoded to an address. Saving runs a chain of LocationUtility callbacks. The address
 * text is geocoded, then a geofence is registered (in edit mode the old one is cleared first),
 * then the alarm row is written through DataBaseHelper, and finally the screen closes. Fields such
 * as title, locDetails, geofenceid and ENTER_OR_EXIT hold state shared between these asynchronous
 * steps.
 */
package magic.flash.black.gps.live.alarm.birds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import magic.flash.black.gps.live.alarm.birds.database.DataBaseHelper;
import magic.flash.black.gps.live.alarm.birds.database.DataBaseModel;
import magic.flash.black.gps.live.alarm.birds.database.LocationDetails;
import magic.flash.black.gps.live.alarm.birds.service.LocationService;
import magic.flash.black.gps.live.alarm.birds.utils.AppLog;
import magic.flash.black.gps.live.alarm.birds.utils.LocationUtility;
import magic.flash.black.gps.live.alarm.birds.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener for every LocationUtility callback it uses, so each stage of
 * saving continues in the next callback rather than in Save itself.
 */
public class AddAlarmActivity extends AppCompatActivity implements LocationUtility.OnLocationCaptureListener,LocationUtility.OnGeoCodingListener,View.OnClickListener,
        LocationUtility.OnLocationFromStringAddressListener, LocationUtility.OnGeoFenceAddListener, LocationUtility.OnGeoFenceClearListener {

	LocationUtility locUtil;
	LocationDetails locDetails;
	DataBaseHelper dbHelper;
	DataBaseModel dataBaseModel;
	AutoCompleteTextView editaddress;
	EditText edittitle;
	EditText editdescription;
	private RadioGroup radioGroup1;
	private RadioGroup radioGroup2;
    RadioButton radio0;
    RadioButton radio1;
    RadioButton radio2;
	RadioButton rdEntering;
	RadioButton rdExiting;
	RadioButton rdBoth;
	ListView lvDay;
	String title = "";
	String description = "";
	String geofenceid = "";
	/**
	 * Passed as the radius to addGeoFences and stored with the row; nothing on this screen changes
	 * it from 1.
	 */
	float selectedDistance= 1;
	ArrayList<String> arrDays = new ArrayList<>();
	/**
	 * Starts at 1 (entering); edit mode overwrites it with the stored mode, and the second radio
	 * group updates it on each change.
	 */
	private int ENTER_OR_EXIT=1;
	Location loc;
	ArrayList<DataBaseModel> mList;
	TextView txt_actionTitle;
    AdRequest interstial_adRequest, banner_adRequest;
    ArrayAdapter<String> adapter;
    ArrayList<String> places;
	ActionBar actionBar;
    /**
     * After setDefaultSeection runs, this refers to the same list object as arrDays, so the clear
     * in Save also empties it.
     */
    ArrayList<String> selectedDays = new ArrayList<>();
    /**
     * Built during field initialisation with this activity; onCreate loads the ad, and every exit
     * path calls its onBackPressed before finish.
     */
    private StartAppAd startAppAd = new StartAppAd(AddAlarmActivity.this);
    /**
     * True only when leaving through the hardware back button; false after a successful save,
     * which makes BackScreen also try to start LocationService.
     */
    boolean IsBack=false;

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The whole setup sits in one try, so an exception part way through leaves the later views
        // and listeners unset.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_addalert);
            StartAppSDK.init(this, getString(R.string.ApplicationID), BuildConfig.DEBUG);
            startAppAd.loadAd();
            setUpActionbar();
            AdmobLoad();

            edittitle = (EditText) findViewById(R.id.title);
            editdescription = (EditText) findViewById(R.id.description);
            editaddress = (AutoCompleteTextView) findViewById(R.id.address);
            adapter = new ArrayAdapter<>(this,
                    R.layout.autocomplete_textview);

            adapter.setNotifyOnChange(true);
            editaddress.setAdapter(adapter);
            editaddress.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // count is the number of characters just inserted, so typing one character (1
                    // % 3 == 1) starts a lookup, while pasting three characters (0) does not and
                    // pasting four does.
                    if (count % 3 == 1) {
                        try {
                            // Empties the current suggestions; onPostExecute then binds a fresh
                            // adapter holding the new results.
                            adapter.clear();
                            new GetPlaces().execute(editaddress.getText().toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
            radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
            radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override

                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Manual entry: clears the address and unlocks it for typing.
                    if (checkedId == R.id.radio0) {
                        try {
                            fillLocationEditText("", true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (checkedId == R.id.radio1) {
                        // Request code 800 is matched in onActivityResult to read the picked
                        // LocationDetails.
                        Intent mapIntent = new Intent(getApplicationContext(), MapActivity.class);

                        startActivityForResult(mapIntent, 800);
                    } else {
                        // The result arrives later in onLocationCaptured, then in onGeoCoded.
                        locUtil.getCurrentLocation();
                    }
                }
            });

            radioGroup2 = (RadioGroup) findViewById(R.id.radioGroup2);
            radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override

                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // 1 = entering, 2 = exiting, 3 = both
                    if (checkedId == R.id.rdEntering) {
                        ENTER_OR_EXIT = 1;

                    } else if (checkedId == R.id.rdExiting) {
                        ENTER_OR_EXIT = 2;
                    } else
                        ENTER_OR_EXIT = 3;

                }
            });

            radio0 = (RadioButton) findViewById(R.id.radio0);
            radio1 = (RadioButton) findViewById(R.id.radio1);
            radio2 = (RadioButton) findViewById(R.id.radio2);
            rdEntering = (RadioButton) findViewById(R.id.rdEntering);
            rdExiting = (RadioButton) findViewById(R.id.rdExiting);
            rdBoth = (RadioButton) findViewById(R.id.rdBoth);
            lvDay = (ListView) findViewById(R.id.lstDay);
            lvDay.setAdapter(new ArrayAdapter<>(this,
                    android.R.layout.simple_list_item_multiple_choice, getResources().getStringArray(R.array.day_list)));
            dbHelper = new DataBaseHelper(this);
            locUtil = new LocationUtility(this);
            locUtil.setOnLocationCaptureListener(this);
            locUtil.setOnGeoCodingListener(this);
            locUtil.setOnLocationFromStringListener(this);
            locUtil.setOnGeoFenceAddListener(this);
            locUtil.setOnGeoFenceClearListener(this);
            // Default for a new alarm; setDefaultSeection turns this single entry into all rows
            // checked.
            arrDays.add("everyday");
            loc = null;
            // Edit mode loads the row by Globle.edit_geoFenceId and fills the form; the radio
            // groups' listeners are already attached, so checking a button re-sets ENTER_OR_EXIT
            // to the same value.
            if (Globle.IsEdit) {
                dbHelper.open();
                dataBaseModel = dbHelper.getDataByGeoId(Globle.edit_geoFenceId);
                title = dataBaseModel.getTitle();
                description = dataBaseModel.getDescription();
                locDetails = dataBaseModel.getLocDetails();
                ENTER_OR_EXIT = dataBaseModel.getMode();
                arrDays = dataBaseModel.getDays();
                edittitle.setText(title);
                editdescription.setText(description);
                editaddress.setText(locDetails.getAddressName());
                if (ENTER_OR_EXIT == 1) {
                    rdEntering.setChecked(true);
                } else if (ENTER_OR_EXIT == 2) {
                    rdExiting.setChecked(true);
                } else if (ENTER_OR_EXIT == 3) {
                    rdBoth.setChecked(true);
                }

                dbHelper.close();
            }
            // Must run after arrDays holds either the default or the stored days.
            setDefaultSeection();
        }catch (Exception ex){
            ex.printStackTrace();
        }
	}
    private void AdmobLoad(){
        AdView mAdView = (AdView) findViewById(R.id.google_ad_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void BackPressedAd()
    {
        BackScreen();
    }

    /**
     * Called after a save (IsBack false) and on hardware back (IsBack true); both paths finish,
     * and edit mode also reopens HistoryLocation.
     */
    protected void BackScreen() {
        try {
            if (!IsBack) {
                // The service starts only when it is not already running and GPS is enabled, and
                // only on the save path.
                if (!Utility.isMyServiceRunning(AddAlarmActivity.this))
                    if (Utility.isGpsEnabled(this))
                        startService(new Intent(this, LocationService.class));
                if (Globle.IsEdit) {
                    startAppAd.onBackPressed();
                    finish();
                    startActivity(new Intent(getApplicationContext(), HistoryLocation.class));
                } else {
                    startAppAd.onBackPressed();
                    finish();
                }
            } else {
                // The back-button path never starts LocationService.
                if (Globle.IsEdit) {
                    startAppAd.onBackPressed();
                    finish();
                    startActivity(new Intent(getApplicationContext(), HistoryLocation.class));
                }
                else {
                    startAppAd.onBackPressed();
                    finish();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

	private void setDefaultSeection() {
		try {
			// Aliases the list instead of copying it.
			selectedDays=arrDays;
			// The single entry "everyday" means every row; otherwise each stored name is matched
			// against every adapter item, for example ["Mon","Fri"] checks just those two rows.
			if (selectedDays.size() == 1 && selectedDays.get(0).contentEquals("everyday"))
				for (int i = 0; i < lvDay.getAdapter().getCount(); i++)
					lvDay.setItemChecked(i, true);
			else
				for (String name : selectedDays)
					for (int i = 0; i < lvDay.getAdapter().getCount(); i++)
						if (name.contentEquals(lvDay.getAdapter().getItem(i).toString()))
							lvDay.setItemChecked(i, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.activity_addnew_actions, menu);
			return super.onCreateOptionsMenu(menu);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// home and save report handled; other items defer to the superclass.
		boolean result=true;
		switch (item.getItemId()) {

			// The toolbar up button finishes directly, skipping BackScreen, so it neither starts
			// the service nor returns to HistoryLocation.
			case android.R.id.home:
				startAppAd.onBackPressed();
				finish();
				break;
			case R.id.action_save:
				Save();
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void setUpActionbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
		if (Globle.IsEdit)
			txt_actionTitle.setText("Edit Detail");
		else
			txt_actionTitle.setText("Add Detail");
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}



	public void Write(View v) {
		fillLocationEditText("", true);
	}

	public void Current(View v) {
		locUtil.getCurrentLocation();
	}

	public void FromMap(View v) {
		Intent mapIntent = new Intent(getApplicationContext(), MapActivity.class);

		startActivityForResult(mapIntent, 800);

	}

	/**
	 * Only validates and starts the chain; the geofence and the database row are written later in
	 * the callbacks.
	 */
	public void Save() {
		arrDays.clear();
		SparseBooleanArray checked = lvDay.getCheckedItemPositions();
		// Rebuilds arrDays from the checked rows of the day list, in list order.
		for (int i = 0; i < lvDay.getAdapter().getCount(); i++)
			if (checked.get(i))
				arrDays.add(lvDay.getAdapter().getItem(i).toString());
		// All seven days checked are stored as the single entry "everyday", the same form
		// setDefaultSeection expects.
		if (arrDays.size() == 7) {
			arrDays.clear();
			arrDays.add("everyday");
		}

		String addressString = editaddress.getText().toString();
		title = edittitle.getText().toString();
		description = editdescription.getText().toString();
		// Title, description and address must all be non-empty; one message covers all three
		// cases.
		if (addressString.isEmpty() || title.isEmpty()
				|| description.isEmpty()) {
			Toast.makeText(getApplicationContext(),
					"Please enter location first...", Toast.LENGTH_LONG).show();
		} else {
			// With at least one day, the address text is always geocoded again, so a map or
			// current-location pick is replaced by what the typed address resolves to.
			if (arrDays.size() == 0)
			{AppLog.showToast(getApplication(),"Atleast Select one Day");}
			else
				locUtil.getLocationFromStringAddress(editaddress.getText()
						.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case (800):
				if (resultCode == Activity.RESULT_OK) {
					// Only a RESULT_OK reply reads the extra; a cancelled picker leaves locDetails
					// unchanged.
					locDetails = (LocationDetails) data.getSerializableExtra("locationdetails");
					fillLocationEditText(locDetails.getAddressName(), false);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * canEdit false locks the field once the address came from the map or GPS; true is used for
	 * manual entry.
	 */
	private void fillLocationEditText(String value, boolean canEdit) {
		try {
			editaddress.setText(value);
			editaddress.setEnabled(canEdit);
			// Hides any suggestion list opened by the text change that setText caused.
			editaddress.dismissDropDown();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void addToGeofence() {
		try {
			// Null when the last lookup failed.
			if (locDetails == null) {
				AppLog.showToast(getApplicationContext(), "failed_adding_geofence");
				return;
			} else if (Globle.IsEdit) {
				locUtil.clearGeofence(dataBaseModel.getId(), title, description, locDetails, dataBaseModel.getGeoFenceId());
			} else {
				// Id is up to 10 leading address characters plus the time, for example "221 Baker
				// Street" gives "221 Baker _" followed by the millisecond count.
				geofenceid = locDetails.getAddressName().substring(0, Math.min(locDetails.getAddressName().length(), 10)) + "_" + System.currentTimeMillis();
				locUtil.addGeoFences(title, description, geofenceid, locDetails,
						selectedDistance, ENTER_OR_EXIT);
			}
		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}

	 	//customAlert method
		private void buildAlertMessage(final Context context) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("database_size_exceed")
					.setCancelable(false)
					.setNegativeButton("ok",

							new DialogInterface.OnClickListener()

							{
								public void onClick(DialogInterface dialog,
										int id) {

									// Stay on the same screen so no where to go.
								}
							});
			final AlertDialog alert = builder.create();
			alert.show();
		}

	@Override
	public void onLocationCaptureFailed() {
		// Clears the fix and the details so a stale location is not reused.
		loc = null;
		AppLog.showToast(this, "no_location_found");
		locDetails = null;
	}

	@Override
	public void onLocationCaptured(Location capturedLocation) {
		// Kept so onGeoCoded can prefer the raw fix coordinates over the geocoded address
		// coordinates.
		loc = capturedLocation;
		locUtil.getCurrentLocationAddress(capturedLocation, 1);

	}

	@Override
	public void onGeoCoded(List<Address> capturedAddresses) {
		String currentAddress = Utility.showAddress(capturedAddresses);
		double triggerLatitude = 0;
		double triggerLongitude = 0;

		// Without a fix, the first address's coordinates are used, so the list needs at least one
		// entry in that case.
		if (loc == null) {
			triggerLatitude = capturedAddresses.get(0).getLatitude();
			triggerLongitude = capturedAddresses.get(0).getLongitude();
		} else {
			triggerLatitude = loc.getLatitude();
			triggerLongitude = loc.getLongitude();
		}
		// The reverse-geocoded text becomes the address shown and stored, paired with the chosen
		// coordinates.
		locDetails = new LocationDetails(currentAddress,
				triggerLatitude, triggerLongitude);
		fillLocationEditText(locDetails.getAddressName(), false);
	}

	@Override
	public void onGeoCodingFailed() {
		AppLog.showToast(this, "current_location_failed");
		locDetails = null;
	}

	@Override
	public void onLocationFoundFromString(LocationDetails capturedLocDetails) {
		// Replaces any earlier map or GPS details with the geocoded result before the fence is
		// built.
		locDetails = capturedLocDetails;
		addToGeofence();
	}

	@Override
	public void onLocationFoundFromStringFailed() {
		locDetails = null;
		AppLog.showToast(getApplicationContext(), "no_location_found");
	}

    @Override
    public void onGeoFenceAdded(String geofenceIdentifier) {
        try {
            dbHelper.open();
            // Stores the current geofenceid field rather than the identifier passed in; a return
            // of -1 leaves the screen open with nothing shown.
            if (dbHelper.entry(new DataBaseModel(geofenceid, locDetails, title, description, selectedDistance, arrDays, System.currentTimeMillis(), ENTER_OR_EXIT)) != -1) {
                dbHelper.close();
                // Marks this as the save path so BackScreen may start LocationService.
                IsBack=false;
                BackPressedAd();
            } else
                dbHelper.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

	@Override
	public void onGeoFenceAddFailed(String message) {
		try {
			// Uses local list and helper instances that hide the fields of the same names.
			ArrayList<DataBaseModel> mList = new ArrayList<DataBaseModel>();
			mList.clear();
			DataBaseHelper dbHelper = new DataBaseHelper(this);
			dbHelper.open();
			mList = dbHelper.getData(0);
			dbHelper.close();
			// When exactly five rows come back, the dialog is shown instead of the failure
			// message.
			if (mList.size() == 5) {
				buildAlertMessage(this);
			} else
					AppLog.showToast(getApplicationContext(), message);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onGeoFenceCleared(int id, String geofenceIdentifier) {
		dbHelper.open();
		// The old row is deleted before the new fence is added; onGeoFenceAdded then inserts a
		// fresh row under the new id.
		int rowId = dbHelper.remove(id);
		if (rowId > 0) {
			// Same id scheme as addToGeofence.
			geofenceid = locDetails.getAddressName().substring(0, Math.min(locDetails.getAddressName().length(), 10))
					+ "_" + System.currentTimeMillis();
			locUtil.addGeoFences(title, description, geofenceid, locDetails,
					selectedDistance, ENTER_OR_EXIT);
		} else {
			AppLog.showToast(getApplicationContext(), "error_deleting");
		}

		dbHelper.close();

	}

	@Override
	public void onGeoFenceClearFailed(String geofenceIdentifier) {
		AppLog.showToast(getApplicationContext(), "Failed");
	}

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // Routes the hardware back button through BackScreen on the path that skips the service
        // start.
        IsBack=true;
        BackPressedAd();
    }

    /**
     * Fetches address suggestions for the typed text off the UI thread and shows them in the
     * autocomplete field.
     */
    class GetPlaces extends AsyncTask<String, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(String... input) {
            // Writes the activity's places field from the background thread and returns that same
            // list.
            AddAlarmActivity.this.places = new ArrayList<String>();
            try {
                // Encodes the input as UTF-8, limits results to geocode type, and signs the
                // request with the server key resource.
                URL url = new URL("https://maps.googleapis.com/maps/api/place/autocomplete/json?input=" +
                        URLEncoder.encode(input[0].toString(), "UTF-8") + "&type=geocode&key=" + getResources().getString(R.string.map_server_key));
                URLConnection connection = url.openConnection();
                InputStream in = connection.getInputStream();
                BufferedReader bReader = new BufferedReader(new InputStreamReader(in));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                // Joins the whole response body into one string before parsing it as JSON.
                while ((line = bReader.readLine()) != null)
                    buffer.append(line);

                JSONObject jObj = new JSONObject(buffer.toString());
                // Each entry's description becomes a suggestion; a JSON or IO error ends the loop
                // and returns whatever was collected so far, possibly an empty list.
                JSONArray ary = new JSONArray(jObj.getString("predictions"));
                for (int a = 0; a < ary.length(); a++) {
                    AddAlarmActivity.this.places.add(((JSONObject) ary.get(a)).getString("description"));
                }
            } catch (JSONException ex) {
            } catch (IOException ex) {
                ex.toString();
            }
            return AddAlarmActivity.this.places;
        }
        @Override
        protected void onPostExecute(ArrayList<String> result) {
            try {
                // A new adapter is bound on each result, replacing the one onCreate set up.
                adapter = new ArrayAdapter<String>(getBaseContext(),
                        R.layout.autocomplete_textview);
                adapter.setNotifyOnChange(true);
                editaddress.setAdapter(adapter);
                // Each add is followed by a notify, so the drop-down refreshes as every suggestion
                // is appended.
                Iterator<String> iterator = result.iterator();
                while (iterator.hasNext()) {
                    adapter.add(iterator.next());
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
