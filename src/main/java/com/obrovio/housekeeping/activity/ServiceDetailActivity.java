/*
 * Shows a read-only detail page for one service, built from the string extras ServiceActivity puts
 * in its intent: title, photo, price per unit and an HTML description rendered in a WebView. The
 * back arrow and the order button both just finish, returning to the booking screen that opened
 * it.
 */
package com.obrovio.housekeeping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovio.housekeeping.BaseActivity;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.Utils;

public class ServiceDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBackIv;
	private TextView mTitleTv;
	private ImageView titlePic;
	WebView mDetailWv;
	Button mOrderBtn;
	String photo;
	String price;
	String detail;
	String name;
	String unit_name;
	private TextView mPriceTv;
	private TextView mUnitNameTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servicedetails);

		mPriceTv = (TextView) findViewById(R.id.money);
		titlePic = (ImageView) findViewById(R.id.image1);
		mOrderBtn = (Button) findViewById(R.id.detail_order);
		mDetailWv = (WebView) findViewById(R.id.detail_webview);
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mUnitNameTv = (TextView) findViewById(R.id.unit_name);

		Intent intent = getIntent();
		// The keys match those ServiceActivity puts in the intent; each value is read once here
		// and not refreshed later.
		photo = intent.getExtras().getString("photo");
		price = intent.getExtras().getString("price");
		detail = intent.getExtras().getString("detail");
		name = intent.getExtras().getString("name");
		unit_name = intent.getExtras().getString("unit_name");
		mTitleTv.setText(name + "-详情");
		Utils.displayImage(Api.pic_detail + photo, titlePic);
		mPriceTv.setText("¥" + price);// 价格
		mUnitNameTv.setText("/" + unit_name); // 单位
		// When detail is the same text as name, it is wrapped in a minimal HTML document that
		// declares UTF-8. Any other detail is loaded exactly as received.
		if (detail.equals(name)) {
			detail = "<!doctype html><html><head><meta charset=\"UTF-8\"></head><body>"
					+ detail + "</body></html>";
		}
		System.out.println("detail==" + detail);
		// Rendered as text/html in UTF-8, with empty base and history URLs.
		mDetailWv.loadDataWithBaseURL("", detail, "text/html", "UTF-8", "");

		mBackIv.setOnClickListener(this);
		mOrderBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		// The order button only closes this page; the booking itself happens back in
		// ServiceActivity.
		case R.id.detail_order:
			finish();
			break;
		default:
			break;
		}

	}

}
