/*
 * Lets the user book one service: it takes the item the previous screen passed in (a Service when
 * type is "0", otherwise a products), shows its name and picture, then asks the server for the
 * product detail and, on success, fills in the unit price, the starting quantity and the total.
 * The plus and minus buttons change the quantity, the minus button never leaves it below the
 * starting quantity, and each change recomputes the total as quantity times price. A three-row
 * list shows the aunt, time and address choices, and onResume copies choices made on other screens
 * into those rows through Global fields. Commit checks the rows and the demand text, posts the
 * order, and on success opens the order details and closes this screen.
 */
package com.obrovio.housekeeping.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovio.housekeeping.BaseActivity;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.adapter.CommonAdapter;
import com.obrovio.housekeeping.model.HttpDatas;
import com.obrovio.housekeeping.model.Service;
import com.obrovio.housekeeping.model.ServiceDetailInfos;
import com.obrovio.housekeeping.model.ServiceInfos;
import com.obrovio.housekeeping.model.VerifyInfo;
import com.obrovio.housekeeping.model.products;
import com.obrovio.housekeeping.net.HttpAsyncTask;
import com.obrovio.housekeeping.net.NetUtils;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.C;
import com.obrovio.housekeeping.util.FilesUtil;
import com.obrovio.housekeeping.util.Global;
import com.obrovio.housekeeping.util.HouseKeepApplication;
import com.obrovio.housekeeping.util.JsonUtil;
import com.obrovio.housekeeping.util.Utils;
import com.obrovio.housekeeping.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class ServiceActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Taken from the intent and handed to the adapter; the detail and order requests use the
	 * product_id of the passed item instead.
	 */
	private String product_id;

	private ImageView mBackIv;
	private ImageView titlePic;
	private ImageView mSubtractIv;
	private ImageView mAddIv;
	private Button mCommitBtn;

	private EditText mWriteEt;
	private ListViewForScrollView mListView;
	private TextView mTitleTv, mTotalTv, mNumberTv, mPriceTv, mAmountTv;
	private TextView mNameTv;
	private ServiceDetailInfos detailInfos;

	LinearLayout mServiceLl;
	VerifyInfo commitInfos;
	CommonAdapter commonAdapter;
	List<Service> mServiceList = new ArrayList<Service>();
	/**
	 * amount is the quantity on screen and drives every total; number copies it on the minus path
	 * and count copies it at commit.
	 */
	int number, amount, count, position;
	Service service;
	products product;
	ProgressDialog progressDialog;
	String write;
	private ServiceInfos serviceInfos;
	private String title;
	/**
	 * imaginfos and infos run in parallel: index 0 is the aunt row, 1 the time row, 2 the address
	 * row. The placeholder strings in infos are the exact texts the commit checks compare against,
	 * so changing one here means changing the matching check in onClick.
	 */
	int[] imaginfos = new int[] { R.drawable.icon_aunt, R.drawable.icon_infotime, R.drawable.icon_infomap };
	String[] infos = new String[] {"指定服务人员", "选择服务时间", "选择服务地址和电话"};
	/**
	 * "0" selects service and any other value selects product; every later branch reads only the
	 * matching one, and the other stays null.
	 */
	String type = "0";
	String unit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		Intent i = getIntent();
		type = i.getStringExtra("type"); // type=0为基本服务，1为其他服务
		title = i.getStringExtra("title");
		product_id = i.getStringExtra("product_id");// 服务详情的product_id
		// The unit chosen here is appended to the price text, the starting-quantity text and the
		// minimum-quantity toast.
		if (type.equals("0")) {
			service = (Service) i.getSerializableExtra("data");// 取上一个页面传来的数据
			unit = service.unit_name;
		} else {
			product = (products) i.getSerializableExtra("data");
			unit = product.unit_name;
		}
		// 从服务缓存中得到mServiceList
		getConfig();
		// A booking sends only the aunt chosen in it, not one left from an earlier booking.
		Global.selectAuntId = null;
		initView();
	}
	
	private String TAG = "ServiceActivity"; //写log时用

	@Override
	protected void onResume() {
		super.onResume();
		// Global.isChange is cleared once it has been handled, so a later resume does not apply
		// the same address again.
		if (Global.isChange) {// 如果改变地址
			if (Global.selectedAddress != null) {
				System.out.println("Location=" + Global.selectedAddress);
				infos[2] = Global.selectedAddress;
				commonAdapter.setInfos(infos);
				commonAdapter.color = 1;
				commonAdapter.notifyDataSetChanged();
			}
			Global.isChange = false;
		}
		// Only the aunt's name goes into row 0; requestCommit reads the id separately from
		// Global.selectAuntId.
		if (Global.isChooseAunt) {// 如果改变服务人员姓名
			infos[0] = Global.selectAunt;
			commonAdapter.setInfos(infos);
			commonAdapter.color = 1;
			commonAdapter.notifyDataSetChanged();
			Global.isChooseAunt = false;
		}
	}

	private void initView() {
		mServiceLl = (LinearLayout) findViewById(R.id.service_Ll);
		mBackIv = (ImageView) findViewById(R.id.title_back);
		titlePic = (ImageView) findViewById(R.id.service_pic);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mWriteEt = (EditText) findViewById(R.id.service_write_edit);
		mListView = (ListViewForScrollView) findViewById(R.id.service_listview);
		mCommitBtn = (Button) findViewById(R.id.service_commitbtn);
		mTotalTv = (TextView) findViewById(R.id.service_total);
		mSubtractIv = (ImageView) findViewById(R.id.service_sub);
		mAddIv = (ImageView) findViewById(R.id.service_add);
		mNumberTv = (TextView) findViewById(R.id.service_number);
		mNameTv = (TextView) findViewById(R.id.service_name);
		mPriceTv = (TextView) findViewById(R.id.service_price);
		mAmountTv = (TextView) findViewById(R.id.service_amount);
		// The adapter keeps the infos array set here, and onResume passes the same array again
		// after editing one entry.
		commonAdapter = new CommonAdapter(this, 0);
		commonAdapter.setInfos(infos);
		commonAdapter.setProductId(product_id);
		commonAdapter.setTitle(title);
		commonAdapter.setImags(imaginfos);
		mListView.setAdapter(commonAdapter);

		if (type.equals("0")) {
			mTitleTv.setText(service.name);
			Utils.displayImage(Api.pic + service.ico, titlePic);
			mNameTv.setText(service.name);
		} else {
			mTitleTv.setText(product.name);
			Utils.displayImage(Api.pic + product.ico, titlePic);
			mNameTv.setText(product.name);
		}
		// amount is still 0 at this point, so the count shows 0 until the detail request succeeds
		// and sets it to the starting value.
		mNumberTv.setText(amount + "");
		// The request uses the product_id of the passed item, not the product_id intent extra.
		if (type.equals("0")) {
			requestDetail(service.product_id);
			Log.e("nicestars", "id=0" + service.product_id);
		} else {
			requestDetail(product.product_id);
			Log.e("nicestars", "id=1" + product.product_id);
		}
		mBackIv.setOnClickListener(this);
		mCommitBtn.setOnClickListener(this);
		mAddIv.setOnClickListener(this);
		mSubtractIv.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mServiceLl.setOnClickListener(this);
	}

	/**
	 * 获取详细信息
	 * 
	 * @param product_id
	 */
	private void requestDetail(String product_id) {
		String url = Api.domain + "get_product_detail";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("pid", product_id); // 服务详情的product_id
		NetUtils.sendRequest(httpDatas, ServiceActivity.this,
				new HttpAsyncTask.TaskCallBack() {

					@Override
					public void beforeTask() {
					}

					@Override
					public int executeHttpResponse(String result) {
						// The status maps to SUCCESS → 2000 and Failure → 3000; any other status
						// is parsed as a numeric code, so a non-numeric status throws at parseInt.
						detailInfos = JsonUtil
								.jsonToBean(result, ServiceDetailInfos.class);
						String retcode = detailInfos.status;
						if (Api.SUCCESS.equals(retcode)) {
							return 2000;
						} else if (Api.Failure.equals(retcode)) {
							return 3000;
						} else {
							return Integer.parseInt(retcode);
						}
					}

					@Override
					public void afterTask(int result) {
						// 2000 fills in the price texts, 3000 does nothing, and any other code
						// goes to showResultToast.
						switch (result) {
						case 2000:
							if (type.equals("0")) {
								mPriceTv.setText("计价方式：" + service.price
										+ "元/" + unit);
								mAmountTv
										.setText("服务起步：" + service.start + unit);
								// This overwrites any taps on plus made before the response
								// arrived. For example, price "30" and start "2" give a quantity
								// of 2 and a total of ¥60.
								amount = Integer.parseInt(service.start);
								mNumberTv.setText(amount + "");
								mTotalTv.setText("¥" + amount
										* Integer.parseInt(service.price));
							} else {
								mPriceTv.setText("计价方式：" + product.price
										+ "元/" + unit);
								mAmountTv.setText("服务起步："
										+ product.start + unit);
								amount = Integer.parseInt(product.start);
								mNumberTv.setText(amount + "");
								mTotalTv.setText("¥"
										+ amount
										* Integer.parseInt(product.price));
							}
							break;
						case 3000:
							break;
						default:
							HouseKeepApplication.showResultToast(result,
									ServiceActivity.this);
							break;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			ServiceActivity.this.finish();
			break;
		// Passes the selected item's fields as string extras, which ServiceDetailActivity reads
		// back under the same keys.
		case R.id.service_Ll:
			if (type.equals("0")) {
				Intent i = new Intent();
				i.setClass(ServiceActivity.this, ServiceDetailActivity.class);
				i.putExtra("photo", service.photo);
				i.putExtra("price", service.price);
				i.putExtra("detail", service.detail);
				i.putExtra("name", service.name);
				i.putExtra("unit_name", service.unit_name);
				startActivity(i);
			} else {
				Intent ii = new Intent();
				ii.setClass(ServiceActivity.this, ServiceDetailActivity.class);
				ii.putExtra("photo", product.photo);
				ii.putExtra("price", product.price);
				ii.putExtra("detail", product.detail);
				ii.putExtra("name", product.name);
				ii.putExtra("unit_name", product.unit_name);
				startActivity(ii);
			}
			break;
		// The decrement happens first and the bound is checked after it. With start 2 and amount
		// 3, amount becomes 2, which is not greater than 2, so the else branch resets it to 2 and
		// shows the minimum toast. The toast therefore appears once the start is reached, not only
		// when going below it.
		case R.id.service_sub:
			amount = amount - 1;
			number = amount;
			if (type.equals("0")) {
				if (amount > Integer.parseInt(service.start)) {
					System.out.println("amount60+++==" + amount);
					System.out.println("number==" + number);
					mNumberTv.setText(" " + number);
					mTotalTv.setText("¥"
							+ number * Integer.parseInt(service.price));
				} else {
					amount = Integer.parseInt(service.start);
					mNumberTv.setText(amount + "");
					mTotalTv.setText("¥"
							+ amount * Integer.parseInt(service.price));
					Toast.makeText(ServiceActivity.this,
							"起步最低为" + amount + unit, Toast.LENGTH_SHORT).show();
				}
			} else {
				if (amount > Integer.parseInt(product.start)) {
					System.out.println("amount60+++==" + amount);
					System.out.println("number==" + number);
					mNumberTv.setText(" " + number);
					mTotalTv.setText("¥"
							+ number * Integer.parseInt(product.price));
				} else {
					amount = Integer.parseInt(product.start);
					mNumberTv.setText(amount + "");
					mTotalTv.setText("¥"
							+ amount * Integer.parseInt(product.price));
					Toast.makeText(ServiceActivity.this,
							"起步最低为" + amount + unit, Toast.LENGTH_SHORT).show();
				}

			}
			break;
		// There is no upper bound; price is parsed as a whole number on each tap.
		case R.id.service_add:
			amount = amount + 1;
			mNumberTv.setText(amount + "");
			if (type.equals("0")) {
				mTotalTv.setText("¥"
						+ amount * Integer.parseInt(service.price));
			} else {
				mTotalTv.setText("¥"
						+ amount * Integer.parseInt(product.price));
			}
			break;
		// The checks run in order (time, address, demand text), and only the first failure shows a
		// toast. The time and address rows count as unset while they still hold their placeholder
		// text.
		case R.id.service_commitbtn:
			String write = mWriteEt.getText().toString();
			if (infos[1].equals("选择服务时间")) {
				Toast.makeText(getApplicationContext(), "请选择服务时间", Toast.LENGTH_SHORT).show();
			} else if (infos[2].equals("选择服务地址和电话")){
				Toast.makeText(getApplicationContext(), "请选择服务地址和电话", Toast.LENGTH_SHORT).show();
			} else if (Utils.isEmpty(write)) {
				Toast.makeText(getApplicationContext(), "请填写您的服务要求", Toast.LENGTH_SHORT).show();
			} else {
				// Both branches send the same fields and differ only in which item supplies the
				// product_id.
				if (type.equals("0")) {
					count = amount;
					Log.e("1111111111111", "count1=" + count);
					Log.e("1111111111111", "service.product_id=" + service.product_id);
					Log.e("1111111111111", "infos[1]=" + infos[1]);
					Log.e("1111111111111", "Global.timeStamp=" + Global.timeStamp);
					Log.e("1111111111111", "Global.selectAuntId=" + Global.selectAuntId);
					// The service time comes from Global.timeStamp and the address from infos[2];
					// requestCommit adds the chosen aunt (Global.selectAuntId), if any. The count is
					// sent as a decimal string.
					requestCommit(service.product_id, Global.timeStamp, infos[2], write,"" + count);

				} else {
					count = amount;
					Log.e("1111111111111", "count2=" + count);
					Log.e("1111111111111", "infos[2]=" + infos[1]);
					requestCommit(product.product_id, Global.timeStamp, infos[2], write,"" + count);
				}
			}
			break;
		}
	}

	/**
	 * 提交订单
	 * 
	 * @param product_id
	 * @param service_time
	 * @param service_addr
	 * @param service_demand
	 * @param num
	 */
	private void requestCommit(String product_id, String service_time,
			String service_addr, String service_demand, String num) {
		// The token is taken from Global as it stands when the request is built.
		String url = Api.domain + "add_order";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("product_id", product_id);
		httpDatas.putParam("service_time", service_time);
		httpDatas.putParam("service_addr", service_addr);
		httpDatas.putParam("service_demand", service_demand);
		httpDatas.putParam("num", num);
		// null (no aunt chosen) leaves the field out.
		httpDatas.putParam("aunt_id", Global.selectAuntId);
		httpDatas.putParam("token",
				Global.token);
		Log.e("HttpAsyncTask", "infos[3]=" + service_addr);
		NetUtils.sendRequest(httpDatas, this, new HttpAsyncTask.TaskCallBack() {

			@Override
			public void beforeTask() {
				// A new dialog is created only when none is showing, so a second commit while one
				// is in flight does not stack another dialog.
				if (progressDialog == null || !(progressDialog.isShowing())) {
					progressDialog = new ProgressDialog(ServiceActivity.this);
					progressDialog.setMessage("请稍后...");
					progressDialog.show();
				}
			}

			@Override
			public int executeHttpResponse(String result) {
				// Unlike requestDetail, only SUCCESS is mapped here; every other status is parsed
				// as a code and ends in showResultToast.
				commitInfos = JsonUtil.jsonToBean(result, VerifyInfo.class);

				String retcode = commitInfos.status;
				if (Api.SUCCESS.equals(retcode)) {
					return 2000;
				} else {
					return Integer.parseInt(retcode);
				}
			}

			@Override
			public void afterTask(int result) {
				// The dialog is dismissed before the result is handled, whatever the outcome.
				progressDialog.dismiss();
				switch (result) {
				case 2000:
					Toast.makeText(getApplicationContext(), "提交订单成功！", Toast.LENGTH_SHORT)
							.show();
					// Raises the flag that MainActivity reads to open the order tab once the order
					// details close.
					Global.isChange = true;
					Intent i = new Intent();
					i.setClass(getApplicationContext(),
							OrderDetailsActivity.class);
					// The new order_id from the response is passed on as "id". Finishing this
					// screen afterwards keeps Back from returning to the filled-in form.
					i.putExtra("id", commitInfos.order_id);
					ServiceActivity.this.startActivity(i);
					ServiceActivity.this.finish();
					break;

				default:
					HouseKeepApplication
							.showResultToast(result, ServiceActivity.this);
					break;
				}
			}

		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * 获取配置文档
	 */
	private void getConfig() {
		// Reads the cached service list from a file. Any exception, such as a missing file or
		// unparsable JSON, is printed, and mServiceList then keeps its previous value (an empty
		// list when first created).
		try {
			String configInfos = FilesUtil.readFiles(this,
					C.filet.file_service_content);
			serviceInfos = JsonUtil.jsonToBean(configInfos,
					ServiceInfos.class);
			mServiceList = serviceInfos.result;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
