/*
 * Shows the order screen: a title bar with its back arrow hidden, and two title buttons above a
 * two-page pager. Each button carries a fixed page index. A click moves the pager to that page and
 * restyles both buttons, so the chosen one is green with white text and the other is white with
 * green text.
 */
package com.obrovio.housekeeping.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.adapter.CommonTitleAdapter;
import com.obrovio.housekeeping.widget.NoSlideViewPager;

/**
 * 我的订单
 */
public class OrderFragment extends Fragment{

	/**
	 * Title buttons for page 0 and page 1. Both are restyled together on every click, so only one
	 * looks selected.
	 */
	private Button mToCompleteBtn,mCompleteBtn;
	
	private NoSlideViewPager viewPager;

    private TextView mTitleTv;
    private ImageView mBackIv;
    /**
     * Page the pager opens on when the view is built. It is 0, and nothing here changes it.
     */
    private int NUM=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
        mBackIv = (ImageView)view.findViewById(R.id.title_back);
        mBackIv.setVisibility(View.GONE);
        mTitleTv = (TextView)view.findViewById(R.id.title_name);
		mToCompleteBtn = (Button)view.findViewById(R.id.order_to_complete);
		mCompleteBtn = (Button)view.findViewById(R.id.order_complete);
		
		viewPager = (NoSlideViewPager)view.findViewById(R.id.order_viewpager);

		mTitleTv.setText("我的订单");
		mToCompleteBtn.setOnClickListener(new OnTitleClickListener(0));
		mCompleteBtn.setOnClickListener(new OnTitleClickListener(1));

		// The adapter gets the count 2, which matches the two indices 0 and 1 that the buttons
		// pass.
		viewPager.setAdapter(new CommonTitleAdapter(getFragmentManager(), 2));
		viewPager.setCurrentItem(NUM);
	}

	public class OnTitleClickListener implements View.OnClickListener{

		/**
		 * Page index this listener selects. It also picks the style branch: 0 for the left button,
		 * any other value for the right.
		 */
		private int index=0;
		public OnTitleClickListener(int i) {
			index=i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
			if (index==0) {
				mToCompleteBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_center_btn_green_left));
				mCompleteBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_center_btn_white_right));
				mToCompleteBtn.setTextColor(getResources().getColor(R.color.white));
				mCompleteBtn.setTextColor(getResources().getColor(R.color.green));
			}else {
				mToCompleteBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_center_btn_white_left));
				mCompleteBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_center_btn_green_right));
				mToCompleteBtn.setTextColor(getResources().getColor(R.color.green));
				mCompleteBtn.setTextColor(getResources().getColor(R.color.white));
			}
		}
        
    }
	
}
