/*
 * Shows the details of one saved location alarm passed in the launching Intent under the "model"
 * extra: its title, address, description, trigger mode as text, and a static road-map image of the
 * spot. onCreate fills the views from that DataBaseModel, then starts a background task that
 * downloads the map through getGoogleMapThumbnail and sets it on the ImageView on the UI thread.
 * The toolbar's up arrow and the back key both close the screen.
 */
package magic.flash.black.gps.live.alarm.birds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;

import java.io.IOException;
import java.io.InputStream;

import magic.flash.black.gps.live.alarm.birds.database.DataBaseHelper;
import magic.flash.black.gps.live.alarm.birds.database.DataBaseModel;
import magic.flash.black.gps.live.alarm.birds.utils.LocationUtility;
import magic.flash.black.gps.live.alarm.birds.utils.PowerImageLoader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NotificationActivity extends AppCompatActivity {
    /**
     * Roboto font loaded from assets in onCreate and applied to the mode, address and description
     * text; the title keeps the layout's font.
     */
    Typeface font;
    TextView txttitle, txtmode, txtaddress, txtdes, txt_actionTitle;
    ImageView img;
    PowerImageLoader loader;
    DataBaseHelper dataBaseHelper;
    LocationUtility locUtil;
    /**
     * The alarm shown on this screen; the map task reads it after onCreate returns, so it must
     * stay set.
     */
    DataBaseModel model;
    TextDrawable drawable;
    ActionBar actionBar;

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
        // Any failure during setup, such as a missing "model" extra making model null, is caught
        // and printed; views filled before the failure keep their text and the map task is never
        // started.
        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_notification);
            // Runs after setContentView because it looks up the toolbar views in the inflated
            // layout.
            setUpActionbar();

            font = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

            loader = new PowerImageLoader(NotificationActivity.this);
            dataBaseHelper = new DataBaseHelper(NotificationActivity.this);
            locUtil = new LocationUtility(NotificationActivity.this);

            txttitle = (TextView) findViewById(R.id.txttitle);
            txtmode = (TextView) findViewById(R.id.txtmode);
            txtaddress = (TextView) findViewById(R.id.txtaddress);
            txtdes = (TextView) findViewById(R.id.txtdes);

            img = (ImageView) findViewById(R.id.img);
            txtmode.setTypeface(font);
            txtaddress.setTypeface(font);
            txtdes.setTypeface(font);

            // The caller must put a Serializable DataBaseModel under the key "model".
            model = (DataBaseModel) getIntent().getSerializableExtra("model");

            txttitle.setText(model.getTitle());
            txtaddress.setText(model.getLocDetails().getAddressName());
            txtdes.setText(model.getDescription());
            // Mode 2, for example, shows "reminds while exiting".
            txtmode.setText("reminds while " + getModeString(model.getMode()));

            // Downloads off the main thread; onPostExecute runs on the UI thread, and a null
            // bitmap from a failed download leaves the ImageView empty.
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    return getGoogleMapThumbnail(model.getLocDetails().getLatitude(), model.getLocDetails().getLongitude());
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    img.setImageBitmap(bitmap);
                }
            }.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a 600x400 road map at zoom 15 centred on the point, with a red marker on the same
     * point, and returns the decoded Bitmap, or null when the request fails or the body cannot be
     * decoded. For 12.5, 77.25 the URL carries center=12.5,77.25 and the same pair after the
     * marker style.
     */
    public static Bitmap getGoogleMapThumbnail(double lati, double longi) {
        String URL = "http://maps.googleapis.com/maps/api/staticmap?center=" + lati + "," + longi + "&zoom=15&size=600x400&maptype=roadmap&markers=color:red%7Clabel:.%7C" + lati + "," + longi + "&sensor=false";

        Bitmap bmp = null;
        HttpGet httpGet = null;
        HttpEntity entity = null;
        HttpClient httpclient = null;
        InputStream in = null;

        // Allows the download to run on the calling thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // The policy applies to whichever thread calls this method and stays in force on that
        // thread after it returns.
        StrictMode.setThreadPolicy(policy);
        try {
            httpclient = new DefaultHttpClient();
            httpGet = new HttpGet(URL);
            HttpResponse response = httpclient.execute(httpGet);
            entity = response.getEntity();
            in = entity.getContent();
            // decodeStream returns null rather than throwing when the bytes are not an image.
            bmp = BitmapFactory.decodeStream(in);
            in.close();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Gives the phrase after "reminds while": 1 and 2 are single directions, and every other
     * value, such as 0 or 3, falls through to "entering and exiting".
     */
    private String getModeString(int mode) {
        if (mode == 1)
            return "entering";
        else if (mode == 2)
            return "exiting";
        else
            return "entering and exiting";
    }

    /**
     * Replaces the built-in title with the custom toolbar TextView set to "Detail" and shows the
     * up arrow, which onOptionsItemSelected handles as android.R.id.home.
     */
    private void setUpActionbar() {
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);

            txt_actionTitle.setText("Detail");

            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu _menu) {
        // Stays false, so no menu is shown, if the superclass call throws.
        boolean ret_val = false;
        try {

            ret_val = super.onCreateOptionsMenu(_menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret_val;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean ret_val = false;
        switch (menuItem.getItemId()) {
            // The up arrow ends the screen and reports the event as handled.
            case android.R.id.home:
                finish();
                ret_val = true;
                break;
            default:
                ret_val = super.onOptionsItemSelected(menuItem);
                break;
        }
        return ret_val;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
