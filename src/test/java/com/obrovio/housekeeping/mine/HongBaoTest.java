/*
 * Checks the red-packet screens against the stub server: exchanging codes through
 * ExChangeActivity, which packets land on the usable and history pages, paging of the usable list,
 * and refusal of spent or unknown codes. page finds a pager page by its FragmentPagerAdapter tag,
 * list unwraps the pull-to-refresh list in it, and title reads a row's title. exchange types a
 * code and taps commit without waiting for the answer, so each test waits on the outcome it
 * expects.
 */
package com.obrovio.housekeeping.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovio.housekeeping.AppTest;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.activity.ExChangeActivity;
import com.obrovio.housekeeping.activity.HongBaoActivity;
import com.obrovio.housekeeping.stub.StubServer;
import com.obrovio.housekeeping.util.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Red packets: exchange, the usable and history pages, refusals. */
public class HongBaoTest extends AppTest {

    /** The page of a two-tab screen, as its FragmentPagerAdapter tags it. */
    static View page(FragmentActivity a, int pager, int position) {
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position).getView();
    }

    static ListView list(View page, int id) {
        return ((PullToRefreshListView) page.findViewById(id)).getRefreshableView();
    }

    static String title(ListView list, int position) {
        return MineTest.text(list.getAdapter().getView(position, null, list), R.id.hongbao_hongbao);
    }

    /**
     * Builds the exchange screen from the given intent, so a test can use the one HongBaoActivity
     * started or a blank one.
     */
    ExChangeActivity exchange(Intent intent, String code) {
        ExChangeActivity ex = Robolectric.buildActivity(ExChangeActivity.class, intent).setup().get();
        ((EditText) ex.findViewById(R.id.exchange_code)).setText(code);
        ex.findViewById(R.id.exchange_commitbtn).performClick();
        return ex;
    }

    @Test
    public void exchangedCodesShowOnTheUsableAndHistoryPages() throws Exception {
        login(MineTest.PHONE);
        HongBaoActivity hb = Robolectric.buildActivity(HongBaoActivity.class).setup().get();
        View usable = page(hb, R.id.tab_viewpager, 0);
        // A member with no packets gets the empty-state view, and its button opens the exchange
        // screen.
        idleUntil(() -> usable.findViewById(R.id.nomsg).getVisibility() == View.VISIBLE);
        assertEquals("暂无红包", MineTest.text(usable, R.id.nomsg_txt));
        usable.findViewById(R.id.nomsg_commitbtn).performClick();
        Intent next = shadowOf(hb).getNextStartedActivity();
        assertEquals(ExChangeActivity.class.getName(), next.getComponent().getClassName());

        ExChangeActivity ex = exchange(next, "NEW10");
        // A successful exchange finishes the exchange screen and shows the success toast.
        idleUntil(ex::isFinishing);
        assertEquals("兑换成功!", ShadowToast.getTextOfLatestToast());
        hb.findViewById(R.id.hongbao_exchange).performClick();
        ExChangeActivity spring = exchange(shadowOf(hb).getNextStartedActivity(), "SPRING5");
        idleUntil(spring::isFinishing);

        // A new activity loads both pages afresh: NEW10's packet is on the usable page and
        // SPRING5's on page 1, the history page; tab_right then switches the pager to that page.
        HongBaoActivity again = Robolectric.buildActivity(HongBaoActivity.class).setup().get();
        ListView ok = list(page(again, R.id.tab_viewpager, 0), R.id.usable_listview);
        ListView old = list(page(again, R.id.tab_viewpager, 1), R.id.usable_listview);
        idleUntil(() -> ok.getCount() == 1 && old.getCount() == 1);
        assertEquals("新用户红包", title(ok, 0));
        assertEquals("春节红包", title(old, 0));
        again.findViewById(R.id.tab_right).performClick();
        assertEquals(1, ((ViewPager) again.findViewById(R.id.tab_viewpager)).getCurrentItem());
    }

    @Test
    public void usablePacketsPageOnPullUp() throws Exception {
        login(MineTest.PHONE);
        StubServer.Member m = server.memberByMobile(MineTest.PHONE);
        synchronized (server) {
            // Eleven unused packets with ids 900 to 910, one more than the ten of a first page.
            for (int i = 0; i < 11; i++) {
                StubServer.HongBao h = new StubServer.HongBao();
                h.hongbao_id = String.valueOf(900 + i);
                h.title = "红包" + i;
                h.need_amount = "50";
                h.is_used = "0";
                h.endline = "4102444800"; // 2100-01-01
                m.hongbaos.add(h);
            }
        }
        HongBaoActivity hb = Robolectric.buildActivity(HongBaoActivity.class).setup().get();
        PullToRefreshListView usable = page(hb, R.id.tab_viewpager, 0).findViewById(R.id.usable_listview);
        idleUntil(() -> usable.getRefreshableView().getCount() == 10);
        // Handed 11, the full count, after the first page of ten has shown.
        refusedPullUpIsAskedAgain(usable, 11);
    }

    @Test
    public void takenOrUnknownCodesAreRefused() throws Exception {
        login(MineTest.PHONE);
        // CLEAN20 is spent directly through the API, so both codes given through the screen are to
        // fail: one already taken, one unknown.
        post("exchange_hongbao", "token", Global.token, "hkey", "CLEAN20");
        for (String code : new String[] { "CLEAN20", "NOPE99" }) {
            ShadowToast.reset();
            ExChangeActivity ex = exchange(new Intent(), code);
            // Toasts are reset each round so the wait ends on this code's own answer; a refused
            // exchange keeps the screen open.
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("兑换码无效或已被使用!", ShadowToast.getTextOfLatestToast());
            assertFalse(ex.isFinishing());
        }
        // The member holds only the packet from the direct exchange.
        assertEquals(1, server.memberByMobile(MineTest.PHONE).hongbaos.size());
    }
}
