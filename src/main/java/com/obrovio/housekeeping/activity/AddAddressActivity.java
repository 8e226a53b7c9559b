/*
 * Form for adding a service address. Tapping the map field opens LocationMapActivity, and onResume
 * copies Global.address into that field when Global.IS_BACK_ADDRESS is set. Submitting checks the
 * five fields in order, then posts an add_addr request with the contact, phone, combined address
 * and Global.token while a progress dialog is shown. A success status raises
 * Global.ADDRESS_REFRESH and closes the screen; a failure status keeps the form open for another
 * attempt.
 */
package com.obrovio.housekeeping.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovio.housekeeping.BaseActivity;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.model.HttpDatas;
import com.obrovio.housekeeping.model.LocationInfo;
import com.obrovio.housekeeping.net.HttpAsyncTask;
import com.obrovio.housekeeping.net.NetUtils;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.Global;
import com.obrovio.housekeeping.util.HouseKeepApplication;
import com.obrovio.housekeeping.util.JsonUtil;
import com.obrovio.housekeeping.util.Utils;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mMapPicIv,mRenPicIv,mPhonePicIv,mAreaPicIv,mFloorPicIv;
	private EditText mMapEt,mRenEt,mPhoneEt,mAreaEt,mFloorEt;
	Button btn;
	/**
	 * Snapshot of the five fields, taken when the add button is pressed.
	 */
	private String map,ren,phone,area,floor;
	private TextView mTitleTv;
	private ImageView mBackIv;
	LocationInfo locationInfo;
	/**
	 * Created in beforeTask and dismissed in afterTask for each request.
	 */
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		initView();
	}
	private void initView() {
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mMapPicIv = (ImageView) findViewById(R.id.add_pic_map);
		mRenPicIv = (ImageView) findViewById(R.id.add_pic_ren);
		mPhonePicIv = (ImageView) findViewById(R.id.add_pic_phone);
		mAreaPicIv = (ImageView) findViewById(R.id.add_pic_area);
		mFloorPicIv = (ImageView) findViewById(R.id.add_pic_floor);
		mMapEt = (EditText) findViewById(R.id.add_edit_map);
		mRenEt = (EditText) findViewById(R.id.add_edit_ren);
		mPhoneEt = (EditText) findViewById(R.id.add_edit_phone);
		mAreaEt = (EditText) findViewById(R.id.add_edit_area);
		mFloorEt = (EditText) findViewById(R.id.add_edit_floor);
		btn = (Button) findViewById(R.id.address_addbtn);

		// Global.member must already be set when this screen opens, because its mobile field is
		// read directly to prefill the phone field.
		mPhoneEt.setText(Global.member.mobile);
		// Tapping the map field goes through onClick, which launches LocationMapActivity.
		mMapEt.setClickable(true);
		mTitleTv.setText("添加服务地址");
		mBackIv.setOnClickListener(this);
		mMapEt.setOnClickListener(this);
		btn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is consumed once and cleared, so later resumes keep whatever is in the field.
		if (Global.IS_BACK_ADDRESS) {
			mMapEt.setText(Global.address);
			Global.IS_BACK_ADDRESS = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.add_edit_map:
			Intent i = new Intent();
			i.setClass(getApplicationContext(), LocationMapActivity.class);
			startActivity(i);
			break;
		case R.id.address_addbtn:
			map = mMapEt.getText().toString();
			ren = mRenEt.getText().toString();
			phone = mPhoneEt.getText().toString();
			area = mAreaEt.getText().toString();
			floor = mFloorEt.getText().toString();
			// Only the first empty field gets a toast, checked in the order map, contact, phone,
			// area, detail. For example, if both map and phone are empty, only the map message is
			// shown and nothing is sent.
			if (Utils.isEmpty(map)) {
				Toast.makeText(getApplicationContext(), "地图选点为空!", Toast.LENGTH_SHORT).show();
			}else if (Utils.isEmpty(ren)) {
				Toast.makeText(getApplicationContext(), "联系人为空!", Toast.LENGTH_SHORT).show();
			}else if (Utils.isEmpty(phone)) {
				Toast.makeText(getApplicationContext(), "手机号为空!", Toast.LENGTH_SHORT).show();
			}else if (Utils.isEmpty(area)) {
				Toast.makeText(getApplicationContext(), "小区名为空!", Toast.LENGTH_SHORT).show();
			}else if (Utils.isEmpty(floor)) {
				Toast.makeText(getApplicationContext(), "详细地址为空!", Toast.LENGTH_SHORT).show();
			}else {
				String url = Api.domain+"add_addr";
				HttpDatas httpDatas = new HttpDatas(url, true);
				httpDatas.putParam("key", Api.key);
				httpDatas.putParam("contact", ren);
				httpDatas.putParam("mobile", phone);
				// road and community are sent as the literal text "null", not left out.
				httpDatas.putParam("road", "null");
				// The three parts are joined with no separator, e.g. map "Park Rd", area "Elm
				// Court", floor "3-201" gives "Park RdElm Court3-201".
				httpDatas.putParam("addr", (map+area+floor));
				httpDatas.putParam("community", "null");
				httpDatas.putParam("token", Global.token);
				NetUtils.sendRequest(httpDatas, this, new HttpAsyncTask.TaskCallBack() {
					@Override
					public void beforeTask() {
						// A new dialog is created only when none is showing, so a dialog that is
						// already open is not stacked with another.
						if(progressDialog==null||!progressDialog.isShowing()){
							progressDialog=new ProgressDialog(AddAddressActivity.this);
							progressDialog.setMessage("请稍后...");
							progressDialog.show();
						}
					}
					@Override
					public int executeHttpResponse(String info) {
						locationInfo = JsonUtil.jsonToBean(info, LocationInfo.class);
						String state = locationInfo.status;
						// SUCCESS maps to 2000 and Failure to 3000; any other status string is
						// parsed as an integer code for showResultToast.
						return  Api.SUCCESS.equals(state)? 2000:Api.Failure.equals(state)?3000:Integer.parseInt(state);
					}

					@Override
					public void afterTask(int status) {
						// The dialog is dismissed before any status is handled, so it closes on
						// every outcome.
						progressDialog.dismiss();
						switch (status) {
						case 2000:
							Toast.makeText(getApplicationContext(), "添加地址成功!", Toast.LENGTH_SHORT).show();
							// Set before finish() so the flag is already raised when this screen
							// closes.
							Global.ADDRESS_REFRESH = true;
							finish();
							break;
						case 3000:
							Toast.makeText(getApplicationContext(), "添加地址失败，请重新添加!", Toast.LENGTH_SHORT).show();
							break;
						default:
							HouseKeepApplication.showResultToast(status, AddAddressActivity.this);
							break;
						}
					}
				});


			}
			break;
		}
	}
}
