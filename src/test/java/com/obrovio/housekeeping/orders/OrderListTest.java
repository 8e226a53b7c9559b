/*
 * Checks MainActivity's two order list pages: open orders on page 0 of the pager and finished ones
 * on page 1. Orders are booked through the stub server, then the activity is built and each page's
 * list is awaited until it holds the expected rows. Pausing and resuming the activity stands for
 * coming back from another screen and must reload the lists from their first page. Tapping a
 * finished order's details button starts OrderDetailsActivity with that order's id.
 */
package com.obrovio.housekeeping.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovio.housekeeping.AppTest;
import com.obrovio.housekeeping.MainActivity;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.activity.OrderDetailsActivity;
import com.obrovio.housekeeping.util.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OrderListTest extends AppTest {

    /**
     * Set by each test right after building the activity; page reads the fragments from it.
     */
    private MainActivity main;

    /**
     * Looks the page's fragment up by the tag android:switcher:<pager id>:<position>; if no
     * fragment has that tag yet, the call throws NullPointerException.
     */
    private PullToRefreshListView page(int position) {
        Fragment f = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.order_viewpager + ":" + position);
        return (PullToRefreshListView) f.getView().findViewById(R.id.tocomplete_listview);
    }

    /**
     * Builds the row view from the adapter so rows beyond the visible ones can be read.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void openAndFinishedPagesPageOnPullUpAndOpenDetails() throws Exception {
        login("13800000001");
        // Twelve orders, at 幸福路0号 through 幸福路11号, all with aunt 1.
        for (int i = 0; i < 12; i++) {
            post("add_order", "token", Global.token, "product_id", "1", "service_time", "1700000000",
                    "service_addr", "幸福路" + i + "号", "service_demand", "", "num", "2", "aunt_id", "1");
        }
        // Status "8" moves the first booked order, 幸福路0号, to the finished page, where it reads
        // 已取消; eleven stay open.
        server.memberByMobile("13800000001").orders.get(0).order_status = "8";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ListView open = page(0).getRefreshableView(), done = page(1).getRefreshableView();
        idleUntil(() -> open.getCount() == 10 && done.getCount() == 1);
        // Open orders are listed newest first, so the first page holds 幸福路11号 down to 幸福路2号.
        assertEquals("幸福路11号", text(open, 0, R.id.order_address));
        assertEquals("已取消", text(done, 0, R.id.order_status));

        refusedPullUpIsAskedAgain(page(0), 11);
        // After the pull-up, row 10 is 幸福路1号, the last open order.
        assertEquals("幸福路1号", text(open, 10, R.id.order_address));

        // back from a details screen: reloaded from the first page, and pull-up still works
        controller.pause().resume();
        idleUntil(() -> open.getCount() == 10);
        pullUp(page(0));
        // The pull-up after the reload brings the eleventh open order back.
        idleUntil(() -> open.getCount() == 11);

        // The cancelled order's id, which the details button must pass on.
        String id = server.memberByMobile("13800000001").orders.get(0).order_id;
        done.getAdapter().getView(0, null, done).findViewById(R.id.order_details).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("id"));
    }

    @Test
    public void noOrdersGivesTheEmptyViewUntilOneIsMade() throws Exception {
        login("13800000001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Each page's empty view sits beside its list, in the list's parent.
        View openEmpty = ((View) page(0).getParent()).findViewById(R.id.nomsg);
        View doneEmpty = ((View) page(1).getParent()).findViewById(R.id.nomsg);
        idleUntil(() -> openEmpty.getVisibility() == View.VISIBLE && doneEmpty.getVisibility() == View.VISIBLE);
        // An empty page hides its list.
        assertEquals(View.GONE, page(1).getVisibility());

        // back from booking one: the list, with it, replaces the empty view
        post("add_order", "token", Global.token, "product_id", "1", "service_time", "1700000000",
                "service_addr", "幸福路1号", "service_demand", "", "num", "2");
        controller.pause().resume();
        // The order booked above arrives on the reload.
        idleUntil(() -> page(0).getRefreshableView().getCount() == 1);
        assertEquals(View.VISIBLE, page(0).getVisibility());
        assertEquals(View.GONE, openEmpty.getVisibility());
    }
}
