/*
 * An empty fragment-hosting activity with no behaviour of its own.
 */
package com.obrovio.housekeeping.activity;

import android.support.v4.app.FragmentActivity;

public class SelectTimeActivity extends FragmentActivity {
}
