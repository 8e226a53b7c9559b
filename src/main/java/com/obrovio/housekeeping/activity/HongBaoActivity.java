package com.obrovio.housekeeping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovio.housekeeping.BaseFragmentActivity;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.adapter.CommonTitleAdapter;
import com.obrovio.housekeeping.widget.NoSlideViewPager;

/**
 * 我的红包: usable and history red packets as two tabs, and the way to the exchange screen.
 */
public class HongBaoActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Button mUsableBtn, mHistoryBtn;
	private NoSlideViewPager viewPager;
	private TextView mTitleTv, mExchangeTv;
	private ImageView mBackIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hongbao);
		initView();
	}

	private void initView() {
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mExchangeTv = (TextView) findViewById(R.id.hongbao_exchange);
		mUsableBtn = (Button) findViewById(R.id.hongbao_usable);
		mHistoryBtn = (Button) findViewById(R.id.hongbao_history);
		viewPager = (NoSlideViewPager) findViewById(R.id.hongbao_viewpager);

		mTitleTv.setText("我的红包");
		mBackIv.setOnClickListener(this);
		mExchangeTv.setOnClickListener(this);
		mUsableBtn.setOnClickListener(new OnTitleClickListener(0));
		mHistoryBtn.setOnClickListener(new OnTitleClickListener(1));

		// Type 1: usable / history.
		viewPager.setAdapter(new CommonTitleAdapter(getSupportFragmentManager(), 1));
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.hongbao_exchange:
			Intent intent = new Intent();
			intent.setClass(this, ExChangeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public class OnTitleClickListener implements View.OnClickListener {

		private int index = 0;

		public OnTitleClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
			if (index == 0) {
				mUsableBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_center_btn_green_left));
				mHistoryBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_center_btn_white_right));
				mUsableBtn.setTextColor(getResources().getColor(R.color.white));
				mHistoryBtn.setTextColor(getResources().getColor(R.color.green));
			} else {
				mUsableBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_center_btn_white_left));
				mHistoryBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_center_btn_green_right));
				mUsableBtn.setTextColor(getResources().getColor(R.color.green));
				mHistoryBtn.setTextColor(getResources().getColor(R.color.white));
			}
		}
	}
}
