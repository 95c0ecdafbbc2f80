/*
 * Shows a two-row settings screen with a banner ad below it. One row clears the cache folder after
 * a confirmation; the other flips the global streaming flag and saves it. Rows are plain Setting
 * objects built afresh by createMenuItems and drawn by SettingAdapter. Every change binds a new
 * adapter, so the titles and the cache size are recomputed. The AdView follows the activity's
 * resume, pause and destroy calls.
 */
package app.viet.englishdialogue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.viet.Data.advService;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.io.File;
import java.util.ArrayList;

public class Activity_Setting extends AppCompatActivity{

    private ListView lstList;
        private AdView mAdView;
        private RelativeLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getSupportActionBar().hide();

        lstList = findViewById(R.id.lstList);
        lstList.setCacheColorHint(Color.TRANSPARENT);

        bindListView();

        lstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are told apart by their id, so the ids here must match those set in
                // createMenuItems; any other id is ignored.
                Setting p = (Setting) lstList.getItemAtPosition(position);
                if(p.id.equalsIgnoreCase("del")) deleteOfflineFolder();
                else if(p.id.equalsIgnoreCase("stream")) updateStreamConfig();
            }
        });

        showFooterAds();
    }

    private void updateStreamConfig(){
        // The flag is static on appInfo and is saved before the rebind, so the new row title shows
        // the flipped value; for example, ENABLED becomes DISABLED.
        appInfo.USING_STREAMING_AUDIO = ! appInfo.USING_STREAMING_AUDIO;
        appInfo.saveConfig(this);
        bindListView();
    }

    private void bindListView(){
        // A new adapter is set instead of notifying the old one, which also makes getView
        // recompute the cache folder size.
        ArrayList<Setting> settings = createMenuItems();
        SettingAdapter adapter = new SettingAdapter(this, R.layout.activity_setting_row, settings);
        lstList.setAdapter(adapter);
    }

    private void deleteOfflineFolder(){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // Rebinding after deleteCache makes the del row redraw with the new size.
                        appInfo.deleteCache();
                        bindListView();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure to delete cached data?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    private ArrayList<Setting> createMenuItems()
    {
        ArrayList<Setting> items = new ArrayList<Setting>();
        // This description is never shown, because SettingAdapter replaces it with a "Cache Size:
        // " line computed from the folder.
        items.add(new Setting("del","Clear cached data","Current cache size: "));
        // The stream row's title carries the state, and SettingAdapter picks the description by
        // comparing this exact title text.
        if(!appInfo.USING_STREAMING_AUDIO)
            items.add(new Setting("stream","Audio Streaming DISABLED",""));
        else items.add(new Setting("stream","Audio Streaming ENABLED",""));

            return items;
    }

    /**
     * Takes a View so it can serve as a click handler; it starts MainActivity rather than
     * finishing this screen.
     */
    public void returnMain_Click(View v){
        Intent pIntent = new Intent(this, MainActivity.class);
        startActivity(pIntent);
    }

    private void showFooterAds(){
        try {
            adContainer = (RelativeLayout) findViewById(R.id.adMobView);
            mAdView = new AdView(this);
            mAdView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    adContainer.setVisibility(View.VISIBLE);
                }
                public void onAdFailedToLoad(LoadAdError errorCode) {
                    adContainer.setVisibility(View.GONE);
                }
            });
            // The container is shown before the request; the listener then keeps it visible on
            // load or hides it on failure.
            adContainer.setVisibility(View.VISIBLE);
            mAdView.setAdSize(AdSize.BANNER);

            // advService.AdTest selects its test banner id; otherwise the id comes from the string
            // resource.
            if (advService.AdTest) {
                mAdView.setAdUnitId(advService.AdUnitId_Test_Banner);
            } else {
                mAdView.setAdUnitId(getResources().getString(R.string.BANNER_AD_UNIT_ID));
            }

            adContainer.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }catch (Exception e){
            // On any setup error the container is hidden, as when the ad fails to load.
            adContainer.setVisibility(View.GONE);
        }
    }
    /** Called when returning to the activity */

    @Override
    public void onResume() {
        super.onResume();
        // mAdView stays null if showFooterAds threw before creating it, which is why each
        // lifecycle call checks it.
        if (mAdView != null) {
          mAdView.resume();
        }
    }

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
          mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * A row model: id is the key matched by the click handler and the adapter, while title and
     * description are display text.
     */
    class Setting{
        public String title;
        public String description;
        public String id;

        public Setting(String id, String title, String description)
        {
            this.id = id;
            this.title = title;
            this.description = description;
        }
    }
    /**
     * Binds Setting rows into activity_setting_row, reusing a recycled view when one is passed in.
     */
    private class SettingAdapter extends ArrayAdapter<Setting> {

        private ArrayList<Setting> items;

        public SettingAdapter(Context context, int textViewResourceId, ArrayList<Setting> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The row is inflated with a null parent, so the layout parameters on the row's
                // root in XML are not applied.
                v = vi.inflate(R.layout.activity_setting_row, null);
            }
            Setting p = items.get(position);
            if (p != null) {
                TextView ttl =  v.findViewById(R.id.txtTitle);
                TextView txtDesc = v.findViewById(R.id.txtDesc);
                ttl.setText(p.title);
                if(p.id.equalsIgnoreCase("del"))
                {
                    // The size is recomputed on every bind through appInfo.dirSize on the folder
                    // under external storage plus appInfo.EXTERNAL_PATH.
                    File folder = new File(Environment.getExternalStorageDirectory().toString()+ "/" + appInfo.EXTERNAL_PATH);
                    long size = appInfo.dirSize(folder);
                    String dirSize = appInfo.humanReadableByteCount(size,true);
                    txtDesc.setText("Cache Size: " + dirSize);
                }
                else if(p.id.equalsIgnoreCase("stream")){
                    if(p.title.equalsIgnoreCase("Audio Streaming DISABLED")){
                        txtDesc.setText("Tap to enable audio streaming. Listen audio online.");
                    }
                    else{
                        txtDesc.setText("Tap to disable audio streaming. You have to download audio to sdcard before listening.");
                    }
                }

            }
            return v;
        }
    }
}
