package com.obrovio.housekeeping.fragment;

/**
 * 历史红包: used or expired red packets, as UsableFragment asks them with used "1".
 */
public class HistoryFragment extends UsableFragment {

	public HistoryFragment() {
		used = "1";
	}
}
