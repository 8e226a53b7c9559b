/*
 * Checks the order details screen and the complaint screen. Each test logs in as MOBILE and books
 * orders for two of product 1, 60 in all. It opens OrderDetailsActivity with the order_id in the
 * "id" extra, then compares the four info rows, the goods, aunt and log lists, and the server's
 * stored order. Payment is tried from the balance, Alipay and WeChat, and of these only the
 * balance path marks the order paid. List rows are read by building row views through the adapter,
 * and results that arrive later are awaited with idleUntil.
 */
package com.obrovio.housekeeping.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrovio.housekeeping.AppTest;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.activity.ComplaintActivity;
import com.obrovio.housekeeping.activity.OrderDetailsActivity;
import com.obrovio.housekeeping.model.VerifyInfo;
import com.obrovio.housekeeping.stub.StubServer;
import com.obrovio.housekeeping.util.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class OrderDetailsTest extends AppTest {

    private static final String MOBILE = "13800000001";

    /**
     * Books two of product 1 with a fixed address and demand for the given aunt id ("0" leaves the
     * aunt list empty) and returns the new order_id.
     */
    private String order(String auntId) throws Exception {
        return new Gson().fromJson(post("add_order", "token", Global.token, "product_id", "1",
                "service_time", "1700000000", "service_addr", "幸福路1号", "service_demand", "带拖把",
                "num", "2", "aunt_id", auntId), VerifyInfo.class).order_id;
    }

    /**
     * Finds the server's copy of an order among MOBILE's orders; returns null when no order has
     * that id.
     */
    private StubServer.Order stored(String id) {
        for (StubServer.Order o : server.memberByMobile(MOBILE).orders) {
            if (o.order_id.equals(id)) return o;
        }
        return null;
    }

    /**
     * Waits until the info list has its four rows, which is taken as the sign the order has
     * loaded.
     */
    private static OrderDetailsActivity open(String id) {
        Intent intent = new Intent().putExtra("id", id);
        OrderDetailsActivity a = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        ListView info = a.findViewById(R.id.order_details_info);
        idleUntil(() -> info.getCount() == 4);
        return a;
    }

    /**
     * Builds the row view afresh from the adapter instead of reading a laid-out child, so rows
     * past the screen can be read too.
     */
    private static String text(View parent, int list, int row, int id) {
        ListView lv = parent.findViewById(list);
        return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
    }

    private static int count(OrderDetailsActivity a, int list) {
        return ((ListView) a.findViewById(list)).getCount();
    }

    /**
     * For results that are shown only after a request comes back.
     */
    private static void waitToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsInfoGoodsAuntAndLogs() throws Exception {
        login(MOBILE);
        String id = order("1");
        OrderDetailsActivity a = open(id);
        View root = a.getWindow().getDecorView();
        // Row 0 holds the id and the total: two items, 60.00 in all.
        assertEquals("订单ID: " + id, text(root, R.id.order_details_info, 0, R.id.titles));
        assertEquals("¥60.00", text(root, R.id.order_details_info, 0, R.id.prices));
        assertEquals("幸福路1号", text(root, R.id.order_details_info, 1, R.id.titles));
        // Row 2 is left unchecked; row 3 shows the demand after a label.
        assertEquals("服务要求: 带拖把", text(root, R.id.order_details_info, 3, R.id.titles));
        assertEquals("居家保洁", text(root, R.id.order_details_goods, 0, R.id.titles));
        assertEquals("x2", text(root, R.id.order_details_goods, 0, R.id.numbers));
        assertEquals("联系人: 王秀英", text(root, R.id.order_details_aunt, 0, R.id.titles));
        assertEquals("联系电话: 13900000001", text(root, R.id.order_details_aunt, 1, R.id.titles));
        // A new order has a single log line, for its submission.
        assertEquals(1, count(a, R.id.order_details_logs));
        assertTrue(text(root, R.id.order_details_logs, 0, R.id.titles).endsWith("订单提交成功，等待安排服务人员"));
        // The pay bar shows while the order is unpaid.
        assertEquals(View.VISIBLE, a.findViewById(R.id.order_details_pay).getVisibility());

        // Aunt "0" gives an order with no aunt rows.
        assertEquals(0, count(open(order("0")), R.id.order_details_aunt));
    }

    @Test
    public void paysFromTheBalanceAndRefusesWhenShort() throws Exception {
        login(MOBILE);
        StubServer.Member m = server.memberByMobile(MOBILE);
        synchronized (server) {
            m.money = "100.00";
        }
        // Both orders cost 60 against a balance of 100.
        String first = order("1"), second = order("1");
        OrderDetailsActivity a = open(first);
        a.findViewById(R.id.order_details_money).performClick();
        // The pay bar hides once payment succeeds.
        idleUntil(() -> a.findViewById(R.id.order_details_pay).getVisibility() == View.GONE);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // 100.00 − 60 = 40.00, with pay_status "1" and a −60 move logged.
        assertEquals("40.00", m.money);
        assertEquals("1", stored(first).pay_status);
        assertEquals("-60", m.moneyLog.get(m.moneyLog.size() - 1).money);
        // Payment adds a second log line.
        assertEquals(2, count(a, R.id.order_details_logs));

        OrderDetailsActivity b = open(second);
        b.findViewById(R.id.order_details_money).performClick();
        // 40.00 is short of 60, so the second payment is refused and the balance, status and pay
        // bar stay as they were.
        waitToast("余额不足");
        assertEquals("40.00", m.money);
        assertEquals("0", stored(second).pay_status);
        assertEquals(View.VISIBLE, b.findViewById(R.id.order_details_pay).getVisibility());
    }

    @Test
    public void alipayAndWechatLeaveTheOrderUnpaid() throws Exception {
        login(MOBILE);
        String id = order("1");
        OrderDetailsActivity a = open(id);
        a.findViewById(R.id.order_details_alipay).performClick();
        // PayTask.pay answers resultStatus 6001, never 9000, so the screen reports failure and the
        // order stays unpaid.
        waitToast("支付失败");
        assertEquals("0", stored(id).pay_status);

        // WeChat reports "done" at once: the order is reloaded (a line logged meanwhile, in the
        // afternoon, shows up with its 24-hour time) and is still offered for payment.
        Calendar afternoon = Calendar.getInstance();
        afternoon.set(Calendar.HOUR_OF_DAY, 15);
        afternoon.set(Calendar.MINUTE, 30);
        synchronized (server) {
            StubServer.Goods log = new StubServer.Goods();
            // The dateline is in seconds: milliseconds divided by 1000.
            log.dateline = String.valueOf(afternoon.getTimeInMillis() / 1000);
            log.tips = "已安排阿姨";
            stored(id).logs.add(log);
        }
        a.findViewById(R.id.order_details_wechat).performClick();
        // The second log line appearing is the sign the order was reloaded.
        idleUntil(() -> count(a, R.id.order_details_logs) == 2);
        // The expected line is the date as MM-dd, the time, a dash and the tips.
        assertEquals(new SimpleDateFormat("MM-dd").format(afternoon.getTime()) + " 15:30 - 已安排阿姨",
                text(a.getWindow().getDecorView(), R.id.order_details_logs, 1, R.id.titles));
        assertEquals("0", stored(id).pay_status);
        assertEquals(View.VISIBLE, a.findViewById(R.id.order_details_pay).getVisibility());
    }

    @Test
    public void complaintNeedsATitleThenIsStored() throws Exception {
        login(MOBILE);
        String id = order("1");
        OrderDetailsActivity a = open(id);
        a.findViewById(R.id.order_details_complaint).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ComplaintActivity.class.getName(), next.getComponent().getClassName());

        // Built from the Intent the details screen started, so the complaint carries that order
        // and its aunt.
        ComplaintActivity c = Robolectric.buildActivity(ComplaintActivity.class, next).setup().get();
        ((EditText) c.findViewById(R.id.complain_edit)).setText("迟到一小时");
        c.findViewById(R.id.complain_complainbtn).performClick();
        // An empty title is refused at once: the toast is read without waiting, and the count
        // below shows nothing was stored.
        assertEquals("标题为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.complain_title)).setText("迟到");
        c.findViewById(R.id.complain_complainbtn).performClick();
        waitToast("投诉成功!");
        StubServer.Complaint stored = stored(id).complaints.get(0);
        assertEquals("迟到", stored.title);
        // The complaint is filed against the order's aunt, "1".
        assertEquals("1", stored.aunt_id);
        assertEquals(1, stored(id).complaints.size());
    }
}
