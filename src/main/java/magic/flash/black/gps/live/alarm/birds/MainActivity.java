/*
 * Main screen of the app: it shows a banner ad and two interstitial ads, starts GPSService, and,
 * when a network is up, fetches two JSON lists of other apps in background tasks. Each task parses
 * its list, draws a random subset (up to three front entries, up to two gift entries) and posts a
 * message to a main-thread Handler, which builds the views: a pulsing pair of gift icons and a
 * grid of app icons, each opening that app's store page when tapped. Both fetch methods write the
 * shared frontserverlink field, and both tasks write the shared randomnumber field. The two
 * buttons show an interstitial if one is loaded; the ad's close callback then opens the target
 * screen and reloads both ads.
 */
package magic.flash.black.gps.live.alarm.birds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import magic.flash.black.gps.live.alarm.birds.service.GPSService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*@Contains Click Operation*/
public class MainActivity extends Activity {
    GridView bottom_grid;
    RecordHolder RecordHolder;
    Context mContext;
    InterstitialAd mInterstitialAd, mInterstitialAd1;
    DisplayImageOptions display_image_options;
    /**
     * Endpoint posted to by getFrontLinkData; its response must be a JSON object whose "data"
     * array holds objects with AppName, PkgName and AppIcon strings.
     */
    String link = "http://www.appserver.example/MagicalFlashBlackBirds/MagicFlashBlackFront/magicflashbirdsfront.php";
    /**
     * Endpoint posted to by getGiftLinkData, with the same request form and response shape as
     * link.
     */
    String gift_link = "http://www.appserver.example/MagicalFlashBlackBirds/MagicFlashBlackStatic/magicflashbirdsstatic.php";
    /**
     * This app's own package name, recomputed for every parsed entry so that entries pointing back
     * at this app can be dropped.
     */
    String App_pakage_name;
    /**
     * Raw response body of the most recent fetch; written by both getFrontLinkData and
     * getGiftLinkData, which run in separate tasks.
     */
    @SuppressLint("NewApi")

            String frontserverlink;
    // Arrary List
    ArrayList<Integer> randomnumber;
    /**
     * The "first" list holds every parsed entry; the "final" list holds the random subset that is
     * actually shown and is replaced by a new list in the task.
     */
    ArrayList<VideoExitItem.VideoExitAllData> front_page_link_first_arrary_data = new ArrayList<>();
    ArrayList<VideoExitItem.VideoExitAllData> front_page_link_final_arrary_data = new ArrayList<>();
    /**
     * Same pairing for the gift entries: all parsed entries first, then the random pick of at most
     * two.
     */
    ArrayList<VideoExitItem.VideoExitAllData> gift_link_first_arrary_data = new ArrayList<>();
    ArrayList<VideoExitItem.VideoExitAllData> gift_link_final_arrary_data = new ArrayList<>();

    /*Handler*/
    private Handler front_page_link_Handler = new Handler() {
        // Runs on the main thread, so it may touch views. Message 0 comes from FrontLinkDataFetch
        // and 1 from GiftLinkDataFetch; 99, sent by either task on an exception, matches no case,
        // so nothing is shown.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    // The task sends message 0 even when nothing was parsed, so an empty list is
                    // filtered out here.
                    if (front_page_link_final_arrary_data.size() > 0) {
                        watchfrontLink(front_page_link_final_arrary_data);
                    }

                    break;
                case 1:

                    // giftLink shows two items
                    if (gift_link_final_arrary_data.size() > 1) {
                        giftLink(gift_link_final_arrary_data);
                    }

                    break;
            }
        }

        ;
    };
    /**
     * Process-wide loader singleton; it must be initialised in onCreate before any displayImage
     * call.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.main_activity);
            AdmobLoad();
            startService(new Intent(this, GPSService.class));
            mContext = MainActivity.this;
            // Runs before the fetch tasks start, so the loader is ready by the time their results
            // are displayed.
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            display_image_options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.exit_sample_loading)
                    .showImageForEmptyUri(R.drawable.exit_sample_loading)
                    .showImageOnFail(R.drawable.exit_sample_loading)
                    .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            // Offline at start-up, neither fetch runs and the gift and grid layouts are never made
            // visible.
            if (isOnline()) {
                new GiftLinkDataFetch().execute();
                new FrontLinkDataFetch().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*Button Click Operation*/
    public void AddAlert(View v) {
        // Clears the shared edit flag before AddAlarmActivity opens, whether it is opened here or
        // after the ad closes.
        Globle.IsEdit = false;
        // When an ad is shown, navigation is deferred to that ad's onAdClosed, so the target
        // screen opens exactly once on either path.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            startActivity(new Intent(getApplicationContext(), AddAlarmActivity.class));
        }
    }

    public void Show(View v) {

        if (mInterstitialAd1.isLoaded()) {
            mInterstitialAd1.show();
        } else {
            startActivity(new Intent(getApplicationContext(), HistoryLocation.class));
        }
    }

    /*Admob Implement*/
    private void AdmobLoad() {

        AdView mAdView = findViewById(R.id.google_ad_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.google_full_id));
        // Closing this ad opens the add-alarm screen and reloads both interstitials for the next
        // tap.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            public void onAdClosed() {
                startActivity(new Intent(getApplicationContext(), AddAlarmActivity.class));
                requestIntrestal();
            }
        });

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Second interstitial with the same unit id, tied to the history screen, so each button
        // has its own ad and its own close target.
        mInterstitialAd1 = new InterstitialAd(this);
        mInterstitialAd1.setAdUnitId(getString(R.string.google_full_id));
        mInterstitialAd1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            public void onAdClosed() {
                startActivity(new Intent(getApplicationContext(), HistoryLocation.class));
                requestIntrestal();
            }
        });

        mInterstitialAd1.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Reloads both interstitials even though only one was shown, so both buttons have a fresh ad
     * request after any close.
     */
    protected void requestIntrestal() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd1.loadAd(new AdRequest.Builder().build());
    }


    /**
     * True only when there is an active network and it reports connected-or-connecting, available
     * and connected.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null
                && netInfo.isConnectedOrConnecting()
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Expects at least two entries, which the handler guarantees with its size > 1 check: entry 0
     * goes to the top_gift view and entry 1 to the top_gift_left view.
     */
    private void giftLink(final ArrayList<VideoExitItem.VideoExitAllData> data) {

        RelativeLayout relativeLayout = findViewById(R.id.top_lay);
        relativeLayout.setVisibility(View.VISIBLE);
        ImageView top_gift = findViewById(R.id.top_gift);
        RelativeLayout relativeLayoutLeft = findViewById(R.id.top_lay_left);
        relativeLayoutLeft.setVisibility(View.VISIBLE);
        ImageView top_gift_left = findViewById(R.id.top_gift_left);
        // One animation object drives both layouts, so they pulse in step: they scale from full
        // size to 90% about their centres over 600 ms and reverse forever.
        Animation mAnimation = new ScaleAnimation(
                1f, .9f, 1f, .9f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        relativeLayout.startAnimation(mAnimation);
        relativeLayoutLeft.startAnimation(mAnimation);
        mAnimation.setDuration(600);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.REVERSE);
        final VideoExitItem.VideoExitAllData adData = data.get(0);
        /*Top Gift*/
        imageLoader.displayImage(adData.getAppIcon(), top_gift);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market URI is handled by an installed store app; if none can handle it,
                    // ActivityNotFoundException falls back to the same page over the web.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + data.get(0).getPkgName())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + data.get(0).getPkgName())));
                }
            }
        });

        final VideoExitItem.VideoExitAllData adData1 = data.get(1);
        /*Top Gift left*/
        imageLoader.displayImage(adData1.getAppIcon(), top_gift_left);
        relativeLayoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + data.get(1).getPkgName())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + data.get(1).getPkgName())));
                }
            }
        });
    }

    /*Start watch link*/
    private void watchfrontLink(final ArrayList<VideoExitItem.VideoExitAllData> data) {

        // The body runs once because of the return at its end; it inflates a single grid row into
        // video_link_layout and binds it to the whole list.
        for (int i = 0; i <= data.size(); i++) {
            RelativeLayout relativeLayout = findViewById(R.id.video_link_layout);
            relativeLayout.setVisibility(View.VISIBLE);
            LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflate.inflate(R.layout.video_front_link_layout, null);
            relativeLayout.addView(row);
            GridView bottom_grid = row.findViewById(R.id.bottom_gridview);
            // The adapter and the click listener share the same list, so a grid position indexes
            // the tapped entry directly.
            BottomLinkListAdapter bottom_link_adapter = new BottomLinkListAdapter(mContext, R.layout.video_front_listitem, data);
            bottom_grid.setAdapter(bottom_link_adapter);
            bottom_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + data.get(position).getPkgName())));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + data.get(position).getPkgName())));
                    }
                }
            });
            return;
        }

    }

    /**
     * Posts this package name as the form field "packagename", then parses the "data" array and
     * appends each entry whose PkgName differs from this app's package. A JSONException or
     * IOException ends parsing and keeps the entries added so far; for example, entries with
     * PkgName values a, own and b yield a list of a and b.
     */
    private void getFrontLinkData() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(link);
        try {
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(3);
            nameValuePair.add(new BasicNameValuePair("packagename", mContext.getPackageName()));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            try {
                // Request failures are swallowed here, leaving frontserverlink at whatever value
                // it held before.
                frontserverlink = EntityUtils.toString(httpClient.execute(httpPost).getEntity());
            } catch (Exception e) {
            }

            Log.i("Response : ", frontserverlink);
            //*Json Data response*//*


            JSONObject jsonResponse = new JSONObject(frontserverlink);

            /***** Returns the value mapped by name if it exists and is a JSONArray. ***/
            JSONArray jsonMainNode = jsonResponse.getJSONArray("data");

            /*********** Process each JSON Node ************/

            int lengthJsonArr = jsonMainNode.length();


            for (int i = 0; i < lengthJsonArr; i++) {
                /****** Get Object for each JSON node.***********/
                JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

                /******* Fetch node values **********/


                String AppName = jsonChildNode.getString("AppName");
                String PkgName = jsonChildNode.getString("PkgName");
                String AppIcon = jsonChildNode.getString("AppIcon");

                App_pakage_name = getApplicationContext().getPackageName().trim();

                // Drops self-references, so the list can end up shorter than the "data" array,
                // even empty.
                if (!PkgName.equals(App_pakage_name)) {
                    VideoExitItem.VideoExitAllData adData = new VideoExitItem.VideoExitAllData();
                    adData.setAppName(AppName);
                    adData.setPkgName(PkgName);
                    adData.setAppIcon(AppIcon);
                    front_page_link_first_arrary_data.add(adData);
                    // Called after every addition, each time with the same growing list.
                    VideoExitItem.VideoExitAllData.setLinkData(front_page_link_first_arrary_data);
                }
            }
        } catch (JSONException | IOException e) {
        }

    }

    /**
     * Same flow as getFrontLinkData but posts to gift_link and fills gift_link_first_arrary_data;
     * it writes the same frontserverlink field.
     */
    private void getGiftLinkData() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(gift_link);
        try {
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(3);
            nameValuePair.add(new BasicNameValuePair("packagename", mContext.getPackageName()));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            try {
                frontserverlink = EntityUtils.toString(httpClient.execute(httpPost).getEntity());
            } catch (Exception e) {
            }

            Log.i("Response : ", frontserverlink);
            //*Json Data response*//*


            JSONObject jsonResponse = new JSONObject(frontserverlink);

            /***** Returns the value mapped by name if it exists and is a JSONArray. ***/
            JSONArray jsonMainNode = jsonResponse.getJSONArray("data");

            /*********** Process each JSON Node ************/

            int lengthJsonArr = jsonMainNode.length();


            for (int i = 0; i < lengthJsonArr; i++) {
                /****** Get Object for each JSON node.***********/
                JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

                /******* Fetch node values **********/


                String AppName = jsonChildNode.getString("AppName");
                String PkgName = jsonChildNode.getString("PkgName");
                String AppIcon = jsonChildNode.getString("AppIcon");

                App_pakage_name = getApplicationContext().getPackageName().trim();

                // Self-references are dropped here too, which can leave fewer than two gift
                // entries and so hide the gift layouts.
                if (!PkgName.equals(App_pakage_name)) {
                    VideoExitItem.VideoExitAllData adData = new VideoExitItem.VideoExitAllData();
                    adData.setAppName(AppName);
                    adData.setPkgName(PkgName);
                    adData.setAppIcon(AppIcon);
                    gift_link_first_arrary_data.add(adData);
                    VideoExitItem.VideoExitAllData.setLinkData(gift_link_first_arrary_data);
                }
            }
        } catch (JSONException | IOException e) {
        }

    }

    /**
     * Replaces the default back behaviour: ExitActivity opens and this screen finishes, so back
     * never simply closes the main screen.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(MainActivity.this, ExitActivity.class));
        this.finish();
    }

    /*Adapter*/
    private class BottomLinkListAdapter extends ArrayAdapter<VideoExitItem.VideoExitAllData> {

        Context context;
        int layoutId;
        ArrayList<VideoExitItem.VideoExitAllData> temp_data = new ArrayList<>();

        /**
         * temp_data is the same list object the caller passes in, so getView reads the entries the
         * click listener indexes.
         */
        public BottomLinkListAdapter(Context mcontext, int resourceId, ArrayList<VideoExitItem.VideoExitAllData> mdataitem) {
            super(mcontext, resourceId, mdataitem);
            layoutId = resourceId;
            context = mcontext;
            temp_data = mdataitem;

        }

        /**
         * Rows are reused through their tag: a new row creates a holder and a recycled row fetches
         * its existing one. Either way the holder also lands in the activity's RecordHolder field,
         * and the icon's rotation animation restarts on every bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                // The cast requires an Activity context; watchfrontLink passes mContext, which is
                // this activity.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutId, parent, false);
                RecordHolder = new RecordHolder();
                RecordHolder.bottom_icon = row.findViewById(R.id.bottom_icon);
                RecordHolder.bottom_name = row.findViewById(R.id.bottom_name);
                row.setTag(RecordHolder);
            } else {
                RecordHolder = (RecordHolder) row.getTag();
            }


            VideoExitItem.VideoExitAllData adData = temp_data.get(position);

            imageLoader.displayImage(adData.getAppIcon(), RecordHolder.bottom_icon);
            RecordHolder.bottom_name.setText(adData.getAppName());
            RecordHolder.bottom_icon.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.rotate_indefinitely));

            return row;
        }

    }

    /*AsyncTask for top gridview Link*/
    private class FrontLinkDataFetch extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Fetches and parses on the background thread, then picks up to three distinct indices by
         * drawing at random and retrying on repeats. With 5 entries it keeps drawing until 3 are
         * unique; with 2 entries the size bound stops the loop at 2, so it always ends.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                getFrontLinkData();
                if (front_page_link_first_arrary_data.size() > 0) {
                    Random rand = new Random();
                    front_page_link_final_arrary_data = new ArrayList<>(3);
                    randomnumber = new ArrayList<Integer>(3);
                    int count = 0;
                    // pick up to 3 distinct random entries
                    while (count < 3 && count < front_page_link_first_arrary_data.size()) {
                        // Repeated indices are not counted, so only draws of new indices advance
                        // count toward the limit.
                        int n = rand.nextInt(front_page_link_first_arrary_data.size());
                        if (!randomnumber.contains(n)) {
                            randomnumber.add(n);

                            VideoExitItem.VideoExitAllData temp = front_page_link_first_arrary_data.get(n);

                            front_page_link_final_arrary_data.add(temp);

                            count++;
                        } else {
                            if (!randomnumber.contains(n))
                                continue;
                        }
                    }
                }
                // The message crosses to the main thread, where the handler builds the grid; this
                // background thread must not touch views itself.
                front_page_link_Handler.sendMessage(front_page_link_Handler.obtainMessage(0));
            } catch (Exception e) {
                // Any failure, parsing included, becomes message 99, which the handler ignores.
                front_page_link_Handler.sendMessage(front_page_link_Handler.obtainMessage(99));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /*AsyncTask for top gift*/
    private class GiftLinkDataFetch extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Same selection as the front task but capped at two and reported with message 1. With
         * only one gift entry the final list has size 1, and the handler's size > 1 check shows
         * nothing.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                getGiftLinkData();

                if (gift_link_first_arrary_data.size() > 0) {
                    Random rand = new Random();
                    gift_link_final_arrary_data = new ArrayList<>(2);
                    // Writes the same randomnumber field that FrontLinkDataFetch uses.
                    randomnumber = new ArrayList<Integer>(2);
                    int count = 0;
                    // pick up to 2 distinct random entries
                    while (count < 2 && count < gift_link_first_arrary_data.size()) {
                        int n = rand.nextInt(gift_link_first_arrary_data.size());
                        if (!randomnumber.contains(n)) {
                            randomnumber.add(n);

                            VideoExitItem.VideoExitAllData temp = gift_link_first_arrary_data.get(n);

                            gift_link_final_arrary_data.add(temp);

                            count++;
                        } else {
                            if (!randomnumber.contains(n))
                                continue;
                        }
                    }
                }
                front_page_link_Handler.sendMessage(front_page_link_Handler.obtainMessage(1));
            } catch (Exception e) {
                front_page_link_Handler.sendMessage(front_page_link_Handler.obtainMessage(99));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /*Holder*/
    static class RecordHolder {
        /**
         * Views cached per grid row so getView can skip the findViewById calls on recycled rows.
         */
        ImageView bottom_icon;
        TextView bottom_name;
    }
}
