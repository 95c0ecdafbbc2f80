/*
 * Builds the main screen in a fixed order. The settings and saved history are loaded, the bundled
 * database is copied and opened, and the audio folder is made; only then are the three pages
 * created from database queries, so appInfo.db must be set before setupViewPager runs. Each edit
 * of the search field goes to every page through fragment_interface.Search. The menu button opens
 * a one-item popup that starts Activity_Setting, and a banner ad is attached at the bottom. The
 * static viewPager and ls_rec can be reached from other classes, and showInterstitialAds is a
 * static helper that any context can call in place of startActivity.
 */
package app.viet.englishdialogue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.viet.Data.ListPopupWindowAdapter;
import app.viet.Data.MenuItem;
import app.viet.Data.ViewPagerAdapter;
import app.viet.Data.advService;
import app.viet.Data.dataProvider;
import app.viet.Data.fragment_favorite;
import app.viet.Data.fragment_interface;
import app.viet.Data.fragment_recents;
import app.viet.Data.fragment_units;
import app.viet.Data.recent_DataList;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The main screen: the units, favorites and recents pages with a search field over them, and a
 * menu that opens the settings.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Static, so other code can reach the recent history without a reference to this activity;
     * every onCreate replaces it.
     */
    public static recent_DataList ls_rec;
    /**
     * Static, so it refers to the pager of the instance created last; the tests read pages through
     * it.
     */
    public static ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Package-private; the tests reach it directly to click its items.
     */
    ListPopupWindow menuPopup;
    private AdView mAdView;
    private RelativeLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();

        // The settings and the history saved by earlier runs.
        appInfo.loadConfig(this);
        // loadRecent returns null when nothing was saved or the saved text cannot be read, so on a
        // first run recent_DataList is built from null.
        ls_rec = new recent_DataList(appInfo.loadRecent(this, appInfo.prefNames.VIET_EDIALOGUES_RECENTS));

        // Runs before the dataProvider is built, so that it finds the bundled file already in
        // place.
        copyDatabase();
        appInfo.db = new dataProvider(this, appInfo.DATABASE_NAME, null, 1);

        // fragment_media downloads the audio into this folder.
        appInfo.getAudioFolder().mkdirs();
        // Permission is requested only when it has not been granted yet; the answer arrives in
        // onRequestPermissionsResult, which tries mkdirs again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Needs appInfo.db, because the Units and Favorites pages are built from its queries.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tabs take their labels from getPageTitle, which returns the titles given to
        // addFragment.
        tabLayout.setupWithViewPager(viewPager);

        ((EditText) findViewById(R.id.txtSearch)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Every edit goes to all three pages, not only the visible one, and clearing the field
            // sends the empty string.
            public void afterTextChanged(Editable s) {
                ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
                for (int i = 0; i < adapter.getCount(); i++) {
                    ((fragment_interface) adapter.getItem(i)).Search(s.toString());
                }
            }
        });

        setupMenu();
        showFooterAds();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whatever the user answered; when the folder already exists, mkdirs has no effect.
        appInfo.getAudioFolder().mkdirs();
    }

    /** The bundled database is copied on the first start only, so favorites written later stay. */
    private void copyDatabase() {
        // The target is the app's database path for DATABASE_NAME, the same name that dataProvider
        // opens.
        File dbFile = getDatabasePath(appInfo.DATABASE_NAME);
        // An existing file is kept as it is, so the bundled asset never overwrites a database
        // already in use.
        if (dbFile.exists()) return;
        // On a fresh install the databases folder may not exist yet, and FileOutputStream would
        // fail without it.
        dbFile.getParentFile().mkdirs();
        try {
            InputStream input = getAssets().open(appInfo.DATABASE_NAME);
            OutputStream output = new FileOutputStream(dbFile);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) > 0) output.write(buffer, 0, count);
            output.close();
            input.close();
        } catch (IOException e) {
            // A partly written file is removed, so the next start finds no file and copies the
            // asset again.
            dbFile.delete();
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // The order of addFragment sets the positions to 0 Units, 1 Favorites and 2 Recents; the
        // tests rely on these positions.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragment(new fragment_units(this, appInfo.db.getConversation_all()), "Units");
        viewPagerAdapter.addFragment(new fragment_favorite(this, appInfo.db.getConversation_favorite()), "Favorites");
        viewPagerAdapter.addFragment(new fragment_recents(this), "Recents");
        viewPager.setAdapter(viewPagerAdapter);
    }

    private void setupMenu() {
        ArrayList<MenuItem> items = new ArrayList<MenuItem>();
        items.add(new MenuItem("Settings", R.drawable.app_setting));
        final View imgb_menu = findViewById(R.id.imgb_menu);
        menuPopup = new ListPopupWindow(this);
        menuPopup.setAdapter(new ListPopupWindowAdapter(this, items));
        menuPopup.setAnchorView(imgb_menu);
        // Half the screen width in pixels; on a screen 1080 px wide the popup is 540 px.
        menuPopup.setWidth(getResources().getDisplayMetrics().widthPixels / 2);
        menuPopup.setModal(true);
        // Every position starts the settings screen, because the list holds only that one item.
        menuPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before the new screen starts, so the popup is not still open when the
                // user comes back.
                menuPopup.dismiss();
                startActivity(new Intent(MainActivity.this, Activity_Setting.class));
            }
        });
        imgb_menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                menuPopup.show();
            }
        });
    }

    /**
     * Starts the intent at once until advService has counted advService.action actions. At that
     * count an interstitial is shown first and the count starts again; the intent starts when the
     * ad closes or fails to load.
     */
    public static void showInterstitialAds(final Context context, final Intent intent) {
        if (advService.getAdvAction_Current(context) < advService.action) {
            context.startActivity(intent);
            return;
        }
        // The count is reset before the ad loads, so a failed load still starts a new count
        // instead of trying again on the next action.
        advService.reset(context);
        // A new interstitial is created and loaded on each call that reaches the limit; nothing is
        // kept between calls.
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        // AdTest selects the test unit id; otherwise the id comes from the string resources.
        if (advService.AdTest) {
            interstitialAd.setAdUnitId(advService.AdUnitId_Test_Interstitial);
        } else {
            interstitialAd.setAdUnitId(context.getResources().getString(R.string.INTERSTITIAL_AD_UNIT_ID));
        }
        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                // Shown as soon as it loads, so the intent waits for the load and then for the ad
                // to be closed.
                interstitialAd.show();
            }
            public void onAdClosed() {
                context.startActivity(intent);
            }
            public void onAdFailedToLoad(LoadAdError errorCode) {
                // A failed load still opens the target, so the intent is started exactly once,
                // from either callback.
                context.startActivity(intent);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Attaches a banner to the adMobView container. The container is made visible before loading
     * and is hidden again if the load fails; any exception during setup also hides it, so no empty
     * slot is left on screen.
     */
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
            adContainer.setVisibility(View.VISIBLE);
            mAdView.setAdSize(AdSize.BANNER);

            if (advService.AdTest) {
                mAdView.setAdUnitId(advService.AdUnitId_Test_Banner);
            } else {
                mAdView.setAdUnitId(getResources().getString(R.string.BANNER_AD_UNIT_ID));
            }

            // The AdView is created in code and added here, so the layout supplies only the
            // container.
            adContainer.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }catch (Exception e){
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdView stays null when showFooterAds failed before creating it, so every lifecycle call
        // checks it first.
        if (mAdView != null) {
          mAdView.resume();
        }
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause, the reverse of the order in onResume.
        if (mAdView != null) {
          mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
          // The ad view is destroyed before super.onDestroy, while the activity is still in place.
          mAdView.destroy();
        }
        super.onDestroy();
    }
}
