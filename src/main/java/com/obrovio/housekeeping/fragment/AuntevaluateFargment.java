/*
 * Shows an aunt's reviews under four tabs (all, good, middle and bad), each tab picking one page
 * of a NoSlideViewPager filled by AuntEvaluatePageAdapter. Tapping a tab sets the pager page, and
 * the page-change listener recolors the tabs, so tabs and page stay in step whichever side makes
 * the change. A "detail" request for Global.Aunt_ID reads the review counts from the reply, stores
 * them in Global and writes them into the tab labels.
 */
package com.obrovio.housekeeping.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.adapter.AuntEvaluatePageAdapter;
import com.obrovio.housekeeping.model.AuntDetails;
import com.obrovio.housekeeping.model.HttpDatas;
import com.obrovio.housekeeping.model.count;
import com.obrovio.housekeeping.net.HttpAsyncTask;
import com.obrovio.housekeeping.net.NetUtils;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.Global;
import com.obrovio.housekeeping.util.HouseKeepApplication;
import com.obrovio.housekeeping.util.JsonUtil;
import com.obrovio.housekeeping.widget.NoSlideViewPager;

/**
 * 阿姨的评价card fragment
 */
public class AuntevaluateFargment extends Fragment implements View.OnClickListener{

	private AuntEvaluatePageAdapter adapter;
	public NoSlideViewPager evaluate_viewpager;
	/**
	 * Index of the tab last tapped, from 0 for all to 3 for bad; it is handed straight to the
	 * pager.
	 */
	private int CUR =0;
	private TextView all_evaluate,middle_evaluate,bad_evaluate,good_evaluate;
	private  LinearLayout all_line,good_line,bad_line,middle_line;

	private Context context;
	private AuntDetails auntInfos;
	private count EvaluateCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_auntevaluate,null);

		init(view);

		return view;
	}

	private void init(View view) {

		RequestNeedData(Global.Aunt_ID);

		all_evaluate    = (TextView) view.findViewById(R.id.all_evaluate);
		good_evaluate   = (TextView) view.findViewById(R.id.good_evaluate);
		middle_evaluate = (TextView) view.findViewById(R.id.middle_evaluate);
		bad_evaluate    = (TextView) view.findViewById(R.id.bad_evaluate);

		all_line    = (LinearLayout) view.findViewById(R.id.all_line);
		good_line   = (LinearLayout) view.findViewById(R.id.good_line);
		middle_line = (LinearLayout) view.findViewById(R.id.middle_line);
		bad_line    = (LinearLayout) view.findViewById(R.id.bad_line);

		all_evaluate.setOnClickListener(this);
		good_evaluate.setOnClickListener(this);
		middle_evaluate.setOnClickListener(this);
		bad_evaluate.setOnClickListener(this);

		evaluate_viewpager = (NoSlideViewPager) view.findViewById(R.id.evaluate_viewpager);

		adapter = new AuntEvaluatePageAdapter(getActivity().getSupportFragmentManager());

		evaluate_viewpager.setAdapter(adapter);

		// Keeps up to three pages on each side alive, so with one page per tab none of the four
		// pages is rebuilt when switching tabs.
		evaluate_viewpager.setOffscreenPageLimit(3);

		evaluate_viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){

			@Override
			public void onPageSelected(int num)
			{
				show(num);
			}
		});
	}

	/**
	 * Colors the tab at position green with a green line and gives the others black text with a
	 * white line. A position outside 0 to 3 leaves every tab unmarked.
	 */
	private void show(int position) {

		all_evaluate.setTextColor(getResources().getColor(position==0? R.color.green:R.color.black));
		all_line.setBackgroundColor(getResources().getColor(position==0 ? R.color.green : R.color.white));

		good_evaluate.setTextColor(getResources().getColor(position==1? R.color.green:R.color.black));
		good_line.setBackgroundColor(getResources().getColor(position==1 ? R.color.green : R.color.white));

		middle_evaluate.setTextColor(getResources().getColor(position==2? R.color.green:R.color.black));
		middle_line.setBackgroundColor(getResources().getColor(position==2 ? R.color.green : R.color.white));

		bad_evaluate.setTextColor(getResources().getColor(position==3? R.color.green:R.color.black));
		bad_line.setBackgroundColor(getResources().getColor(position==3 ? R.color.green : R.color.white));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()){

			case R.id.all_evaluate:

				CUR = 0;

				evaluate_viewpager.setCurrentItem(CUR);

				break;

			case R.id.good_evaluate:

				CUR = 1;

				evaluate_viewpager.setCurrentItem(CUR);

				break;

			case R.id.middle_evaluate:

				CUR = 2;

				evaluate_viewpager.setCurrentItem(CUR);

				break;

			case R.id.bad_evaluate:

				CUR = 3;

				evaluate_viewpager.setCurrentItem(CUR);
				break;
		}
	}


	// 请求数据
	private void RequestNeedData(String  id) {


		String url = Api.domain+"detail";
		HttpDatas Params = new HttpDatas(url, true);
		Params.putParam("key",Api.key);
		Params.putParam("aunt_id",id);

		NetUtils.sendRequest(Params, getActivity(), new HttpAsyncTask.TaskCallBack() {
			@Override
			public void beforeTask() {

			}

			@Override
			public int executeHttpResponse(String respondsStr) {
				auntInfos = JsonUtil.jsonToBean(respondsStr, AuntDetails.class);

				String retcode =auntInfos.status;

				// Read only on success: a failure may carry an empty result.
				if (Api.SUCCESS.equals(retcode)) {
					EvaluateCount = auntInfos.result.get(0).count;
				}

				// A success status becomes 2000, and any other is parsed as an int, so a status
				// that is not numeric throws NumberFormatException.
				return  (Api.SUCCESS.equals(retcode)) ? 2000 : Integer.parseInt(retcode);
			}

			@Override
			public void afterTask(int result) {
				switch(result) {
					case 2000:

						// The counts are stored in Global before the labels are built from them.
						Global.All_Evaluate  = EvaluateCount.i;
						Global.Good_Evaluate = EvaluateCount.a;
						Global.Middle_Evaluate = EvaluateCount.b;
						Global.Bad_Evaluate  = EvaluateCount.c;

						// Each label shows its count in brackets, so a total of 12 gives 全部(12).
						all_evaluate.setText("全部("  + Global.All_Evaluate+")");
						good_evaluate.setText("好评(" + Global.Good_Evaluate+")");
						middle_evaluate.setText("中评("+ Global.Middle_Evaluate+")");
						bad_evaluate.setText("差评(" + Global.Bad_Evaluate+")");


						break;
					default:
						// Any other code is shown through the application's toast helper, and the
						// labels keep their earlier text.
						HouseKeepApplication.showResultToast(result, getActivity());
						break;
				}

			}
		});
	}
}
