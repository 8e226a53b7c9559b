package com.obrovio.housekeeping.net;

import android.os.Message;

/**
 * A task for ThreadPoolService: beforeTask runs on the caller's thread, run on a pool thread, and
 * afterTask with getResult() back on the handler's thread once run has posted itself.
 */
public abstract class CustomRunnable implements ThreadPoolService.CusRunnable {

    public abstract void beforeTask();

    public abstract void afterTask(int result);

    public abstract int getResult();

    /** Work done on the pool thread; the result is read later through getResult. */
    protected abstract void doTask();

    @Override
    public void run() {
        doTask();
        Message msg = mhandler.obtainMessage(RESULT, this);
        mhandler.sendMessage(msg);
    }
}
