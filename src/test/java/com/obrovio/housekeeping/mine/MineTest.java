/*
 * Checks the Mine tab, the balance screen and cache clearing against the stub server that AppTest
 * holds. Each test logs in as PHONE and shapes the member's data, either through post requests or
 * by writing the server's member record directly. It then builds the activity with Robolectric and
 * waits with idleUntil until the views reach the state it asserts. The helpers here book an order
 * and read view text, and NoticeTest reuses PHONE.
 */
package com.obrovio.housekeeping.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovio.housekeeping.AppTest;
import com.obrovio.housekeeping.MainActivity;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.activity.BalanceActivity;
import com.obrovio.housekeeping.model.VerifyInfo;
import com.obrovio.housekeeping.stub.StubServer;
import com.obrovio.housekeeping.util.C;
import com.obrovio.housekeeping.util.FilesUtil;
import com.obrovio.housekeeping.util.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The Mine tab, the balance screen and clearing the cache. */
public class MineTest extends AppTest {
    /**
     * Mobile number every test here logs in with, and the key used to look its member up on the
     * server.
     */
    static final String PHONE = "13800001234";

    /**
     * Casts the found view to TextView, so an id naming another kind of view throws
     * ClassCastException, and an id missing from root throws NullPointerException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Books two of product 1 for the logged-in token and returns the order_id parsed from the JSON
     * answer; the balance test shows such an order costs 60.
     */
    String addOrder() throws Exception {
        return new Gson().fromJson(post("add_order", "token", Global.token, "product_id", "1", "service_time",
                "1700000000", "service_addr", "1", "service_demand", "", "num", "2"), VerifyInfo.class).order_id;
    }

    /**
     * setup takes the activity through create, start and resume before the Mine tab's button is
     * clicked.
     */
    MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mine_page).performClick();
        return main;
    }

    @Test
    public void mineTabShowsTheMemberFromReturnUser() throws Exception {
        login(PHONE);
        post("exchange_hongbao", "token", Global.token, "hkey", "NEW10");
        addOrder();
        server.memberByMobile(PHONE).money = "500.00";
        MainActivity main = mineTab();
        // Waits on the money line, which must carry the 500.00 written into the record; once it
        // does, the other fields are asserted without further waiting.
        idleUntil(() -> text(main.getWindow().getDecorView(), R.id.mine_mymoney).equals("500.00元"));
        View root = main.getWindow().getDecorView();
        assertEquals(PHONE, text(root, R.id.mine_login_status));
        // One hongbao, from the NEW10 exchange above.
        assertEquals("1个", text(root, R.id.mine_myhongbao));
        assertEquals(View.VISIBLE, root.findViewById(R.id.title_msg).getVisibility());
        // Two messages: one for the order and one for the exchanged hongbao, the same pair
        // NoticeTest finds on its unread page.
        assertEquals("2", text(root, R.id.title_msg));
    }

    @Test
    public void balanceShowsSignedDatedMovesAndPagesOnPullUp() throws Exception {
        login(PHONE);
        StubServer.Member m = server.memberByMobile(PHONE);
        synchronized (server) {
            // The ten rewards go in first and the recharge last, so the recharge sorts above them
            // as the newer move.
            for (int i = 0; i < 10; i++) {
                m.moneyLog.add(new StubServer.Balance(m.uid, "1", "奖励"));
            }
            m.money = "500.00";
            m.moneyLog.add(new StubServer.Balance(m.uid, "500", "充值"));
        }
        // Pays a new 60 order from the balance: 500.00 − 60 = 440.00, and a −60 move is logged
        // after the recharge.
        post("payment_order", "token", Global.token, "order_id", addOrder(), "code", "money");

        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        PullToRefreshListView pull = balance.findViewById(R.id.balance_listview);
        ListView list = pull.getRefreshableView();
        // Waits for a first page of 10 moves, newest first, and for the balance text to be filled.
        idleUntil(() -> list.getCount() == 10 && text(balance.getWindow().getDecorView(), R.id.balance_balance).length() > 0);
        assertEquals("440.00", text(balance.getWindow().getDecorView(), R.id.balance_balance));
        View paid = list.getAdapter().getView(0, null, list);
        assertTrue(text(paid, R.id.balance_platform).startsWith("订单支付"));
        assertEquals("-60", text(paid, R.id.balance_record));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(paid, R.id.balance_time));
        View credit = list.getAdapter().getView(1, null, list);
        assertEquals("充值", text(credit, R.id.balance_platform));
        // Credits show a leading plus and debits a minus.
        assertEquals("+500", text(credit, R.id.balance_record));

        // 12 is the whole log: ten rewards, the recharge and the payment, two more than the first
        // page.
        refusedPullUpIsAskedAgain(pull, 12);
    }

    @Test
    public void balanceWithoutLogShowsTheEmptyText() throws Exception {
        login(PHONE);
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        View empty = balance.findViewById(R.id.empty);
        // A new member has no money log, so the empty view is shown instead of the list.
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, balance.findViewById(R.id.balance_listview).getVisibility());
    }

    @Test
    public void clearCacheDeletesTheFilesThenSaysItIsEmpty() throws Exception {
        login(PHONE);
        Context ctx = RuntimeEnvironment.getApplication();
        MainActivity main = mineTab();
        // Waits for the app to load its config and write the service content file, so those cache
        // files exist before the test writes the other two.
        idleUntil(() -> Global.config != null && FilesUtil.isFileExist(ctx, C.filet.file_service_content));
        FilesUtil.writeFiles(ctx, C.filet.file_service_product, "{}", Context.MODE_PRIVATE);
        FilesUtil.writeFiles(ctx, C.filet.file_wash_goods, "{}", Context.MODE_PRIVATE);
        ListView rows = main.findViewById(R.id.mine_listview);
        // Row 4 of the Mine list is the cache-clearing entry; the clicks below pass 4 as both
        // position and id.
        assertEquals("清除缓存", rows.getAdapter().getItem(4));

        rows.performItemClick(null, 4, 4);
        // The toast is read right after the click, without waiting.
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        for (String f : new String[] { C.filet.file_app_config, C.filet.file_service_product,
                C.filet.file_service_content, C.filet.file_wash_goods }) {
            assertFalse(f, FilesUtil.isFileExist(ctx, f));
        }
        // With all four files gone, a second click reports that the cache is already empty.
        rows.performItemClick(null, 4, 4);
        assertEquals("缓存已经清空了！！", ShadowToast.getTextOfLatestToast());
    }
}
