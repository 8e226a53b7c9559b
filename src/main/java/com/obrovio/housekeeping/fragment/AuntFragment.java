/*
 * Shows a pull-to-refresh list of aunts from the "find" endpoint. The list is paged by the number
 * held in limit, and it is either narrowed to a product picked in a category popup or sorted by an
 * ordering picked in a second popup. Each fetch goes through NetUtils.sendRequest with a callback:
 * executeHttpResponse parses the reply and turns its status into a code (2000 on success), and
 * afterTask then acts on that code. The pull handlers and both popups share the product id,
 * ordering and page fields. A pick resets these fields, and the pulls that follow reuse them. The
 * show flag and the two arrow icons track whether the last tap on the sort or filter bar opened a
 * popup.
 */
package com.obrovio.housekeeping.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.adapter.FindauntAdapter;
import com.obrovio.housekeeping.adapter.PopupWindowDetailsAdapter;
import com.obrovio.housekeeping.adapter.PopupwindowAdapter;
import com.obrovio.housekeeping.model.Aunt;
import com.obrovio.housekeeping.model.AuntInfos;
import com.obrovio.housekeeping.model.HttpDatas;
import com.obrovio.housekeeping.model.MoreServiceInfo;
import com.obrovio.housekeeping.model.ProductCate;
import com.obrovio.housekeeping.model.products;
import com.obrovio.housekeeping.net.HttpAsyncTask;
import com.obrovio.housekeeping.net.NetUtils;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.HouseKeepApplication;
import com.obrovio.housekeeping.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class AuntFragment extends Fragment implements View.OnClickListener{

	private TextView mtitleNameTv;
	private ImageView mtitleBackIv;
	private RelativeLayout mSort;
	private RelativeLayout mFilter;
	private ImageView mSortIv;
	private ImageView mFilterIV;
	private PopupWindow mPopupWindow;
	private PopupWindow rPopupwindow;
	/**
	 * 0 when the next tap on sort or filter should open a popup, 1 when it should only reset the
	 * arrows; Show is what sets it.
	 */
	private int show = 0;
	private PullToRefreshListView listView;
	private PopupwindowAdapter cateadapter;
	private PopupWindowDetailsAdapter cateDetailsadapter;
	private FindauntAdapter mfindauntadapter;
	private AuntInfos auntInfos;
	private MoreServiceInfo moreServiceInfos;
	private List<ProductCate> productCates;

	//条件筛选
	private TextView orderby_order;
	private TextView orderby_goodevaluate;

	/**
	 * Rows behind the list. A pull-up appends to them, while a category pick, a pull-down and a
	 * sort result clear them first.
	 */
	private List<Aunt > mAunt = new ArrayList<>();
	/**
	 * Index of the category last tapped in the category popup; the product tap reads its product
	 * through this index.
	 */
	private int mPosition = 0;
	/**
	 * Page number sent as "limit". A pull-up raises it, a pull-down lowers it to no less than 1,
	 * and a category or sort pick resets it to 1.
	 */
	private int limit = 1;
	/**
	 * Product picked in the category popup ("0" for all) and ordering picked in the ordering
	 * popup (null for none), so that pulls go on with the list that was picked.
	 */
	private String mProductId = "0";
	private String mOrderby;
	private ProgressDialog progressDialog;
	private List<products> productses;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with no parent, so the root's layout params are not resolved against container.
		View view = inflater.inflate(R.layout.framgment_aunt,null);
		initView(view);
		return view;
	}



	private void initView(View view) {
		mtitleNameTv     = (TextView) view.findViewById(R.id.title_name);
		mtitleNameTv.setText("找阿姨");
		mtitleBackIv     = (ImageView)view.findViewById(R.id.title_back);
		mtitleBackIv.setVisibility(View.GONE);
		mSort = (RelativeLayout) view.findViewById(R.id.sort);
		mFilter = (RelativeLayout) view.findViewById(R.id.filter);
		mSortIv = (ImageView) view.findViewById(R.id.sort_icon);
		mFilterIV = (ImageView) view.findViewById(R.id.filter_icon);
		listView = (PullToRefreshListView) view.findViewById(R.id.aunt_listview);

		// OnRefreshListener2 gives one callback for pulling down at the top and another for
		// pulling up at the bottom.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// 下拉回到上一页，最小为第一页
				if (limit == 1) {
					limit = 1;
				} else {
					limit--;
				}

				// Cleared so that the earlier page replaces the rows instead of adding to them;
				// for example, at page 3 a pull-down clears the list and fetches only page 2.
				mAunt.clear();

				initdata(mProductId, limit);

				// Ends the pull spinner even when the request fails, since afterTask calls
				// onRefreshComplete only on success.
				new FinishRefresh().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Not cleared, so the next page is appended: from page 1, a pull-up fetches page 2
				// and the list then shows both pages.
				initdata(mProductId, ++limit);

				new FinishRefresh().execute();
			}
		});

		mSort.setOnClickListener(this);
		mFilter.setOnClickListener(this);

		// request 1
		initdata("0", 1);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()){
			case R.id.sort:

				// When show is 0, the tap builds and opens a new popup and highlights the sort
				// arrow; otherwise the tap only resets both arrows and the flag.
				if(this.show == 0){

					Show("sort0");

					// Built anew on each opening, and each build sends a fresh category request.
					initPopupWindowLeft();

					mPopupWindow.showAsDropDown(mSort);
				}else{
					Show("sort1");
				}

				break;

			case R.id.filter:

				if(this.show == 0){

					Show("filter0");

					initPopupWindowRight();

					rPopupwindow.showAsDropDown(mSort);

				}else{

					Show("filter1");
				}

				break;
		}

	}

	/**
	 * Maps four labels to arrow states. "sort0" and "filter0" highlight one arrow and set show to
	 * 1, while "sort1" and "filter1" reset both arrows and set show to 0; any other label changes
	 * nothing.
	 */
	private void Show(String label) {

		if(label.equals("sort0")){
			mSortIv.setImageResource(R.drawable.downpress);
			mFilterIV.setImageResource(R.drawable.down);

			this.show=1;
		}else if(label.equals("filter0")){
			mFilterIV.setImageResource(R.drawable.downpress);
			mSortIv.setImageResource(R.drawable.down);

			this.show=1;
		}else if(label.equals("sort1")){

			mSortIv.setImageResource(R.drawable.down);
			mFilterIV.setImageResource(R.drawable.down);
			show = 0;
		}else if(label.equals("filter1")){
			mFilterIV.setImageResource(R.drawable.down);
			mSortIv.setImageResource(R.drawable.down);
			show = 0;
		}
	}


	/**
	 * Requests the aunt list for product_id and page, in the ordering picked, appending results to
	 * mAunt.
	 */
	private void initdata(String product_id, int limit) {

		String url = Api.domain + "find";

		HttpDatas httpDatas = new HttpDatas(url, true);

		httpDatas.putParam("key", Api.key);

		httpDatas.putParam("product_id", product_id);

		httpDatas.putParam("limit", String.valueOf(limit));

		// Sends the ordering picked in the sort popup, so pulls after a sort keep that order; a
		// category pick sets it back to null.
		httpDatas.putParam("orderby", mOrderby);

		NetUtils.sendRequest(httpDatas, this.getActivity(), new HttpAsyncTask.TaskCallBack() {
			@Override
			public void beforeTask() {

				// A new dialog is made only when none is showing, so requests that overlap share
				// one dialog.
				if (progressDialog == null || !progressDialog.isShowing()) {

					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setMessage("请稍后...");
					progressDialog.show();
				}

			}

			@Override
			public int executeHttpResponse(String respondsStr) {
				progressDialog.dismiss();
				auntInfos = JsonUtil.jsonToBean(respondsStr, AuntInfos.class);
				String retcode = auntInfos.status;
				// A success status becomes 2000, and any other status is parsed as an int and
				// passed on, so "4001" reaches afterTask as 4001. A status that is not numeric
				// makes parseInt throw NumberFormatException.
				return  (Api.SUCCESS.equals(retcode)) ? 2000 : Integer.parseInt(retcode);
			}

			@Override
			public void afterTask(int result) {
				switch(result) {
					case 2000:

						mAunt.addAll(auntInfos.result);

						// Each success sets a new adapter over the whole of mAunt instead of
						// updating the old adapter.
						mfindauntadapter = new FindauntAdapter(getActivity(),mAunt);

						listView.setAdapter(mfindauntadapter);

						mfindauntadapter.notifyDataSetChanged();

						// Ends the pull spinner on success; the FinishRefresh started by a pull
						// ends it as well.
						listView.onRefreshComplete();

						break;
					default:
						// Any code other than 2000 goes to the application's toast helper, and the
						// rows stay as they were.
						HouseKeepApplication.showResultToast(result, getActivity());
						break;
				}

			}
		});
	}


	/**
	 * Builds the category popup, which has a category list and a product list for the chosen
	 * category. A "cate_product" request fills both lists. Taps either swap the product list or
	 * load the aunts for a product.
	 */
	private void initPopupWindowLeft() {

		LayoutInflater layoutInflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popupWindow = layoutInflater.inflate(R.layout.popuopwindow_cate, null);

		final ListView mcatelistview = (ListView) popupWindow.findViewById(R.id.server_cate);
		ListView mdetailslistview = (ListView) popupWindow.findViewById(R.id.server_items);

		// The 100 by 130 size given here is replaced by the width and height set just below.
		mPopupWindow = new PopupWindow(popupWindow, 100,130);

		mPopupWindow.setContentView(popupWindow);

		//决定popuwindow的宽高，他将先把一个自定义的view扩展成刚好合适的尺寸、
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 控制点击声明键盘外围窗口
        mPopupWindow.setOutsideTouchable(true);

		// The background, together with setOutsideTouchable, lets a touch outside the popup
		// dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		// On every dismissal, both arrows go back to the plain icon.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

				mPopupWindow.dismiss();

				mSortIv.setImageResource(R.drawable.down);

				mFilterIV.setImageResource(R.drawable.down);
			}
		});


		cateDetailsadapter = new PopupWindowDetailsAdapter(getActivity());

		mdetailslistview.setAdapter(cateDetailsadapter);

		String url = Api.domain+"cate_product";

		HttpDatas httpDatas = new HttpDatas(url,true);

		httpDatas.putParam("key", Api.key);

		NetUtils.sendRequest(httpDatas, getActivity(), new HttpAsyncTask.TaskCallBack() {
			@Override
			public void beforeTask() {

			}

			@Override
			public int executeHttpResponse(String respondsStr) {
				moreServiceInfos= JsonUtil.jsonToBean(respondsStr,MoreServiceInfo.class);
				String res =  moreServiceInfos.status;
				// Kept in a field because the two item-click handlers below read categories and
				// their products from it.
				productCates = moreServiceInfos.result;

				return  (Api.SUCCESS.equals(res)) ? 2000 : Integer.parseInt(res);

			}

			@Override
			public void afterTask(int result) {
				switch(result)
				{
					case 2000:
						// On success, the first category's products fill the product list, so the
						// popup opens on category 0. An empty category list makes get(0) throw
						// IndexOutOfBoundsException.
						cateadapter = new PopupwindowAdapter(getActivity(),productCates);

						mcatelistview.setAdapter(cateadapter);

						//Details adapter 暂时复用取决于数据、
						cateDetailsadapter.setmDetailsList(productCates.get(0).products);

						cateDetailsadapter.notifyDataSetChanged();

						break;

					default:
						HouseKeepApplication.showResultToast(result,getActivity());

						break;
				}

			}
		});

		// Tapping a category records its index and shows that category's products without sending
		// a new request.
		mcatelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				mPosition = position;

				cateDetailsadapter.setmDetailsList(productCates.get(position).products);

				cateDetailsadapter.notifyDataSetChanged();
			}
		});

		mdetailslistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Resolves the product through the category last tapped, stored in mPosition.
				String product_id = productCates.get(mPosition).products.get(position).product_id;

				// Cleared on the pick, not while the list still shows the old aunts, so the list
				// this pick loads starts empty.
				mAunt.clear();

				// Sends page 0; the pulls that follow go on from page 1 of this product.
				mProductId = product_id;
				mOrderby = null;
				limit = 1;
				initdata(product_id,0);

				// Closes the popup, which runs the dismiss listener that resets both arrows.
				mPopupWindow.dismiss();

			}
		});

	}


	/**
	 * Builds the sort popup, whose two entries sort the aunt list by "orders" or "praise_num"
	 * through requestData and then close the popup.
	 */
	private void initPopupWindowRight() {

		LayoutInflater layoutInflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupWindow = layoutInflater.inflate(R.layout.popupwindow_right, null);

		rPopupwindow = new PopupWindow(popupWindow, 100,130);

		rPopupwindow.setContentView(popupWindow);

		//决定popuwindow的宽高，他将先把一个自定义的view扩展成刚好合适的尺寸、
		rPopupwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

		rPopupwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// 控制点击声明键盘外围窗口
		rPopupwindow.setOutsideTouchable(true);

		rPopupwindow.setBackgroundDrawable(new BitmapDrawable());

		rPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

				rPopupwindow.dismiss();

				mSortIv.setImageResource(R.drawable.down);

				mFilterIV.setImageResource(R.drawable.down);
			}
		});

		orderby_order = (TextView) popupWindow.findViewById(R.id.orderby_order);

		orderby_goodevaluate = (TextView) popupWindow.findViewById(R.id.orderby_goodevaluate);

		orderby_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				requestData("orders");

				rPopupwindow.dismiss();
			}
		});

		orderby_goodevaluate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				requestData("praise_num");

				rPopupwindow.dismiss();

			}
		});

	}

	/**
	 * Same request as initdata, but it sends "orderby" instead of a product id and page. The
	 * sorted page replaces mAunt, and the pulls that follow go on from its page 1.
	 */
	private void requestData(String type) {

		// Stored so that later pulls send the same ordering, with product "0", starting from page
		// 1.
		mOrderby = type;
		mProductId = "0";
		limit = 1;

		String url = Api.domain + "find";

		HttpDatas httpDatas = new HttpDatas(url, true);

		httpDatas.putParam("key", Api.key);

		// Only key and orderby are sent, with no product_id or limit.
		httpDatas.putParam("orderby",type);


		NetUtils.sendRequest(httpDatas, this.getActivity(), new HttpAsyncTask.TaskCallBack() {
			@Override
			public void beforeTask() {

				if (progressDialog == null || !progressDialog.isShowing()) {

					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setMessage("请稍后...");
					progressDialog.show();
				}

			}

			@Override
			public int executeHttpResponse(String respondsStr) {
				progressDialog.dismiss();
				auntInfos = JsonUtil.jsonToBean(respondsStr, AuntInfos.class);
				String retcode = auntInfos.status;
				return  (Api.SUCCESS.equals(retcode)) ? 2000 : Integer.parseInt(retcode);
			}

			@Override
			public void afterTask(int result) {
				switch(result) {
					case 2000:

						// Cleared inside the success branch, so a failed sort request leaves the
						// current rows in place.
						mAunt.clear();

						mAunt.addAll(auntInfos.result);

						mfindauntadapter = new FindauntAdapter(getActivity(),mAunt);

						listView.setAdapter(mfindauntadapter);

						mfindauntadapter.notifyDataSetChanged();

						listView.onRefreshComplete();

						break;
					default:
						HouseKeepApplication.showResultToast(result, getActivity());
						break;
				}

			}
		});
	}

	/**
	 * Ends the pull-to-refresh state on the main thread. doInBackground does nothing, and
	 * onPostExecute, which AsyncTask runs on the main thread, calls onRefreshComplete after the
	 * pull callback has returned.
	 */
	public class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			listView.onRefreshComplete();
		}

	}
}
