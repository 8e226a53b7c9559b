/*
 * Loads one aunt's detail record for the id in Global.Aunt_ID and lists the services of its first
 * result. initView starts the request and looks up the list view. The callback parses the response
 * into auntInfos and, on success, keeps the first result's products in mList. afterTask then
 * builds an AuntServerAdapter from mList, and any other code is shown as a toast.
 */
package com.obrovio.housekeeping.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.adapter.AuntServerAdapter;
import com.obrovio.housekeeping.model.AuntDetails;
import com.obrovio.housekeeping.model.HttpDatas;
import com.obrovio.housekeeping.model.products;
import com.obrovio.housekeeping.net.HttpAsyncTask;
import com.obrovio.housekeeping.net.NetUtils;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.Global;
import com.obrovio.housekeeping.util.HouseKeepApplication;
import com.obrovio.housekeeping.util.JsonUtil;

import java.util.List;

public class ServerItemFragment extends Fragment{
    /**
     * Parsed response of the last detail request; both the status and mList come from it.
     */
    private AuntDetails auntInfos;
    private List<products> mList;
    private AuntServerAdapter adapter;
    private ListView mService_ListView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_serveritem, null);
        initView(view);
		return view;
	}

	private void initView(View view) {
        RequestNeedData(Global.Aunt_ID);
        Log.e("11111111111","id="+Global.Aunt_ID);
        mService_ListView=(ListView)view.findViewById(R.id.service_listview);
	}


    /**
     * Posts to the detail endpoint with the API key and the given id as aunt_id.
     */
    private void RequestNeedData(final String id) {
        String url = Api.domain + "detail";
        HttpDatas Params = new HttpDatas(url, true);
        Params.putParam("key", Api.key);
        Params.putParam("aunt_id", id);
        NetUtils.sendRequest(Params, getActivity(), new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {
            }

            @Override
            public int executeHttpResponse(String respondsStr){
                auntInfos = JsonUtil.jsonToBean(respondsStr, AuntDetails.class);
                String retcode = auntInfos.status;
                // Only result.get(0) is read, so a successful response is expected to hold at
                // least one result. A failure may carry an empty one.
                if (Api.SUCCESS.equals(retcode)) {
                    mList=auntInfos.result.get(0).products;
                }
                // Maps success to 2000 so afterTask can switch on it. Any other status string is
                // parsed as a number and passed on unchanged as the code.
                return Api.SUCCESS.equals(retcode) ? 2000 : Integer.parseInt(retcode);
            }

            @Override
            public void afterTask(int result) {
                // 2000 is the only case that touches the list: the mList set in
                // executeHttpResponse is what reaches the adapter. Every other code goes to
                // showResultToast.
                switch (result) {
                case 2000:
                    adapter=new AuntServerAdapter(getActivity(),mList);
                    mService_ListView.setAdapter(adapter);
                    break;
                default:
                    HouseKeepApplication.showResultToast(result, getActivity());
                    break;

                }
            }
        });
    }
}
