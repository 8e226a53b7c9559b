/*
 * Fragment-capable base activity that registers each instance through
 * HouseKeepApplication.addActivity2Stack before subclasses run their own setup.
 */
package com.obrovio.housekeeping;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obrovio.housekeeping.util.HouseKeepApplication;

public class BaseFragmentActivity extends FragmentActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HouseKeepApplication.addActivity2Stack(this);
	}
}
