/*
 * Walks the booking flows end to end against the stub server: an hourly service from the home tab
 * through aunt, time and address choices to a stored order, the more-services list, the address
 * book, the time dialog's slots and a priced laundry order. The static helpers run shared steps:
 * started polls for the next started intent, child lets the main looper run before it reads a
 * laid-out row, chooseTime picks a day and a slot in the time dialog, and chooseAddress takes the
 * first entry of the address book. Choices pass between screens through Global fields, so a
 * booking screen is paused and resumed before its rows are checked, and the server's data is read
 * under its lock.
 */
package com.obrovio.housekeeping.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovio.housekeeping.AppTest;
import com.obrovio.housekeeping.MainActivity;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.activity.AddAddressActivity;
import com.obrovio.housekeeping.activity.ChooseAuntActivity;
import com.obrovio.housekeeping.activity.LocationActivity;
import com.obrovio.housekeeping.activity.LocationMapActivity;
import com.obrovio.housekeeping.activity.MoreServiceActivity;
import com.obrovio.housekeeping.activity.OrderDetailsActivity;
import com.obrovio.housekeeping.activity.ServiceActivity;
import com.obrovio.housekeeping.activity.ServiceDetailActivity;
import com.obrovio.housekeeping.activity.WashActivity;
import com.obrovio.housekeeping.model.Service;
import com.obrovio.housekeeping.stub.StubServer;
import com.obrovio.housekeeping.util.Global;
import com.obrovio.housekeeping.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class BookingTest extends AppTest {

    /**
     * Runs the tasks queued on the main looper, so list children are laid out and posted work is
     * done before views are read.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the activity started, once it has. */
    static Intent started(Activity a) {
        // A one-element array lets the lambda keep the intent it took; getNextStartedActivity
        // hands each intent out once, so a second call would not return it again.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * pos counts laid-out child views, not adapter positions; the looper is idled first so the
     * children exist.
     */
    static View child(ListView list, int pos, int id) {
        idle();
        return list.getChildAt(pos).findViewById(id);
    }

    static TextView text(View v) {
        return (TextView) v;
    }

    /** Opens the time dialog from a booking row, picks slot (HH:mm index) on day and confirms. */
    static void chooseTime(View timeRow, int dayId, int slot) {
        timeRow.performClick();
        // The dialog the row's click just opened. A day has to be picked and the looper idled
        // before the slot grid has children to tap.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(dayId).performClick();
        idle();
        ((GridView) d.findViewById(R.id.time_gridview)).getChildAt(slot).findViewById(R.id.selete_data).performClick();
        d.findViewById(R.id.time_confirm).performClick();
    }

    /** Opens the address book from a booking row and taps its first address. */
    static void chooseAddress(Activity booking, View addressRow) {
        addressRow.performClick();
        // The address book is built from the intent the booking screen started; opened that way, a
        // tap on an address finishes it, as checked below, whereas one opened from the Mine tab or
        // with no intent stays open.
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, started(booking)).setup().get();
        ListView addresses = location.findViewById(R.id.location_listview);
        idleUntil(() -> addresses.getChildCount() > 0);
        addresses.performItemClick(addresses.getChildAt(0), 0, 0);
        assertTrue(location.isFinishing());
    }

    void addAddress(String addr) throws Exception {
        // Stores an address for the logged-in member directly through the server API, so the
        // booking tests have one to pick.
        post("add_addr", "token", Global.token, "contact", "李四", "mobile", Global.member.mobile, "addr", addr);
    }

    MainActivity home() {
        // Returns the main screen once the home tab's clean label has text, which is the condition
        // the booking tests start from.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView clean = main.findViewById(R.id.tv_home_clean);
        idleUntil(() -> clean.getText().length() > 0);
        return main;
    }

    @Test
    public void aServiceFromTheHomeTabBecomesAnOrder() throws Exception {
        login("13900000001");
        addAddress("人民路1号");
        MainActivity main = home();
        main.findViewById(R.id.home_clean).performClick();
        ActivityController<ServiceActivity> c = Robolectric.buildActivity(ServiceActivity.class, started(main)).setup();
        ServiceActivity s = c.get();
        TextView number = s.findViewById(R.id.service_number), total = s.findViewById(R.id.service_total);
        idleUntil(() -> total.getText().length() > 0);
        // ¥60 is the starting two hours. Sub at two hours is refused with a toast and leaves 2;
        // one add makes three hours at ¥90, so ¥30 an hour.
        assertEquals("¥60", total.getText().toString());
        s.findViewById(R.id.service_sub).performClick();
        assertEquals("起步最低为2小时", ShadowToast.getTextOfLatestToast());
        assertEquals("2", number.getText().toString());
        s.findViewById(R.id.service_add).performClick();
        assertEquals("¥90", total.getText().toString());
        s.findViewById(R.id.service_Ll).performClick();
        assertEquals(ServiceDetailActivity.class.getName(), started(s).getComponent().getClassName());

        ListView rows = s.findViewById(R.id.service_listview);
        // Row 0 of the booking rows is the aunt, row 1 the time and row 2 the address.
        child(rows, 0, R.id.common_txt).performClick();
        ActivityController<ChooseAuntActivity> cc = Robolectric.buildActivity(ChooseAuntActivity.class, started(s)).setup();
        ListView aunts = ((PullToRefreshListView) cc.get().findViewById(R.id.aunt_listview)).getRefreshableView();
        idleUntil(() -> aunts.getChildCount() > 0);
        // back on it from another screen: loaded again, not added to
        int shown = aunts.getCount();
        // The adapter is kept to tell a reload from the old list: after pause and resume, a new
        // adapter must appear holding the same count, so the list was loaded again and not
        // appended to.
        Object first = aunts.getAdapter();
        cc.pause().resume();
        idleUntil(() -> aunts.getAdapter() != first && aunts.getChildCount() > 0);
        assertEquals(shown, aunts.getCount());
        assertEquals("王秀英", text(aunts.getChildAt(0).findViewById(R.id.find_aunt_name)).getText().toString());
        aunts.getChildAt(0).findViewById(R.id.find_button).performClick();
        // Resuming the booking screen redraws its rows with the aunt chosen on the other screen.
        c.pause().resume();
        assertEquals("王秀英", text(child(rows, 0, R.id.common_txt)).getText().toString());
        s.findViewById(R.id.service_commitbtn).performClick();
        // Commit checks the time before the address, so with only an aunt chosen the time toast
        // shows.
        assertEquals("请选择服务时间", ShadowToast.getTextOfLatestToast());

        chooseTime(child(rows, 1, R.id.common_txt), R.id.time_day1, 2);
        // Global.selectedTime holds the chosen slot as text; it is kept to compare with the stored
        // order's service time below.
        String time = Global.selectedTime;
        assertEquals(time, text(child(rows, 1, R.id.common_txt)).getText().toString());
        s.findViewById(R.id.service_commitbtn).performClick();
        assertEquals("请选择服务地址和电话", ShadowToast.getTextOfLatestToast());

        chooseAddress(s, child(rows, 2, R.id.common_txt));
        c.pause().resume();
        assertEquals("人民路1号", text(child(rows, 2, R.id.common_txt)).getText().toString());
        ((EditText) s.findViewById(R.id.service_write_edit)).setText("带上工具");
        s.findViewById(R.id.service_commitbtn).performClick();
        Intent detail = started(s);
        assertEquals(OrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The server's members are read under its monitor.
        synchronized (server) {
            StubServer.Order o = server.memberByMobile("13900000001").orders.get(0);
            assertEquals(o.order_id, detail.getStringExtra("id"));
            // 90.00 is the three hours at ¥30 each; aunt_id "1" is the aunt chosen, and the
            // service time, converted back with the same pattern, equals the slot text.
            assertEquals("90.00", o.all_price);
            assertEquals("1", o.aunt_id);
            assertEquals("人民路1号", o.service_addr);
            assertEquals(time, Utils.convertDate(o.service_time, "yyyy-MM-dd HH:mm"));
        }

        // Leaving the order details lands on the order tab, which shows the new order.
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, detail).setup().get();
        details.findViewById(R.id.title_back).performClick();
        MainActivity landed = Robolectric.buildActivity(MainActivity.class, started(details)).setup().get();
        // Item 1 of the main pager is the order tab, and its first page must list exactly the one
        // new order.
        assertEquals(1, landed.viewPager.getCurrentItem());
        ListView orders = ((PullToRefreshListView) landed.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.order_viewpager + ":0").getView()
                .findViewById(R.id.tocomplete_listview)).getRefreshableView();
        idleUntil(() -> orders.getCount() == 1);

        // The address book opened from the Mine tab is no booking's: it stays open on a tap.
        landed.findViewById(R.id.mine_page).performClick();
        ((ListView) landed.findViewById(R.id.mine_listview)).performItemClick(null, 1, 1);
        LocationActivity book = Robolectric.buildActivity(LocationActivity.class, started(landed)).setup().get();
        ListView addresses = book.findViewById(R.id.location_listview);
        idleUntil(() -> addresses.getChildCount() > 0);
        addresses.performItemClick(addresses.getChildAt(0), 0, 0);
        assertFalse(book.isFinishing());

        // A second booking, with no aunt and no time chosen, keeps nothing of the first.
        TextView clean = landed.findViewById(R.id.tv_home_clean);
        idleUntil(() -> clean.getText().length() > 0);
        landed.findViewById(R.id.home_clean).performClick();
        ActivityController<ServiceActivity> c2 = Robolectric.buildActivity(ServiceActivity.class, started(landed)).setup();
        ServiceActivity s2 = c2.get();
        ListView rows2 = s2.findViewById(R.id.service_listview);
        // The address row shows its prompt again, so the first booking's address was not carried
        // over.
        assertEquals("选择服务地址和电话", text(child(rows2, 2, R.id.common_txt)).getText().toString());
        child(rows2, 1, R.id.common_txt).performClick();
        Dialog none = ShadowDialog.getLatestDialog();
        none.findViewById(R.id.time_confirm).performClick();
        // Confirming with no slot picked leaves the dialog open.
        assertTrue(none.isShowing());
        none.dismiss();
        chooseAddress(s2, child(rows2, 2, R.id.common_txt));
        c2.pause().resume();
        ((EditText) s2.findViewById(R.id.service_write_edit)).setText("带上工具");
        s2.findViewById(R.id.service_commitbtn).performClick();
        assertEquals("请选择服务时间", ShadowToast.getTextOfLatestToast());
        chooseTime(child(rows2, 1, R.id.common_txt), R.id.time_day2, 3);
        s2.findViewById(R.id.service_commitbtn).performClick();
        started(s2);
        synchronized (server) {
            // With no aunt chosen, the second order is stored with aunt_id "0".
            assertEquals("0", server.memberByMobile("13900000001").orders.get(1).aunt_id);
        }
    }

    @Test
    public void moreServicesListCategoriesAndOpenTheirServices() {
        MainActivity main = home();
        GridView grid = main.findViewById(R.id.home_gridview);
        idle();
        // Position 8 of the home grid opens the more-services screen.
        grid.performItemClick(grid.getChildAt(8), 8, 8);
        MoreServiceActivity more = Robolectric.buildActivity(MoreServiceActivity.class, started(main)).setup().get();
        ListView cates = more.findViewById(R.id.more_listview);
        idleUntil(() -> cates.getChildCount() > 1);
        // Three categories; category 1 holds three services, and service 2 in it carries
        // product_id "7" and its Service model as the data extra.
        assertEquals(3, cates.getAdapter().getCount());
        assertEquals("家电清洗", text(child(cates, 1, R.id.more_title_text)).getText().toString());
        GridView services = (GridView) child(cates, 1, R.id.more_gridview);
        assertEquals(3, services.getChildCount());
        services.performItemClick(services.getChildAt(2), 2, 2);
        Intent i = started(more);
        assertEquals("7", i.getStringExtra("product_id"));
        assertEquals("冰箱清洗", ((Service) i.getSerializableExtra("data")).name);
        ServiceActivity s = Robolectric.buildActivity(ServiceActivity.class, i).setup().get();
        TextView total = s.findViewById(R.id.service_total);
        idleUntil(() -> total.getText().length() > 0);
        // That service opens with a starting total of ¥100.
        assertEquals("¥100", total.getText().toString());
    }

    @Test
    public void theAddressBookAddsMakesDefaultAndDeletes() throws Exception {
        login("13900000002");
        addAddress("解放路2号");
        ActivityController<LocationActivity> lc = Robolectric.buildActivity(LocationActivity.class).setup();
        LocationActivity list = lc.get();
        ListView rows = list.findViewById(R.id.location_listview);
        idleUntil(() -> rows.getChildCount() == 1);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertFalse(list.isFinishing()); // not opened from a booking: nothing is chosen
        assertNull(Global.selectedAddress);

        list.findViewById(R.id.location_addbtn).performClick();
        ActivityController<AddAddressActivity> ac = Robolectric.buildActivity(AddAddressActivity.class, started(list)).setup();
        AddAddressActivity add = ac.get();
        add.findViewById(R.id.address_addbtn).performClick();
        // Adding with no map point is refused before any other field is checked.
        assertEquals("地图选点为空!", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.add_edit_map).performClick();
        LocationMapActivity map = Robolectric.buildActivity(LocationMapActivity.class, started(add)).setup().get();
        ((EditText) map.findViewById(R.id.map_edit)).setText("人民路");
        map.findViewById(R.id.map_confirm).performClick();
        assertTrue(map.isFinishing());
        // The map screen finishes with the typed place, and resuming the add screen shows it in
        // the map field.
        ac.pause().resume();
        assertEquals("人民路", ((EditText) add.findViewById(R.id.add_edit_map)).getText().toString());
        ((EditText) add.findViewById(R.id.add_edit_ren)).setText("李四");
        ((EditText) add.findViewById(R.id.add_edit_area)).setText("阳光小区");
        ((EditText) add.findViewById(R.id.add_edit_floor)).setText("3号楼101");
        add.findViewById(R.id.address_addbtn).performClick();
        // Saving finishes the add screen; resuming the list reloads it to two rows and leaves
        // Global.ADDRESS_REFRESH false.
        idleUntil(add::isFinishing);
        lc.pause().resume();
        idleUntil(() -> rows.getChildCount() == 2);
        assertFalse(Global.ADDRESS_REFRESH);
        // The new row's address joins map point, area and floor with no separators between them.
        assertEquals("人民路阳光小区3号楼101", text(child(rows, 1, R.id.address_location)).getText().toString());
        assertEquals("设为默认", text(child(rows, 1, R.id.address_defult)).getText().toString());

        // Confirming the default dialog starts a new address book instead of updating this one; in
        // the new one row 1 is marked default and row 0 is offered as a new default.
        child(rows, 1, R.id.address_defult).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        LocationActivity again = Robolectric.buildActivity(LocationActivity.class, started(list)).setup().get();
        assertEquals("默认地址设置成功", ShadowToast.getTextOfLatestToast());
        ListView rows2 = again.findViewById(R.id.location_listview);
        idleUntil(() -> rows2.getChildCount() == 2);
        assertEquals("默认地址", text(child(rows2, 1, R.id.address_defult)).getText().toString());
        assertEquals("设为默认", text(child(rows2, 0, R.id.address_defult)).getText().toString());

        // Deleting row 0, the address added through the API, leaves the new one as the only
        // address; started waits for the screen the deletion starts before the server is read.
        child(rows2, 0, R.id.address_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        started(again);
        synchronized (server) {
            assertEquals(1, server.memberByMobile("13900000002").addresses.size());
            assertEquals("人民路阳光小区3号楼101", server.memberByMobile("13900000002").addresses.get(0).addr);
        }
    }

    @Test
    public void pastSlotsTodayAreFullAndALaterSlotGivesItsDate() throws Exception {
        // A zone in which it is now about 13:30, so that 08:00 to 13:00 are past today.
        long now = System.currentTimeMillis();
        // now / 60000 % 1440 is the minutes since midnight UTC, and the offset brings local time
        // to 810 minutes, 13:30. For example at 10:00 UTC, minute 600, the offset is 210 minutes;
        // it ranges from -629 to 810 minutes.
        int offset = 13 * 60 + 30 - (int) (now / 60000 % 1440);
        TimeZone zone = TimeZone.getDefault();
        // SimpleTimeZone takes its offset in milliseconds; the default zone is restored in finally
        // so later tests keep theirs.
        TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "booking"));
        try {
            WashActivity w = Robolectric.buildActivity(WashActivity.class).setup().get();
            ListView rows = w.findViewById(R.id.wash_listview);
            View timeRow = child(rows, 0, R.id.common_txt);
            timeRow.performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            // Confirming with no slot chosen is refused.
            d.findViewById(R.id.time_confirm).performClick();
            assertEquals("请选择服务时间", ShadowToast.getTextOfLatestToast());
            GridView slots = d.findViewById(R.id.time_gridview);
            idle();
            for (int i = 0; i < slots.getChildCount(); i++) {
                TextView slot = slots.getChildAt(i).findViewById(R.id.selete_data);
                // Twelve slots; the first six, indices 0 to 5, are past, so they are disabled and
                // end with (满), while the other six are open.
                assertEquals(12, slots.getChildCount());
                assertEquals(slot.getText().toString(), i > 5, slot.isEnabled());
                assertEquals(i <= 5, slot.getText().toString().endsWith("(满)"));
            }
            // a gray slot's view, bound again to the chosen slot, shows it chosen (white on green)
            slots.getChildAt(7).findViewById(R.id.selete_data).performClick();
            idle();
            TextView chosen = slots.getAdapter().getView(7, slots.getChildAt(0), slots).findViewById(R.id.selete_data);
            assertEquals(w.getResources().getColor(R.color.white), chosen.getCurrentTextColor());
            d.dismiss();
            chooseTime(timeRow, R.id.time_day3, 2);
            // Slot 2 on the third day is 10:00, two hourly steps after 08:00. The date is three
            // days from now, formatted in the test's zone because the format is built after
            // setDefault, and Global.timeStamp must equal that text converted back.
            String day = new SimpleDateFormat("yyyy-MM-dd").format(now + 3 * 24 * 3600 * 1000L);
            assertEquals(day + " 10:00", text(child(rows, 0, R.id.common_txt)).getText().toString());
            assertEquals(Utils.convertTime(day + " 10:00", "yyyy-MM-dd HH:mm"), Global.timeStamp);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aLaundryOrderIsPricedFromItsCounts() throws Exception {
        login("13900000003");
        addAddress("解放路2号");
        ActivityController<WashActivity> c = Robolectric.buildActivity(WashActivity.class).setup();
        WashActivity w = c.get();
        ListView goods = w.findViewById(R.id.wash_goods_listview);
        // The laundry screen lists six items.
        idleUntil(() -> goods.getChildCount() == 6);
        w.findViewById(R.id.wash_commitbtn).performClick();
        assertEquals("请选择洗衣物品", ShadowToast.getTextOfLatestToast());
        child(goods, 0, R.id.wash_goods_add).performClick(); // 衬衫 10
        child(goods, 0, R.id.wash_goods_add).performClick();
        child(goods, 2, R.id.wash_goods_add).performClick(); // 外套 25
        child(goods, 1, R.id.wash_goods_sub).performClick(); // 西裤 stays at 0
        assertEquals("0", text(child(goods, 1, R.id.wash_goods_number)).getText().toString());
        assertEquals("2", text(child(goods, 0, R.id.wash_goods_number)).getText().toString());
        // Two shirts at 10 and one coat at 25 make 45, and Global.number counts the three pieces.
        assertEquals("¥45", text(w.findViewById(R.id.wash_total)).getText().toString());
        assertEquals(3, Global.number);
        assertEquals(45, Global.totalprice);

        ListView rows = w.findViewById(R.id.wash_listview);
        // Row 0 of the laundry rows is the time, row 1 the address.
        chooseTime(child(rows, 0, R.id.common_txt), R.id.time_day1, 0);
        w.findViewById(R.id.wash_commitbtn).performClick();
        assertEquals("请选择服务地址和电话", ShadowToast.getTextOfLatestToast());
        chooseAddress(w, child(rows, 1, R.id.common_txt));
        c.pause().resume();
        w.findViewById(R.id.wash_commitbtn).performClick();
        Intent detail = started(w);
        assertEquals(OrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(Global.isChange); // the order tab opens once the details close
        synchronized (server) {
            StubServer.Order o = server.memberByMobile("13900000003").orders.get(0);
            assertEquals(o.order_id, detail.getStringExtra("id"));
            assertEquals("45.00", o.all_price);
            assertEquals("解放路2号", o.service_addr);
            // Only items with a count are stored, so the trousers left at 0 are not among the two
            // goods.
            assertEquals(2, o.goods.size());
            assertEquals("衬衫", o.goods.get(0).name);
            assertEquals("2", o.goods.get(0).num);
            assertEquals("1", o.goods.get(1).num);
            server.seed.products.get(11).goods.get(0).name = "新衬衫";
        }
        // The items come from the cache now: the server's change is not seen.
        WashActivity again = Robolectric.buildActivity(WashActivity.class).setup().get();
        ListView cached = again.findViewById(R.id.wash_goods_listview);
        assertEquals("衬衫", text(child(cached, 0, R.id.wash_goods_name)).getText().toString());
    }
}
