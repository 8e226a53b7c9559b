/*
 * Application subclass that runs before any activity: onCreate stores itself in the static
 * instance, creates the activity list, then sets up the image loader and logger before calling
 * super. Activities register and unregister through the static stack helpers, and onTerminate or
 * exit finish every activity still listed. showResultToast turns numeric result codes into short
 * toasts and, for one code, also clears Global.token.
 */
package com.obrovio.housekeeping.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.net.NetUtils;
import com.obrovio.housekeeping.net.ThreadPoolService;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import org.apache.http.client.CookieStore;

public class HouseKeepApplication extends Application {

    public static HouseKeepApplication instance;
    /**
     * Filled only through addActivity2Stack, emptied by onTerminate and exit, and null until
     * onCreate runs.
     */
    private static ArrayList<Activity> activitystack;
    public static CookieStore cookieStore;
    public static ThreadPoolService service;
    /** 添加到activistack集合中的指定activity */
    public static void addActivity2Stack (Activity act){
        // The list is created only in onCreate, so calling this earlier throws
        // NullPointerException; an activity added twice is listed twice.
        instance.activitystack.add(act);
    }
    /** 从activitystack集合中删除指定的activity */
    public static void removeActivityFromStack (Activity act){
        // ArrayList.remove drops only the first match, so an activity added twice keeps one entry,
        // and removing one not listed does nothing.
        instance.activitystack.remove(act);
    }
    /** 单例化app应用程序对象 */
    public static HouseKeepApplication getInstance() {
        return instance;
    }

    /**
     * Logs every code at error level, then shows at most one short toast on mcontext; 4001 shows
     * nothing, and an unlisted code such as 42 shows a fixed message with 42 appended.
     */
    public static void showResultToast(int result,Context mcontext){
        Log.e("showResultToast", "showResultToast: " + result);
        switch (result){
            // 9999 equals Api.ERROR.
            case 9999:
                Toast.makeText(mcontext, R.string.ERROR_INFO, Toast.LENGTH_SHORT).show();
                break;
            case 1003:
                Toast.makeText(mcontext, "\u53c2\u6570\u9519\u8bef", Toast.LENGTH_SHORT).show();
                break;
            case 11:
                Toast.makeText(mcontext, "\u5e10\u53f7\u5bc6\u7801\u4e0d\u6b63\u786e", Toast.LENGTH_SHORT).show();
                break;
            case 451:
                Toast.makeText(mcontext, "\u540c\u4e00IP24\u5c0f\u65f6\u53ea\u80fd\u53d1\u90015\u77ed\u4fe1", Toast.LENGTH_SHORT).show();
                break;
            case 1001:
                Toast.makeText(mcontext, "\u5bf9\u4e0d\u8d77\uff0c\u60a8\u8fd8\u6ca1\u6709\u767b\u5f55\uff01", Toast.LENGTH_SHORT).show();
                break;
            case 1002:
                // Besides the toast, 1002 sets the shared token to null, so later reads of
                // Global.token get null.
                Global.token = null;
                Toast.makeText(mcontext, "\u60a8\u7684\u8d26\u53f7\u5df2\u4e0b\u7ebf\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\uff01", Toast.LENGTH_SHORT).show();
                break;
            // Matched so that it skips the default toast and shows nothing.
            case 4001:
                break;
            case 5001:
                Toast.makeText(mcontext, R.string.server_exception, Toast.LENGTH_SHORT).show();
                break;
            case 4005:
                Toast.makeText(mcontext, "\u7f3a\u5c11\u53c2\u6570", Toast.LENGTH_SHORT).show();
                break;
            case 4006:
                Toast.makeText(mcontext, "\u53c2\u6570\u503c\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
                break;

            // 160 picks one of two messages by asking NetUtils.isHasNet whether a network is
            // present.
            case 160:
                if(!NetUtils.isHasNet(mcontext)){
                    Toast.makeText(mcontext, R.string.no_network, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(mcontext, R.string.responese_exception,Toast.LENGTH_SHORT).show();
                }
                break;
            case 101:
                Toast.makeText(mcontext, R.string.timeout, Toast.LENGTH_SHORT).show();
                break;
            case 102:
                Toast.makeText(mcontext, R.string.no_network, Toast.LENGTH_SHORT).show();
                break;
            case 400:
                Toast.makeText(mcontext, R.string.no_response, Toast.LENGTH_SHORT).show();
                break;
            case 500:
                Toast.makeText(mcontext, R.string.server_exception, Toast.LENGTH_SHORT).show();
                break;
            case 103:
                Toast.makeText(mcontext, R.string.nullparamexception, Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(mcontext, "\u8bf7\u6c42\u54cd\u5e94\u5931\u8d25\uff0c\u9519\u8bef\u53f7" + result, Toast.LENGTH_SHORT).show();
                break;
        }
    }
    /**
     * 应用程序入口
     */
    @Override
    public void onCreate() {
        // getInstance returns null until this line runs, so instance is set first.
        instance = this;
        activitystack = new ArrayList<Activity>();
        service = new ThreadPoolService();
        // Uses the application context so the loader keeps no reference to any Activity.
        initImageLoader(getApplicationContext());
        Logger.init();
        Logger.init("House");
        // super.onCreate runs last, after all the static state above is ready.
        super.onCreate();
    }

    private void initImageLoader(Context context) {
        // Thread priority is NORM_PRIORITY - 2, i.e. 5 - 2 = 3; disk cache file names are MD5
        // hashes; LIFO order serves the most recently queued image first; writeDebugLogs makes the
        // loader log its work.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /** 关闭所有”存活的“activity，释放残留的activity资源，收缩activity堆栈，但app仍然不会完成退出 */
    @Override
    public void onTerminate() {
        // Finishes each listed activity, clears the list, then hands off to the superclass.
        for(Activity act:activitystack){
            act.finish();
        }
        activitystack.clear();
        super.onTerminate();
    }

    /** 关闭所有”存活的“activity，释放残留的activity资源，收缩activity堆栈 */
    public void exit (){
        // Same cleanup as onTerminate, but it does not call super.onTerminate.
        for (Activity act:activitystack){
            act.finish();
        }

        // Clearing after the loop means a second exit call loops over nothing.
        activitystack.clear();
    }
}
