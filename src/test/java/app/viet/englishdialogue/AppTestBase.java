/*
 * Base for Robolectric tests that drive the real screens. startMain launches MainActivity from the
 * package's launcher intent, next builds whichever activity was started last, and the other
 * helpers click through tabs, menus and list rows and then read what the views show. The helpers
 * share state through static fields: startMain must run before any helper that uses main, and next
 * must have run before opened is used. idle drains the main looper after each action, so posted
 * work such as fragment creation or click handling has taken effect before the assertions run.
 */
package app.viet.englishdialogue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.viet.Data.ViewPagerAdapter;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Steps shared by the tests: the app is driven from its launcher intent, as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static; startMain sets it and the helpers of the same test reuse it.
     */
    static ActivityController<MainActivity> main;
    /** The activity that next() built last. */
    static ActivityController<? extends Activity> opened;

    static MainActivity startMain() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the launcher entry points at MainActivity before building it.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, so the views exist on return.
        main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        return main.get();
    }

    /** The main screen comes back to the front, as when the user leaves another screen. */
    static void returnToMain() {
        // Runs the callbacks of leaving and coming back, so code in onStop, onRestart, onStart and
        // onResume runs again.
        main.pause().stop().restart().start().resume();
        idle();
    }

    /** Builds the activity that `from` started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each started activity can be
        // built only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        opened = Robolectric.buildActivity(type, intent).setup();
        return type.cast(opened.get());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view of the main screen's page: 0 units, 1 favorites, 2 recents. The middle tab is
     * selected, so that the pager keeps all three pages.
     */
    static View page(int index) {
        // With the pager's default of one page kept on each side, selecting position 1 keeps the
        // pages at 0 and 2 created as well.
        MainActivity.viewPager.setCurrentItem(1);
        idle();
        // getItem returns the fragment that instantiateItem recorded, which is the one attached to
        // the pager.
        Fragment fragment = ((ViewPagerAdapter) MainActivity.viewPager.getAdapter()).getItem(index);
        return fragment.getView();
    }

    /** Opens the settings from the main screen's menu, whose one item is "Settings". */
    static Activity_Setting openSettings() {
        main.get().findViewById(R.id.imgb_menu).performClick();
        idle();
        View item = main.get().menuPopup.getListView().getChildAt(0);
        assertEquals("Settings", ((TextView) item.findViewById(R.id.text)).getText().toString());
        main.get().menuPopup.performItemClick(0);
        return next(main.get(), Activity_Setting.class);
    }

    /** The view of the unit screen's page: 0 content, 1 notes. */
    static View unitPage(int index) {
        // Reads Activity_Unit's static pager, so it refers to the unit screen created last.
        return ((ViewPagerAdapter) Activity_Unit.viewPager.getAdapter()).getItem(index).getView();
    }

    /** Taps a unit of the Units tab and returns the unit screen that opens. */
    static Activity_Unit openFromUnits(int group, int child) {
        clickChild((ExpandableListView) page(0).findViewById(R.id.lvExp), group, child);
        return next(main.get(), Activity_Unit.class);
    }

    static void clickChild(ExpandableListView list, int group, int child) {
        // Group and child are packed into a packed position and then turned into the flat index
        // that performItemClick expects; for a group that is not expanded the flat position is -1.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, 0);
        idle();
    }

    /** Each group of the list as "header: title, title", with the texts that its rows show. */
    static List<String> shownGroups(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Each group view is built fresh, with isExpanded true and no view to recycle.
            StringBuilder s = new StringBuilder(((TextView) adapter.getGroupView(g, true, null, list)).getText()).append(":");
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // A group with header "A" and rows "x" and "y" becomes "A: x, y"; a group without
                // rows gives "A:".
                s.append(c == 0 ? " " : ", ").append(shownTitle(adapter.getChildView(g, c, false, null, list)));
            }
            groups.add(s.toString());
        }
        return groups;
    }

    static CharSequence shownTitle(View row) {
        TextView title = row.findViewById(R.id.toptext);
        // Some rows use a toptext view and others text_title; toptext is read when the row has
        // one.
        return (title != null ? title : (TextView) row.findViewById(R.id.text_title)).getText();
    }
}
