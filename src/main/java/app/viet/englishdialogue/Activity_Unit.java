/*
 * Shows one conversation, chosen by the "Unit" int extra, as a pager with a Content tab and a
 * Notes tab, plus a title, a favorite toggle and a footer banner ad. Opening the screen records a
 * recent entry in MainActivity.ls_rec and saves that list. Toggling favorite writes to the
 * database and then calls refresh on every page of MainActivity's pager. playMedia is static and
 * puts a fragment_media into the v_Media container of whatever activity it is given.
 */
package app.viet.englishdialogue;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.viet.Data.ViewPagerAdapter;
import app.viet.Data.advService;
import app.viet.Data.conversation;
import app.viet.Data.fragment_interface;
import app.viet.Data.fragment_media;
import app.viet.Data.fragment_unit_dialogue;
import app.viet.Data.fragment_unit_note;
import app.viet.Data.recent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.tabs.TabLayout;

public class Activity_Unit extends AppCompatActivity{
    /**
     * This field is static, so it refers to the pager of the most recently created unit screen.
     */
    public static ViewPager viewPager;
    private TabLayout tabLayout;
    private conversation pConversation;
    private ImageButton imgb_favorite;
        private AdView mAdView;
        private RelativeLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);
        getSupportActionBar().hide();

        // A missing extra reads as id 0.
        pConversation = appInfo.db.getConversation_ByID(getIntent().getIntExtra("Unit",0));
        // prepare variable
        ((TextView) findViewById(R.id.txtTitle)).setText(pConversation.title);
        // Each opening adds a new entry, even for a conversation already in the list, since
        // addItem does no duplicate check; the list is saved right away under
        // VIET_EDIALOGUES_RECENTS.
        MainActivity.ls_rec.addItem(new recent(pConversation));
        appInfo.saveRecent(this, appInfo.prefNames.VIET_EDIALOGUES_RECENTS, MainActivity.ls_rec.list);

        //add event for favorite button
        imgb_favorite = findViewById(R.id.imgb_favorite);
        // A favorite value of 0 shows the app_favorite_in icon; any other value shows
        // app_favorite.
        if(pConversation.favorite == 0) {
            imgb_favorite.setImageResource(R.drawable.app_favorite_in);
        }
        else {
            imgb_favorite.setImageResource(R.drawable.app_favorite);
        }

        imgb_favorite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //update individual conversation
                if(pConversation.favorite == 0) {
                    pConversation.favorite = 1;
                    imgb_favorite.setImageResource(R.drawable.app_favorite);
                }
                else {
                    pConversation.favorite = 0;
                    imgb_favorite.setImageResource(R.drawable.app_favorite_in);
                }
                // The new value is saved first and then passed to the pages of MainActivity's
                // pager.
                appInfo.db.updateConversation_Favorite(Activity_Unit.this, pConversation);

                //update fragment_main
                ViewPagerAdapter adapter = (ViewPagerAdapter) MainActivity.viewPager.getAdapter();
                // Every page must implement fragment_interface or the cast throws; fragment_units,
                // for one, ignores refresh.
                for(int i = 0; i < adapter.getCount(); i++) {
                    fragment_interface page = (fragment_interface) adapter.getItem(i);
                    page.refresh(pConversation);
                }
            }
        });

        // set up viewpager adapter
        viewPager =(ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout)findViewById(R.id.tabs);
        // assigning ViewPager View and setting the adapter
        tabLayout.setupWithViewPager(viewPager);
        showFooterAds();
    }

    /**
             * Adds the content and notes tabs to the pager
             */
    private void setupViewPager(ViewPager viewPager) {
//Adding ViewPager TAB and FRAGMENT
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The detail rows are loaded here by conversation_id and passed to the dialogue fragment
        // along with the conversation itself.
        viewPagerAdapter.addFragment(new fragment_unit_dialogue(Activity_Unit.this,pConversation,appInfo.db.getConversation_detail(pConversation.conversation_id)),"Content");
        viewPagerAdapter.addFragment(new fragment_unit_note(Activity_Unit.this,pConversation),"Notes");

        viewPager.setAdapter(viewPagerAdapter);
    }


    /**
     * Takes a View so it can serve as a click handler; it behaves like the system back key.
     */
    public void BackPressed(View v){
        super.onBackPressed();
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
            adContainer.setVisibility(View.VISIBLE);
            mAdView.setAdSize(AdSize.BANNER);

            if (advService.AdTest) {
                mAdView.setAdUnitId(advService.AdUnitId_Test_Banner);
            } else {
                mAdView.setAdUnitId(getResources().getString(R.string.BANNER_AD_UNIT_ID));
            }

            adContainer.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }catch (Exception e){
            // A setup failure hides the container, just as a failed load does.
            adContainer.setVisibility(View.GONE);
        }
    }
    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        // mAdView is null if setup threw before creating it.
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
     * The context must be a FragmentActivity whose layout holds v_Media, or the cast or the
     * transaction fails. replace removes any player already in that container, and the ad action
     * is saved before the new one is added.
     */
    public static void playMedia(Context context,String mediaPath){
        //save Adv action
        advService.saveAdvAction(context);

        fragment_media pMedia = new fragment_media(mediaPath,true);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .replace(R.id.v_Media, pMedia,"fragment_media").commit();
    }


}
