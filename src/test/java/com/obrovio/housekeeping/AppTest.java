package com.obrovio.housekeeping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovio.housekeeping.model.LoginInfo;
import com.obrovio.housekeeping.model.VerifyInfo;
import com.obrovio.housekeeping.stub.StubServer;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh stand-in server, with the app pointed at it and Global's state
 * as at a new start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        for (Field f : Global.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                Class<?> t = f.getType();
                f.set(null, t == boolean.class ? Boolean.FALSE : t == int.class ? (Object) 0 : null);
            }
        }
        server = new StubServer(0);
        server.start();
        Api.domain = server.domain();
        Api.pic = server.pic();
        Api.pic_detail = server.picDetail();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the app's answers arrive through it). */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Scrolls the list to its end and drags it up (DOWN 300 -> UP 100): a pull-up. */
    protected static void pullUp(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        idleUntil(() -> list.getChildCount() == 0 || list.getLastVisiblePosition() == list.getCount() - 1);
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
    }

    /**
     * A pull-up that the server refuses (no endpoint under pic(): 404) ends, with its toast or its
     * progress dialog closed; the next pull-up asks for that page again, and the list then holds
     * count rows.
     */
    protected void refusedPullUpIsAskedAgain(PullToRefreshListView pull, int count) {
        String domain = Api.domain;
        Api.domain = server.pic();
        ShadowToast.reset();
        Dialog shown = ShadowDialog.getLatestDialog();
        pullUp(pull);
        idleUntil(() -> ShadowToast.getLatestToast() != null
                || (ShadowDialog.getLatestDialog() != shown && !ShadowDialog.getLatestDialog().isShowing()));
        Api.domain = domain;
        pullUp(pull);
        idleUntil(() -> pull.getRefreshableView().getCount() == count);
    }

    /** Posts the fields (name, value, ...) to an endpoint and returns the answer. */
    protected String post(String name, String... fields) throws Exception {
        StringBuilder body = new StringBuilder("key=" + Api.key);
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(server.domain() + name).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString("UTF-8");
        }
    }

    /** A member logged in on the server, as the app holds one after LoginActivity. */
    protected void login(String mobile) throws Exception {
        Gson gson = new Gson();
        String code = gson.fromJson(post("sendsms", "phone", mobile), VerifyInfo.class).result;
        LoginInfo info = gson.fromJson(post("login", "mobile", mobile, "yzm", code), LoginInfo.class);
        Global.token = info.token;
        Global.member = info.result;
    }
}
