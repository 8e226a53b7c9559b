/*
 * Two-tab screen made of a title bar, two tab buttons and a NoSlideViewPager filled by
 * CommonTitleAdapter with the type field. Subclasses set layout, title and type in their
 * constructor. That runs after the field initialisers here and before onCreate, so the subclass
 * values are the ones used. Each tab button moves the pager to its page and swaps the green and
 * white styles of the pair.
 */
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
 * 消息中心: unread and read messages as two tabs, as OrderFragment shows its two. HongBaoActivity
 * shows its own two tabs the same way.
 */
public class NoticeCenterActivity extends BaseFragmentActivity {

	private Button mLeftBtn, mRightBtn;
	private NoSlideViewPager viewPager;
	private TextView mTitleTv;
	private ImageView mBackIv;
	/** The screen's layout, title and CommonTitleAdapter type (0: not browsed / browsed). */
	protected int layout = R.layout.activity_notice_center;
	protected String title = "消息中心";
	protected int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the layout field, so a subclass layout must contain every id that initView looks
		// up.
		setContentView(layout);
		initView();
	}

	private void initView() {
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mLeftBtn = (Button) findViewById(R.id.tab_left);
		mRightBtn = (Button) findViewById(R.id.tab_right);
		viewPager = (NoSlideViewPager) findViewById(R.id.tab_viewpager);

		mTitleTv.setText(title);
		mBackIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLeftBtn.setOnClickListener(new OnTitleClickListener(0));
		mRightBtn.setOnClickListener(new OnTitleClickListener(1));

		viewPager.setAdapter(new CommonTitleAdapter(getSupportFragmentManager(), type));
		// Starts on page 0. The buttons keep the look from the layout until one is tapped.
		viewPager.setCurrentItem(0);
	}

	public class OnTitleClickListener implements View.OnClickListener {

		/**
		 * 0 for the left button and 1 for the right; the same number is the pager page.
		 */
		private int index = 0;

		public OnTitleClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
			// Index 0 makes the left button green with white text. Any other index does the same
			// for the right button.
			if (index == 0) {
				mLeftBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_center_btn_green_left));
				mRightBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_center_btn_white_right));
				mLeftBtn.setTextColor(getResources().getColor(R.color.white));
				mRightBtn.setTextColor(getResources().getColor(R.color.green));
			} else {
				mLeftBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_center_btn_white_left));
				mRightBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_center_btn_green_right));
				mLeftBtn.setTextColor(getResources().getColor(R.color.green));
				mRightBtn.setTextColor(getResources().getColor(R.color.white));
			}
		}
	}
}
