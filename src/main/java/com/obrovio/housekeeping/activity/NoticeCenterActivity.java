package com.obrovio.housekeeping.activity;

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
 * 消息中心: unread and read messages as two tabs.
 */
public class NoticeCenterActivity extends BaseFragmentActivity {

	private Button mNotBrowseBtn, mBrowseBtn;
	private NoSlideViewPager viewPager;
	private TextView mTitleTv;
	private ImageView mBackIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_center);
		initView();
	}

	private void initView() {
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mNotBrowseBtn = (Button) findViewById(R.id.notice_notbrowse);
		mBrowseBtn = (Button) findViewById(R.id.notice_browse);
		viewPager = (NoSlideViewPager) findViewById(R.id.notice_viewpager);

		mTitleTv.setText("消息中心");
		mBackIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mNotBrowseBtn.setOnClickListener(new OnTitleClickListener(0));
		mBrowseBtn.setOnClickListener(new OnTitleClickListener(1));

		// Type 0: not browsed / browsed.
		viewPager.setAdapter(new CommonTitleAdapter(getSupportFragmentManager(), 0));
		viewPager.setCurrentItem(0);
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
				mNotBrowseBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_center_btn_green_left));
				mBrowseBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_center_btn_white_right));
				mNotBrowseBtn.setTextColor(getResources().getColor(R.color.white));
				mBrowseBtn.setTextColor(getResources().getColor(R.color.green));
			} else {
				mNotBrowseBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_center_btn_white_left));
				mBrowseBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_center_btn_green_right));
				mNotBrowseBtn.setTextColor(getResources().getColor(R.color.green));
				mBrowseBtn.setTextColor(getResources().getColor(R.color.white));
			}
		}
	}
}
