/*
 * Feeds a two-page pager whose fragment pair is chosen by the type passed in: 0 gives the
 * not-browsed and browsed pages, 1 the usable and history pages, and 2 the to-complete and
 * complete pages.
 */
package com.obrovio.housekeeping.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obrovio.housekeeping.fragment.BrowseFragment;
import com.obrovio.housekeeping.fragment.CompleteFragment;
import com.obrovio.housekeeping.fragment.HistoryFragment;
import com.obrovio.housekeeping.fragment.NotBrowseFragment;
import com.obrovio.housekeeping.fragment.ToCompleteFragment;
import com.obrovio.housekeeping.fragment.UsableFragment;

public class CommonTitleAdapter extends FragmentPagerAdapter {
    Fragment fragment;
    int type;
    public CommonTitleAdapter(FragmentManager fm, int type) {
        super(fm);
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gets the first fragment of the pair and any other position the second, with
        // getCount limiting positions to 0 and 1. The field keeps the fragment built last, and
        // that is what is returned for a type outside 0 to 2.
        if (type == 0) {
            if (position == 0) {
                fragment = new NotBrowseFragment();
            } else {
                fragment = new BrowseFragment();
            }
        } else if (type == 1) {
            if (position == 0) {
                fragment = new UsableFragment();
            } else {
                fragment = new HistoryFragment();
            }
        } else if (type == 2) {
            if (position == 0) {
                fragment = new ToCompleteFragment();
            } else {
                fragment = new CompleteFragment();
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
