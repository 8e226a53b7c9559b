/*
 * This evaluation page lists all of the aunt's comments, read from the comments field.
 */
package com.obrovio.housekeeping.fragment;

import com.obrovio.housekeeping.model.AuntDetailsInfos;

import java.util.List;

/**
 * 全部评价
 */
public class AllEvaluateFragment extends EvaluateFragment {
	@Override
	protected List<String> getComments(AuntDetailsInfos infos) {
		return infos.comments;
	}
}
