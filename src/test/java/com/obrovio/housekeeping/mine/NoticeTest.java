/*
 * Checks the message centre against the stub server. Booking an order and exchanging a hongbao
 * each leave a message on the member's record. NoticeCenterActivity lists unread messages on page
 * 0 of its pager and read ones on page 1. Tapping a row starts the screen that message points to.
 * Pages and lists are found through HongBaoTest's helpers.
 */
package com.obrovio.housekeeping.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovio.housekeeping.AppTest;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.activity.HongBaoActivity;
import com.obrovio.housekeeping.activity.NoticeCenterActivity;
import com.obrovio.housekeeping.activity.OrderDetailsActivity;
import com.obrovio.housekeeping.model.VerifyInfo;
import com.obrovio.housekeeping.stub.StubServer;
import com.obrovio.housekeeping.util.Global;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The message centre: unread and read pages, tapping a message. */
public class NoticeTest extends AppTest {

    /**
     * Builds the row's view, clicks it at that position, then returns the Intent the activity
     * started, or null when none was started.
     */
    static Intent tap(NoticeCenterActivity a, ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void anOpenedOrderMessageMovesToTheReadPage() throws Exception {
        login(MineTest.PHONE);
        String orderId = new Gson().fromJson(post("add_order", "token", Global.token, "product_id", "1",
                "service_time", "1700000000", "service_addr", "1", "service_demand", "", "num", "2"),
                VerifyInfo.class).order_id;
        post("exchange_hongbao", "token", Global.token, "hkey", "NEW10");
        // The order's message is the member's first note, since add_order ran before the exchange.
        StubServer.Note order = server.memberByMobile(MineTest.PHONE).notes.get(0);

        NoticeCenterActivity nc = Robolectric.buildActivity(NoticeCenterActivity.class).setup().get();
        ListView unread = HongBaoTest.list(HongBaoTest.page(nc, R.id.tab_viewpager, 0), R.id.nobrowse_listview);
        // Two unread messages: the order's and the hongbao's.
        idleUntil(() -> unread.getCount() == 2);
        // Newest first, so row 0 is the hongbao message, which opens HongBaoActivity, and row 1 is
        // the order's.
        assertEquals(HongBaoActivity.class.getName(), tap(nc, unread, 0).getComponent().getClassName());
        Intent details = tap(nc, unread, 1);
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The order's message passes its order_id as the "id" extra.
        assertEquals(orderId, details.getStringExtra("id"));
        // Opening the message marks the stored note read, which the second screen depends on.
        idleUntil(() -> order.is_read.equals("1"));

        // A new screen loads both pages again; tab_right turns the pager to the read page.
        NoticeCenterActivity again = Robolectric.buildActivity(NoticeCenterActivity.class).setup().get();
        again.findViewById(R.id.tab_right).performClick();
        ListView read = HongBaoTest.list(HongBaoTest.page(again, R.id.tab_viewpager, 1), R.id.nobrowse_listview);
        // Both tapped messages are now read, and row 1 is still the order's.
        idleUntil(() -> read.getCount() == 2);
        assertEquals(orderId, tap(again, read, 1).getStringExtra("id"));
    }

    @Test
    public void unreadMessagesPageOnPullUp() throws Exception {
        login(MineTest.PHONE);
        for (int i = 0; i < 11; i++) {
            post("add_order", "token", Global.token, "product_id", "1", "service_time", "1700000000",
                    "service_addr", "1", "service_demand", "", "num", "2");
        }
        NoticeCenterActivity nc = Robolectric.buildActivity(NoticeCenterActivity.class).setup().get();
        PullToRefreshListView unread = HongBaoTest.page(nc, R.id.tab_viewpager, 0).findViewById(R.id.nobrowse_listview);
        // Eleven orders leave eleven unread messages, of which the first page shows 10.
        idleUntil(() -> unread.getRefreshableView().getCount() == 10);
        // 11 is the full count the pull-up must reach.
        refusedPullUpIsAskedAgain(unread, 11);
    }
}
