/*
 * Feeds the main screen's four-page pager, building the home, order, aunt and mine fragments for
 * pages 0 to 3.
 */
package com.obrovio.housekeeping.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obrovio.housekeeping.fragment.AuntFragment;
import com.obrovio.housekeeping.fragment.HomeFragment;
import com.obrovio.housekeeping.fragment.MineFragment;
import com.obrovio.housekeeping.fragment.OrderFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private static int TCOUNT = 4;

    public MainPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return TCOUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment. A position outside 0 to 3 gives null, and the count of
        // 4 keeps the pager from asking for one.
        return position == 0 ? new HomeFragment() : position == 1 ? new OrderFragment()
                : position == 2 ? new AuntFragment() : position == 3 ? new MineFragment() : null;
    }
}
