/*
 * Gates every request on connectivity. sendRequest either reports code 102 straight to the
 * callback on the calling thread, or queues a HttpAsyncTask on ThreadPoolService.
 */
package com.obrovio.housekeeping.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obrovio.housekeeping.model.HttpDatas;

public class NetUtils {

    /**
     * Runs the request through ThreadPoolService; without a network the callback's afterTask gets
     * 102 at once, after beforeTask.
     */
    public static void sendRequest(HttpDatas datas, Context context, final HttpAsyncTask.TaskCallBack callBack) {
        // Without a network, no task is queued and both callbacks run synchronously on the
        // caller's thread.
        if (!isHasNet(context)) {
            callBack.beforeTask();
            callBack.afterTask(102);
            return;
        }
        ThreadPoolService.execute(new HttpAsyncTask(datas, callBack));
    }

    public static boolean isHasNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
