/*
 * Serves four pager pages of evaluations (all, good, middle and bad) at positions 0 to 3, creating
 * a new fragment each time getItem is called.
 */
package com.obrovio.housekeeping.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obrovio.housekeeping.fragment.AllEvaluateFragment;
import com.obrovio.housekeeping.fragment.BadEvaluateFragment;
import com.obrovio.housekeeping.fragment.GoodEvaluateFragment;
import com.obrovio.housekeeping.fragment.MiddleEvaluateFragment;

public class AuntEvaluatePageAdapter extends FragmentPagerAdapter {
	private static int TCOUNT = 4;

	public AuntEvaluatePageAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// getCount returns TCOUNT, 4, so any position outside 0 to 3 falls through to null. Adding
		// a page needs both a branch here and a larger TCOUNT.
		if (position == 0) {
			return new AllEvaluateFragment();
		} else if (position == 1) {
			return new GoodEvaluateFragment();
		} else if (position == 2) {
			return new MiddleEvaluateFragment();
		} else if (position == 3) {
			return new BadEvaluateFragment();
		}
		return null;
	}

	@Override
	public int getCount() {
		return TCOUNT;
	}
}
