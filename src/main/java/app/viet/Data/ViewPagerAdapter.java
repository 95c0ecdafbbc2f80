/*
 * Backs a ViewPager with two parallel lists, the pages and their tab titles, which addFragment
 * fills before the adapter is set on a pager. getItem, getCount and getPageTitle read those lists
 * by position. instantiateItem writes back whichever fragment the fragment manager actually
 * attached, so the lists keep pointing at the pages on screen.
 */
package app.viet.Data;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the pages of a ViewPager in the order they were added, each with the title its tab shows.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    /**
     * Both lists grow together, so index i of one always belongs to index i of the other; getCount
     * counts only the pages.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * After a re-creation the pager shows the pages that the system restored, not the ones added
     * here; they take those places, so that getItem returns the page that is shown.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
