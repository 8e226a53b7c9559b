/*
 * This is the base of the evaluation tabs. On view creation it posts the "detail" request for the
 * aunt id held in Global.Aunt_ID and parses the reply. It then hands the first result entry to
 * getComments, so each subclass picks its own comment list. The list is stored during
 * executeHttpResponse and put into an ArrayAdapter only in afterTask.
 */
package com.obrovio.housekeeping.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.model.AuntDetails;
import com.obrovio.housekeeping.model.AuntDetailsInfos;
import com.obrovio.housekeeping.model.HttpDatas;
import com.obrovio.housekeeping.net.HttpAsyncTask;
import com.obrovio.housekeeping.net.NetUtils;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.Global;
import com.obrovio.housekeeping.util.HouseKeepApplication;
import com.obrovio.housekeeping.util.JsonUtil;

import java.util.List;

/**
 * One evaluation page of the aunt in Global.Aunt_ID: the comments from "detail" that
 * getComments picks (all, good, middle or bad).
 */
public abstract class EvaluateFragment extends Fragment {
	private ListView mListView;
	private AuntDetails auntInfos;
	private List<String> mList;

	protected abstract List<String> getComments(AuntDetailsInfos infos);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_evaluate, null);
		mListView = (ListView) view.findViewById(R.id.evaluate_listview);
		// Each view creation sends a fresh request; nothing from an earlier view is reused.
		RequestNeedData(Global.Aunt_ID);
		return view;
	}

	private void RequestNeedData(String id) {
		String url = Api.domain + "detail";
		HttpDatas Params = new HttpDatas(url, true);
		Params.putParam("key", Api.key);
		Params.putParam("aunt_id", id);
		NetUtils.sendRequest(Params, getActivity(), new HttpAsyncTask.TaskCallBack() {
			@Override
			public void beforeTask() {
			}

			@Override
			public int executeHttpResponse(String respondsStr) {
				auntInfos = JsonUtil.jsonToBean(respondsStr, AuntDetails.class);
				String retcode = auntInfos.status;
				if (Api.SUCCESS.equals(retcode)) {
					// Only the first entry of result is read.
					mList = getComments(auntInfos.result.get(0));
					return 2000;
				}
				return Api.Failure.equals(retcode) ? 3000 : Integer.parseInt(retcode);
			}

			@Override
			public void afterTask(int result) {
				// A 3000 from Api.Failure has no case of its own and falls to default, so unlike
				// WashActivity it still shows a result toast.
				switch (result) {
				case 2000:
					// ArrayAdapter given only a layout id puts each string into that layout's
					// root, so evaluate_item must be a TextView.
					mListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.evaluate_item, mList));
					break;
				default:
					HouseKeepApplication.showResultToast(result, getActivity());
					break;
				}
			}
		});
	}
}
