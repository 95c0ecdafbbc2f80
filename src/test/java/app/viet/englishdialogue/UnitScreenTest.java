/*
 * Robolectric tests of the unit screen and the two main-screen tabs it feeds: opening a unit from
 * each tab, its dialogue rows and notes page, the recents grouped by day, and the favorite toggle.
 * The unit screen is reached with openFromUnits(group, child) on the Units tab and left with
 * returnToMain. After that, the main pages are read again through page(n), while the database and
 * MainActivity.ls_rec carry the changes between the two screens.
 */
package app.viet.englishdialogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import app.viet.Data.recent;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class UnitScreenTest extends AppTestBase {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Checks one dialogue row built fresh by the adapter: the speaker's name and colour, the
     * sentence, and the drawable resource the sentence's bubble was created from.
     */
    private static void assertLine(ListView lines, int position, String person, int colour, String sentence, int background) {
        View row = lines.getAdapter().getView(position, null, lines);
        TextView name = row.findViewById(R.id.text_Person);
        assertEquals(person, name.getText().toString());
        assertEquals(row.getResources().getColor(colour), name.getCurrentTextColor());
        assertEquals(sentence, text(row, R.id.text_Content));
        assertEquals(background, shadowOf(row.findViewById(R.id.text_Content).getBackground()).getCreatedFromResId());
    }

    private static List<String> favoriteTitles() {
        ListView list = page(1).findViewById(R.id.lstList);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(shownTitle(list.getAdapter().getView(i, null, list)).toString());
        return titles;
    }

    /** A unit opens from the Units, Favorites and Recents tabs with its title, dialogue and notes. */
    @Test
    public void openUnit() {
        startMain();
        // Adds a seq 0 line to unit 4 ahead of its seeded lines; it lands at position 0, which is
        // why the checked lines start at position 1.
        appInfo.db.getWritableDatabase().execSQL("INSERT INTO Conversation_detail VALUES (?, ?, ?, ?)", new Object[]{4, 0, "Receptionist: Welcome.", ""});
        // Group 1, child 1 is Travel's second unit, Unit 4.
        Activity_Unit unit = openFromUnits(1, 1);
        assertEquals("Unit 4: Checking into a Hotel", text(unit.getWindow().getDecorView(), R.id.txtTitle));
        ListView lines = unitPage(0).findViewById(R.id.lstList);
        // Each speaker keeps one colour and bubble: the receptionist has index 0 at both positions
        // 1 and 5, Sara has 1 and Ben has 2.
        assertLine(lines, 1, "Receptionist", R.color.colorTextPerson0, "Good evening. Do you have a reservation?", R.drawable.conversation0);
        assertLine(lines, 2, "Sara", R.color.colorTextPerson1, "Yes, under the name Sara Lee.", R.drawable.conversation1);
        assertLine(lines, 4, "Ben", R.color.colorTextPerson2, "Is breakfast included?", R.drawable.conversation2);
        assertLine(lines, 5, "Receptionist", R.color.colorTextPerson0, "Yes, from seven to ten.", R.drawable.conversation0);
        // The row with seq 0 stays unbound, also when the list hands it another line's view.
        View recycled = lines.getAdapter().getView(1, null, lines);
        // Row 1's view, filled with the receptionist's name, is handed back for position 0 and
        // must come out with an empty name.
        assertEquals("", text(lines.getAdapter().getView(0, recycled, lines), R.id.text_Person));
        assertEquals("Check in when you arrive, check out when you leave.", text(unitPage(1), R.id.txtContent));

        unit.findViewById(R.id.imgb_favorite).performClick();
        unit.findViewById(R.id.imgb_back).performClick();
        assertTrue(unit.isFinishing());
        returnToMain();

        ListView favorites = page(1).findViewById(R.id.lstList);
        // Unit 4 is the only favorite, so it is row 0, and it is also the newest TODAY recent,
        // which the next click reaches.
        favorites.performItemClick(null, 0, 0);
        assertEquals(4, shadowOf(main.get()).getNextStartedActivity().getIntExtra("Unit", 0));
        clickChild((ExpandableListView) page(2).findViewById(R.id.lvExp), 0, 0);
        Activity_Unit fromRecents = next(main.get(), Activity_Unit.class);
        assertEquals("Unit 4: Checking into a Hotel", text(fromRecents.getWindow().getDecorView(), R.id.txtTitle));
    }

    /** Entries show by day, newest first, with their time; a deleted one stays deleted after a restart. */
    @Test
    public void recents() {
        startMain();
        Calendar day = Calendar.getInstance();
        // Yesterday at 14:05:00; going two more days back gives a date three days old, which gets
        // its own date label instead of a word.
        day.add(Calendar.DAY_OF_MONTH, -1);
        day.set(Calendar.HOUR_OF_DAY, 14);
        day.set(Calendar.MINUTE, 5);
        day.set(Calendar.SECOND, 0);
        recent yesterday = new recent(appInfo.db.getConversation_ByID(4));
        yesterday.ReadDate = day.getTime();
        day.add(Calendar.DAY_OF_MONTH, -2);
        recent older = new recent(appInfo.db.getConversation_ByID(5));
        older.ReadDate = day.getTime();
        // Added oldest first yet shown newest first, so the order comes from the read dates and
        // not from the insertion order.
        MainActivity.ls_rec.addItem(older);
        MainActivity.ls_rec.addItem(yesterday);
        // Opening Unit 1 and then Unit 2 today puts Unit 2 first within TODAY.
        openFromUnits(0, 0);
        openFromUnits(0, 1);
        returnToMain();

        ExpandableListView list = page(2).findViewById(R.id.lvExp);
        String olderDay = new SimpleDateFormat("MMM dd,yyyy").format(older.ReadDate).toUpperCase();
        assertEquals(Arrays.asList("TODAY: Unit 2: At the Cafe, Unit 1: Greetings", "YESTERDAY: Unit 4: Checking into a Hotel",
                olderDay + ": Unit 5: A Job Interview"), shownGroups(list));
        assertEquals("14:05:00", text(list.getExpandableListAdapter().getChildView(1, 0, false, null, list), R.id.text_time));

        // Deletes the second TODAY entry, Unit 1; the later startMain shows the deletion was
        // stored, not only removed from the screen.
        list.getExpandableListAdapter().getChildView(0, 1, false, null, list).findViewById(R.id.img_cmd).performClick();
        assertEquals("TODAY: Unit 2: At the Cafe", shownGroups(list).get(0));
        startMain();
        assertEquals(Arrays.asList("TODAY: Unit 2: At the Cafe", "YESTERDAY: Unit 4: Checking into a Hotel",
                olderDay + ": Unit 5: A Job Interview"), shownGroups((ExpandableListView) page(2).findViewById(R.id.lvExp)));
    }

    /** The unit's button toggles its favorite in the database and the tab; the tab's delete icon removes it. */
    @Test
    public void favorites() {
        startMain();
        Activity_Unit unit = openFromUnits(0, 1);
        ImageButton favorite = unit.findViewById(R.id.imgb_favorite);
        // Unit 2 starts out as no favorite, shown by app_favorite_in; each click swaps the icon
        // and writes 1 or 0 to the database.
        assertEquals(R.drawable.app_favorite_in, shadowOf(favorite.getDrawable()).getCreatedFromResId());
        favorite.performClick();
        assertEquals(R.drawable.app_favorite, shadowOf(favorite.getDrawable()).getCreatedFromResId());
        assertEquals(1, appInfo.db.getConversation_ByID(2).favorite);
        returnToMain();
        assertEquals(Arrays.asList("Unit 2: At the Cafe"), favoriteTitles());

        favorite.performClick();
        assertEquals(R.drawable.app_favorite_in, shadowOf(favorite.getDrawable()).getCreatedFromResId());
        assertEquals(0, appInfo.db.getConversation_ByID(2).favorite);
        returnToMain();
        assertEquals(Arrays.asList(), favoriteTitles());

        favorite.performClick();
        returnToMain();
        ListView list = page(1).findViewById(R.id.lstList);
        // The tab's delete icon also clears the database flag, not just the row.
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_cmd).performClick();
        assertEquals(Arrays.asList(), favoriteTitles());
        assertEquals(0, appInfo.db.getConversation_ByID(2).favorite);
    }
}
