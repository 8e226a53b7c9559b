/*
 * This evaluation page lists the middle reviews, read from the commentsb field of the details.
 */
package com.obrovio.housekeeping.fragment;

import com.obrovio.housekeeping.model.AuntDetailsInfos;

import java.util.List;

/**
 * 中评
 */
public class MiddleEvaluateFragment extends EvaluateFragment {
	@Override
	protected List<String> getComments(AuntDetailsInfos infos) {
		return infos.commentsb;
	}
}
