package com.obrovio.housekeeping.fragment;

/**
 * 已读消息-界面: read messages, as NotBrowseFragment asks them with arg "2".
 */
public class BrowseFragment extends NotBrowseFragment {

	public BrowseFragment() {
		arg = "2";
	}
}
