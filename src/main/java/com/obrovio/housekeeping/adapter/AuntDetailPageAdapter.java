/*
 * Serves two pager pages: position 0 gets a new ServerItemFragment and position 1 a new
 * AuntevaluateFargment.
 */
package com.obrovio.housekeeping.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obrovio.housekeeping.fragment.AuntevaluateFargment;
import com.obrovio.housekeeping.fragment.ServerItemFragment;

public class AuntDetailPageAdapter extends FragmentPagerAdapter {
	private static int TCOUNT = 2;
	public AuntDetailPageAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Positions beyond 1 return null; a getCount of 2 keeps the pager from asking for them.
		if (position == 0) {
			return new ServerItemFragment();
		} else if (position == 1) {
			return new AuntevaluateFargment();
		}
		return null;
	}

	@Override
	public int getCount() {
		return TCOUNT;
	}

}
