/*
 * Robolectric tests of the main screen: its three pages of units, favorites and recents, the
 * search box that filters all three, the pages rebuilt after a rotation, the settings menu, and
 * the ad counter that gates starting an activity. State is shared through statics (appInfo.db,
 * MainActivity.ls_rec, MainActivity.viewPager), so each test calls startMain before touching them.
 * Where a later start must see the recents, the test saves them with appInfo.saveRecent first.
 */
package app.viet.englishdialogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import app.viet.Data.advService;
import app.viet.Data.conversation;
import app.viet.Data.recent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class MainActivityTest extends AppTestBase {

    @Test
    public void start() {
        MainActivity main = startMain();
        ExpandableListView units = page(0).findViewById(R.id.lvExp);
        for (String group : shownGroups(units)) System.out.println(group);
        assertEquals(Arrays.asList(
                "Daily Life: Unit 1: Greetings, Unit 2: At the Cafe",
                "Travel: Unit 3: At the Airport, Unit 4: Checking into a Hotel",
                "Work: Unit 5: A Job Interview, Unit 6: A Team Meeting"), shownGroups(units));
        assertEquals(3, MainActivity.viewPager.getAdapter().getCount());
        assertTrue(units.getChildCount() > 0);
    }

    /** "airport" narrows the units, the favorites and the recents to Unit 3 alone. */
    @Test
    public void searchNarrowsEveryList() {
        startMain();
        // Units 1 and 3 are both favorites and recents, so the search has to drop Unit 1 from each
        // list; a list holding only one entry would pass without any filtering.
        for (int id : new int[]{1, 3}) {
            conversation unit = appInfo.db.getConversation_ByID(id);
            unit.favorite = 1;
            appInfo.db.updateConversation_Favorite(RuntimeEnvironment.getApplication(), unit);
            MainActivity.ls_rec.addItem(new recent(unit));
        }
        // Stored before the second startMain so the restarted screen finds both recents, whether
        // it reads the static list or the saved preferences.
        appInfo.saveRecent(RuntimeEnvironment.getApplication(), appInfo.prefNames.VIET_EDIALOGUES_RECENTS, MainActivity.ls_rec.list);
        MainActivity main = startMain();
        page(1);

        ((EditText) main.findViewById(R.id.txtSearch)).setText("airport");
        idle();

        assertEquals(Arrays.asList("Travel: Unit 3: At the Airport"), shownGroups(page(0).findViewById(R.id.lvExp)));
        ListView favorites = page(1).findViewById(R.id.lstList);
        assertEquals(1, favorites.getAdapter().getCount());
        assertEquals("Unit 3: At the Airport", shownTitle(favorites.getAdapter().getView(0, null, favorites)).toString());
        // The recents group is labelled TODAY because both entries were created during the test
        // without setting ReadDate.
        assertEquals(Arrays.asList("TODAY: Unit 3: At the Airport"), shownGroups(page(2).findViewById(R.id.lvExp)));
    }

    /** After a rotation the pages that the system makes again show their lists, filter them and open units. */
    @Test
    public void rotation() {
        startMain();
        conversation unit = appInfo.db.getConversation_ByID(3);
        unit.favorite = 1;
        appInfo.db.updateConversation_Favorite(main.get(), unit);
        MainActivity.ls_rec.addItem(new recent(unit));
        appInfo.saveRecent(main.get(), appInfo.prefNames.VIET_EDIALOGUES_RECENTS, MainActivity.ls_rec.list);
        page(1);
        // After recreate, main.get() is the new activity, so every lookup below goes through it
        // rather than through the instance that was set up above.
        main.recreate();

        ((EditText) main.get().findViewById(R.id.txtSearch)).setText("airport");
        idle();
        assertEquals(Arrays.asList("Travel: Unit 3: At the Airport"), shownGroups(page(0).findViewById(R.id.lvExp)));
        clickChild((ExpandableListView) page(0).findViewById(R.id.lvExp), 0, 0);
        // getIntExtra defaults to 0, so a click that starts an intent without the Unit extra fails
        // this check; each of the three tabs must open Unit 3.
        assertEquals(3, shadowOf(main.get()).getNextStartedActivity().getIntExtra("Unit", 0));
        page(1).<ListView>findViewById(R.id.lstList).performItemClick(null, 0, 0);
        assertEquals(3, shadowOf(main.get()).getNextStartedActivity().getIntExtra("Unit", 0));
        clickChild((ExpandableListView) page(2).findViewById(R.id.lvExp), 0, 0);
        assertEquals(3, shadowOf(main.get()).getNextStartedActivity().getIntExtra("Unit", 0));
    }

    @Test
    public void menuOpensSettings() {
        startMain();
        openSettings();
    }

    /** Below advService.action actions the intent starts at once; at it the ad comes first. */
    @Test
    public void interstitialGate() {
        MainActivity main = startMain();
        Intent intent = new Intent(main, Activity_Setting.class);
        // Brings the stored action count to advService.action - 1, one short of the gate: with
        // action 3, two calls leave the count at 2 and the intent starts at once.
        for (int i = 1; i < advService.action; i++) advService.saveAdvAction(main);
        MainActivity.showInterstitialAds(main, intent);
        assertEquals(intent, shadowOf(main).getNextStartedActivity());
        assertEquals(advService.action - 1, advService.getAdvAction_Current(main));

        // The count now reaches advService.action; the stub InterstitialAd reports onAdClosed as
        // soon as it is shown, so the intent still starts here and the count reads 0 afterwards.
        advService.saveAdvAction(main);
        MainActivity.showInterstitialAds(main, intent);
        assertEquals(intent, shadowOf(main).getNextStartedActivity());
        assertEquals(0, advService.getAdvAction_Current(main));
    }
}
