/*
 * This evaluation page lists the bad reviews, read from the commentsc field of the details.
 */
package com.obrovio.housekeeping.fragment;

import com.obrovio.housekeeping.model.AuntDetailsInfos;

import java.util.List;

/**
 * 差评
 */
public class BadEvaluateFragment extends EvaluateFragment {
	@Override
	protected List<String> getComments(AuntDetailsInfos infos) {
		return infos.commentsc;
	}
}
