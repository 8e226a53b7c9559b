/*
 * Takes a typed location and, on confirm, stores it in Global.address, raises
 * Global.IS_BACK_ADDRESS and closes; back closes without touching either global.
 */
package com.obrovio.housekeeping.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovio.housekeeping.BaseActivity;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.util.Global;

/**
 * 地图选点: the point is typed as text. Confirming hands it to AddAddressActivity through
 * Global.address and Global.IS_BACK_ADDRESS.
 */
public class LocationMapActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mBackIv;
	private TextView mTitleTv;
	private EditText mMapEt;
	private Button mConfirmBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_map);
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mMapEt = (EditText) findViewById(R.id.map_edit);
		mConfirmBtn = (Button) findViewById(R.id.map_confirm);
		mTitleTv.setText("地图选点");
		mBackIv.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.map_confirm:
			// Stored as typed, without trimming; the text is written before the flag is raised.
			Global.address = mMapEt.getText().toString();
			Global.IS_BACK_ADDRESS = true;
			finish();
			break;
		}
	}
}
