package com.driver.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menus' tab pages: each page is a fragment added with its tab title, in tab order.
 * getItem returns the very fragment that was added (callers cast it and call its methods), and
 * getPageTitle gives TabLayout the titles.
 * <p>
 * FragmentPagerAdapter would show a page that the fragment manager restored after a recreation
 * instead of the one added here; such a stale page is removed first, so the page shown is always
 * the fragment getItem returns.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    public void addFrag(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The tag under which FragmentPagerAdapter files its pages.
        String tag = "android:switcher:" + container.getId() + ":" + getItemId(position);
        Fragment existing = fragmentManager.findFragmentByTag(tag);
        if (existing != null && existing != fragments.get(position)) {
            fragmentManager.beginTransaction().remove(existing).commitNowAllowingStateLoss();
        }
        return super.instantiateItem(container, position);
    }
}
