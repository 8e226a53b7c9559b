package com.obrovio.housekeeping.fragment;

import android.support.v4.app.Fragment;

// SKELETON: to be written
public class HistoryFragment extends Fragment {
}
