package com.obrovio.housekeeping.net;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolService {

    /**
     * Core 5, max 100, but with an unbounded queue new tasks wait instead of adding threads, so at
     * most 5 run.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            5, 100, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    // Delivers a finished task's result back on the handler's thread
    static class InnerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // CusRunnable.RESULT has the same value; other codes are ignored.
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    CustomRunnable mr = (CustomRunnable) msg.obj;
                    if (mr != null)
                        mr.afterTask(mr.getResult());
                    break;
                default:
                    break;
            }
        }
    }

    private final static int MESSAGE_POST_RESULT = 1;

    /**
     * Built at class load, binding to that thread's Looper, so first use belongs on the main
     * thread.
     */
    private static final InnerHandler handler = new InnerHandler();

    public static interface CusRunnable extends Runnable {
        public static int RESULT = 1;
        public static Handler mhandler = handler;
    }

    /**
     * beforeTask runs on the caller's thread before the task is queued.
     */
    public static void execute(CustomRunnable mr) {
        mr.beforeTask();
        executor.execute(mr);
    }
}
