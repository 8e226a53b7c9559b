/*
 * Robolectric tests of the account screens, driven through their views against the StubServer. The
 * covered flows are SMS-code login and its restore at the next start, the input checks, the daily
 * limit on codes, changing the bound mobile, logout, the logged-out Mine row and sharing. settle
 * waits until the ThreadPoolService pool has finished every task and the main looper has handled
 * the answers. open follows the intent the previous screen started, so extras reach the next
 * screen. Server state is changed only under the server's lock.
 */
package com.obrovio.housekeeping.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrovio.housekeeping.AppTest;
import com.obrovio.housekeeping.MainActivity;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.activity.ChangeMobileActivity;
import com.obrovio.housekeeping.activity.LoginActivity;
import com.obrovio.housekeeping.activity.SetActivity;
import com.obrovio.housekeeping.activity.ShareActivity;
import com.obrovio.housekeeping.net.ThreadPoolService;
import com.obrovio.housekeeping.util.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

public class AccountTest extends AppTest {
    /**
     * PHONE is the number that logs in; NEW is the number it is changed to.
     */
    private static final String PHONE = "13800001111", NEW = "13900002222";

    /** Waits until every request the app sent has been answered and handled. */
    private static void settle() throws Exception {
        // Reads ThreadPoolService's private static executor field by reflection; renaming that
        // field makes this throw NoSuchFieldException.
        Field f = ThreadPoolService.class.getDeclaredField("executor");
        f.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
        // Completed equals the total only when no task is queued or still running.
        idleUntil(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
        // One more pass of the main looper handles the afterTask work posted by the last task.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started intent off the queue, checks its target class, and builds the
     * activity with that intent so its extras arrive.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Types the phone, taps the get-code button and confirms the SMS dialog. */
    private static void requestCode(Activity a, int phoneId, int buttonId, String phone) throws Exception {
        type(a, phoneId, phone);
        a.findViewById(buttonId).performClick();
        // The latest dialog must be the SMS confirmation that the button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        settle();
    }

    /** With five codes sent today, a sixth is refused: the toast says so and the retry dialog shows. */
    private void refusedCodeIsOfferedAgain(Activity a, int phoneId, int buttonId, String phone) throws Exception {
        // Five timestamps of now, in Unix seconds, make the server count five codes for this phone
        // within 24 hours, so the sixth is refused.
        synchronized (server) {
            server.smsTimes.put(phone, new ArrayList<>(Collections.nCopies(5, System.currentTimeMillis() / 1000)));
        }
        requestCode(a, phoneId, buttonId, phone);
        assertEquals("同一IP24小时只能发送5短信", ShadowToast.getTextOfLatestToast());
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals("验证码发送失败", ((TextView) retry.findViewById(R.id.dialog_caption)).getText().toString());
        assertTrue(retry.isShowing());
    }

    /**
     * Taps the Mine tab and returns the same activity.
     */
    private static MainActivity mine(ActivityController<MainActivity> c) {
        c.get().findViewById(R.id.mine_page).performClick();
        return c.get();
    }

    /**
     * Clicks by position with a null view; the tests use row 0 for the logged-out login row, 2 for
     * sharing and 3 for settings.
     */
    private static void row(MainActivity main, int position) {
        ((ListView) main.findViewById(R.id.mine_listview)).performItemClick(null, position, position);
    }

    @Test
    public void smsCodeLogsInAndIsRestoredAtNextStart() throws Exception {
        // The controller is kept so that pause and resume can refresh the Mine tab later.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mine(c);
        main.findViewById(R.id.mine_title).performClick();
        LoginActivity login = open(main, LoginActivity.class);
        requestCode(login, R.id.login_phone, R.id.login_verificationbtn, PHONE);
        String code = server.lastCode(PHONE);
        assertNotNull(code);
        // Picks a code that surely differs from the real one: "111111" if the real one is
        // "000000", otherwise "000000".
        type(login, R.id.login_verifynumber, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.login_commit).performClick();
        assertEquals("验证码错误!", ShadowToast.getTextOfLatestToast());
        // A wrong code must not log in.
        assertNull(Global.token);
        type(login, R.id.login_verifynumber, code);
        login.findViewById(R.id.login_commit).performClick();
        idleUntil(login::isFinishing);
        // A successful login finishes the screen and leaves the server's token for that member in
        // Global.
        assertEquals(server.memberByMobile(PHONE).token, Global.token);
        // Pause and resume make the Mine tab redraw from the new login: the number shows, with a
        // 0.00 balance.
        c.pause().resume();
        assertEquals(PHONE, text(main, R.id.mine_login_status));
        assertEquals("0.00元", text(main, R.id.mine_mymoney));

        // Clearing both fields copies a fresh process; the next start must restore the same token
        // from what the login stored.
        String token = Global.token;
        Global.token = null;
        Global.member = null;
        MainActivity again = mine(Robolectric.buildActivity(MainActivity.class).setup());
        assertEquals(token, Global.token);
        assertEquals(PHONE, text(again, R.id.mine_login_status));
    }

    @Test
    public void loginRefusesBadInputAndOffersToResendARefusedCode() throws Exception {
        // The checks run in this order: empty phone, a 10-digit phone, empty code, and a code that
        // doesn't match.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_verificationbtn).performClick();
        assertEquals("手机号为空!", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_phone, "1380000111");
        login.findViewById(R.id.login_verificationbtn).performClick();
        assertEquals("手机号长度为11位!", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_phone, PHONE);
        login.findViewById(R.id.login_commit).performClick();
        assertEquals("验证码为空!", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_verifynumber, "123456");
        login.findViewById(R.id.login_commit).performClick();
        assertEquals("验证码错误!", ShadowToast.getTextOfLatestToast());

        refusedCodeIsOfferedAgain(login, R.id.login_phone, R.id.login_verificationbtn, PHONE);
        // The refused request leaves no code stored on the server for the phone.
        assertNull(server.lastCode(PHONE));
    }

    @Test
    public void setChangesBoundMobileWithCodeSentToCurrentOne() throws Exception {
        // login() has already sent one code to PHONE, which is why two codes are on record below.
        login(PHONE);
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.set_change_mobile).performClick();
        ChangeMobileActivity change = open(set, ChangeMobileActivity.class);
        requestCode(change, R.id.change_mobile_phone_number, R.id.change_mobile_verificationbtn, PHONE);
        assertEquals(2, server.smsTimes.get(PHONE).size());
        type(change, R.id.change_mobile_verifynumber, server.lastCode(PHONE));
        type(change, R.id.change_mobile_password, NEW);
        change.findViewById(R.id.change_mobile_commit_msg).performClick();
        idleUntil(change::isFinishing);
        assertEquals("绑定手机修改成功!", ShadowToast.getTextOfLatestToast());
        // The member now lives under NEW only, on the server and in Global.
        assertNull(server.memberByMobile(PHONE));
        assertNotNull(server.memberByMobile(NEW));
        assertEquals(NEW, Global.member.mobile);

        // A refused code is offered again, as at login.
        change = Robolectric.buildActivity(ChangeMobileActivity.class).setup().get();
        // NEW has had no code today, so the five seeded timestamps alone reach the limit.
        refusedCodeIsOfferedAgain(change, R.id.change_mobile_phone_number, R.id.change_mobile_verificationbtn, NEW);
    }

    @Test
    public void logoutShowsLoggedOutMineAndStaysOutAtNextStart() throws Exception {
        // Logs in through the screen rather than login(), so the app stores the login as it does
        // for a user.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        requestCode(login, R.id.login_phone, R.id.login_verificationbtn, PHONE);
        type(login, R.id.login_verifynumber, server.lastCode(PHONE));
        login.findViewById(R.id.login_commit).performClick();
        idleUntil(login::isFinishing);

        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mine(c);
        assertEquals(PHONE, text(main, R.id.mine_login_status));
        row(main, 3);
        SetActivity set = open(main, SetActivity.class);
        set.findViewById(R.id.set_logout).performClick();
        // Logging out finishes SetActivity at once, and the resumed Mine tab shows the logged-out
        // text.
        assertTrue(set.isFinishing());
        c.pause().resume();
        assertEquals("立即登录", text(main, R.id.mine_login_status));

        // A later start restores neither the token nor the member.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(Global.token);
        assertNull(Global.member);
    }

    @Test
    public void loggedOutMineRowAsksBeforeOpeningLogin() {
        MainActivity main = mine(Robolectric.buildActivity(MainActivity.class).setup());
        // While logged out, row 0 first asks in a dialog; only the positive button opens
        // LoginActivity.
        row(main, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        open(main, LoginActivity.class);
    }

    @Test
    public void shareHandsTheConfigTextToTheChooser() throws Exception {
        // No config fetched at start: a toast, and the screen closes.
        ShareActivity none = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // With no config fetched, ShareActivity shows a toast and finishes.
        assertEquals("分享内容获取失败,请稍后重试!", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());

        login(PHONE);
        MainActivity main = mine(Robolectric.buildActivity(MainActivity.class).setup());
        // Waits for the config fetch, since the share text comes from Global.config.
        idleUntil(() -> Global.config != null);
        row(main, 2);
        ShareActivity share = open(main, ShareActivity.class);
        // ShareActivity wraps an ACTION_SEND intent in a chooser, and then finishes.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("好家政") && text.contains(Global.config.intro)
                && text.contains(Global.config.siteurl));
        assertTrue(share.isFinishing());
    }
}
