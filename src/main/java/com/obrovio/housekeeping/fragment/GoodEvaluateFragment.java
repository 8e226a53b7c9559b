/*
 * This evaluation page lists the good reviews, read from the commentsa field of the details.
 */
package com.obrovio.housekeeping.fragment;

import com.obrovio.housekeeping.model.AuntDetailsInfos;

import java.util.List;

/**
 * 好评
 */
public class GoodEvaluateFragment extends EvaluateFragment {
	@Override
	protected List<String> getComments(AuntDetailsInfos infos) {
		return infos.commentsa;
	}
}
