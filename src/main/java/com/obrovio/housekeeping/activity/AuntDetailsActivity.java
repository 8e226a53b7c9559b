/*
 * Loads one aunt's record from the "detail" endpoint and shows it in a header, with a two-page
 * pager underneath. The id comes from the launching intent's "id" extra; init wires the views and
 * then sends the request. The response callback fills the header texts, rating and photo, and
 * copies the four evaluation counts into Global static fields. The service and evaluate buttons
 * switch the pager between pages 0 and 1. Each page change restyles both buttons through show.
 */
package com.obrovio.housekeeping.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.adapter.AuntDetailPageAdapter;
import com.obrovio.housekeeping.model.Aunt;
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
import com.squareup.picasso.Picasso;

import java.util.List;

public class AuntDetailsActivity extends FragmentActivity implements View.OnClickListener{

	private ImageView mTitleBackIv;
	private TextView mTitleName;

	private TextView find_aunt_name;
	private TextView find_aunt_age;
	private TextView find_aunt_count;
	private RatingBar find_aunt_ratingbar;
	private TextView aunt_details_name;
	private TextView aunt_details_text;
	private ImageView find_aunt_iv;
	public NoSlideViewPager viewPager;

	private Button service_btn;
	private Button evaluate_btn;
	/**
	 * Set to 0 or 1 by the two tab buttons, matching the pager page they select.
	 */
	private int CUR = 0;
	private AuntDetailPageAdapter adapter;
	private AuntDetails auntInfos;
	private Aunt details;
	private count EvaluateCount;

	private List<AuntDetails> auntInfosList;
	private String AuntId;

	private View aunt_details_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auntdetails);
		init();
	}

	private void init() {
		mTitleBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleName = (TextView) findViewById(R.id.title_name);
		mTitleName.setText("找阿姨");

		find_aunt_name = (TextView) findViewById(R.id.find_aunt_name);
		find_aunt_age = (TextView) findViewById(R.id.find_aunt_age);
		find_aunt_ratingbar = (RatingBar) findViewById(R.id.find_aunt_ratingbar);
		find_aunt_count = (TextView) findViewById(R.id.find_aunt_count);
		aunt_details_name = (TextView) findViewById(R.id.aunt_details_name);
		aunt_details_text = (TextView) findViewById(R.id.aunt_details_text);
		find_aunt_iv = (ImageView) findViewById(R.id.find_aunt_iv);
		service_btn = (Button) findViewById(R.id.service_btn);
		evaluate_btn = (Button) findViewById(R.id.evaluate_btn);
		viewPager = (NoSlideViewPager) findViewById(R.id.AuntviewPager);
		aunt_details_layout = findViewById(R.id.aunt_details_layout);

		mTitleBackIv.setOnClickListener(this);
		service_btn.setOnClickListener(this);
		evaluate_btn.setOnClickListener(this);
		adapter = new AuntDetailPageAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// With a limit of 1 and two pages, the page not on screen stays attached, so switching
		// tabs does not rebuild it.
		viewPager.setOffscreenPageLimit(1);
		// setCurrentItem from onClick also lands here when the page actually changes, so button
		// colours follow both swipes and taps; the first page's initial colours come from the
		// layout, since nothing is selected at start.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				show(position);
			}
		});

		String id = getIntent().getStringExtra("id");
		// The id is published to Global before the request is sent, so it is set even if the
		// request fails.
		Global.Aunt_ID = id;
		RequestNeedData(id);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header block stays visible only on page 0; page 1 hides it so the second page gets
		// the full height.
		case R.id.service_btn:
			CUR = 0;
			viewPager.setCurrentItem(0);
			aunt_details_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.evaluate_btn:
			CUR = 1;
			viewPager.setCurrentItem(1);
			aunt_details_layout.setVisibility(View.GONE);
			break;
		case R.id.title_back:
			finish();
			break;

		}
	}

	/**
	 * Posts key and aunt_id to Api.domain + "detail". executeHttpResponse parses the body and
	 * keeps only the first entry of result. afterTask then either fills the views or shows a toast
	 * for the returned code.
	 */
	private void RequestNeedData(String id) {
		String url = Api.domain + "detail";
		HttpDatas Params = new HttpDatas(url, true);
		Params.putParam("key", Api.key);
		Params.putParam("aunt_id", id);
		NetUtils.sendRequest(Params, AuntDetailsActivity.this, new HttpAsyncTask.TaskCallBack() {

			@Override
			public void beforeTask() {

			}

			@Override
			public int executeHttpResponse(String respondsStr) {
				auntInfos = JsonUtil.jsonToBean(respondsStr, AuntDetails.class);
				String retcode = auntInfos.status;
				if (Api.SUCCESS.equals(retcode)) {
					details = auntInfos.result.get(0).detail;
					EvaluateCount = auntInfos.result.get(0).count;
				}
				// A success status is turned into 2000, the case afterTask handles; any other
				// status string is parsed as an integer and passed on as the toast code, e.g.
				// status "4001" gives 4001.
				return (Api.SUCCESS.equals(retcode)) ? 2000 : Integer.parseInt(retcode);

			}

			@Override
			public void afterTask(int result) {
				switch (result) {
				case 2000:
					find_aunt_name.setText(details.name);
					find_aunt_age.setText(details.age);
					// praise_num arrives as text and becomes the star value directly, e.g. "4.5"
					// gives 4.5 stars.
					float Rating = Float.valueOf(details.praise_num);
					find_aunt_ratingbar.setRating(Rating);
					find_aunt_count.setText(details.orders);
					aunt_details_name.setText(details.name);
					aunt_details_text.setText(details.intro);
					// face is a relative path joined onto the Api.pic prefix before Picasso loads
					// it into the avatar.
					Picasso.with(AuntDetailsActivity.this).load(Api.pic + details.face).into(find_aunt_iv);
					// Fields i, a, b and c of the count object are copied, in that order, to the
					// all, good, middle and bad evaluation fields of Global.
					Global.All_Evaluate = EvaluateCount.i;
					Global.Good_Evaluate = EvaluateCount.a;
					Global.Middle_Evaluate = EvaluateCount.b;
					Global.Bad_Evaluate = EvaluateCount.c;
					break;
				default:
					HouseKeepApplication.showResultToast(result, AuntDetailsActivity.this);
					break;
				}

			}

		});
	}

	/**
	 * Position 0 gives service a green background with white text and evaluate the reverse;
	 * position 1 swaps them. Any other position leaves both buttons white with green text.
	 */
	private void show(int position) {
		service_btn.setBackgroundColor(getResources().getColor(position == 0 ? R.color.green : R.color.white));
		service_btn.setTextColor(getResources().getColor(position == 0 ? R.color.white : R.color.green));
		evaluate_btn.setBackgroundColor(getResources().getColor(position == 1 ? R.color.green : R.color.white));
		evaluate_btn.setTextColor(getResources().getColor(position == 1 ? R.color.white : R.color.green));
	}

}
