/*
 * Sends one request described by a HttpDatas and reduces its outcome to a single int code, exposed
 * through getResult. doTask calls post, which returns the body text or null. It then maps a
 * timeout, any other exception, a null answer and a failure inside the callback to fixed codes,
 * and otherwise keeps the code that executeHttpResponse returns. beforeTask and afterTask only
 * forward to the callback.
 */
package com.obrovio.housekeeping.net;

import com.obrovio.housekeeping.model.HttpDatas;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Posts HttpDatas' fields to its url on a ThreadPoolService thread and hands the answer to a
 * TaskCallBack: executeHttpResponse on the pool thread, afterTask with its code on the main thread.
 * Failures end in the codes HouseKeepApplication.showResultToast knows: 101 timeout, 400 no
 * answer, 500 server error, 160 bad response.
 */
public class HttpAsyncTask extends CustomRunnable {

    /**
     * Supplied by the caller: executeHttpResponse turns the answer text into the task's code, and
     * anything it throws becomes 160.
     */
    public interface TaskCallBack {
        void beforeTask();

        int executeHttpResponse(String response);

        void afterTask(int result);
    }

    /**
     * Milliseconds, used for both the connect and the read timeout; either one running out ends as
     * code 101.
     */
    private static final int TIMEOUT = 15000;

    private final HttpDatas datas;
    private final TaskCallBack callBack;
    private int result;

    public HttpAsyncTask(HttpDatas datas, TaskCallBack callBack) {
        this.datas = datas;
        this.callBack = callBack;
    }

    @Override
    public void beforeTask() {
        callBack.beforeTask();
    }

    @Override
    public void afterTask(int result) {
        callBack.afterTask(result);
    }

    @Override
    public int getResult() {
        return result;
    }

    @Override
    protected void doTask() {
        String response;
        // The SocketTimeoutException catch must come first, because Java rejects a subclass catch
        // placed after its superclass.
        try {
            response = post();
        } catch (SocketTimeoutException e) {
            result = 101;
            return;
        } catch (Exception e) {
            e.printStackTrace();
            result = 400;
            return;
        }
        // post returns null only for a status of 400 or more, so a 404, for example, ends here as
        // 500.
        if (response == null) {
            result = 500;
            return;
        }
        try {
            result = callBack.executeHttpResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
            result = 160;
        }
    }

    /** The answer's text, or null when the server answers with an error status. */
    private String post() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(datas.getUrl()).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            byte[] body = datas.encodeParams().getBytes("UTF-8");
            conn.setRequestMethod(datas.isPost() ? "POST" : "GET");
            if (datas.isPost()) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            // getResponseCode sends the request if it hasn't gone yet and reads the status;
            // anything from 400 up returns null.
            if (conn.getResponseCode() >= 400) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // All bytes are collected before decoding, so a UTF-8 character split across two
            // 4096-byte reads still decodes whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs on every path, including the null return and thrown exceptions.
            conn.disconnect();
        }
    }
}
