package com.obrovio.housekeeping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrovio.housekeeping.R;

/**
 * 我的红包: usable and history red packets as two tabs (CommonTitleAdapter type 1), and the way to
 * the exchange screen.
 */
public class HongBaoActivity extends NoticeCenterActivity {

	public HongBaoActivity() {
		layout = R.layout.activity_hongbao;
		title = "我的红包";
		type = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.hongbao_exchange).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HongBaoActivity.this, ExChangeActivity.class);
				startActivity(intent);
			}
		});
	}
}
