/*
 * Checks the recharge screen. It must list four tiers from the stub server and ask for a tier
 * before paying. Any row view bound to the chosen tier must show it checked. A failed Alipay
 * payment must leave the member's balance and money log untouched.
 */
package com.obrovio.housekeeping.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrovio.housekeeping.AppTest;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.activity.RechargeActivity;
import com.obrovio.housekeeping.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RechargeTest extends AppTest {

    @Test
    public void listsTiersNeedsOneAndCreditsNothingWhileUnpaid() throws Exception {
        login("13800000001");
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ListView tiers = a.findViewById(R.id.recharge_listview);
        // Four tiers; row 3 reads 充500元 送40.
        idleUntil(() -> tiers.getCount() == 4);
        assertEquals("充500元 送40",
                ((TextView) tiers.getAdapter().getView(3, null, tiers).findViewById(R.id.recharge_txt)).getText());

        a.findViewById(R.id.recharge_alipay).performClick();
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        // Clears the recorded toasts so that only later ones count.
        ShadowToast.reset();

        // Chooses tier 1 by clicking the radio in a freshly built view of row 1.
        tiers.getAdapter().getView(1, null, tiers).findViewById(R.id.recharge_radio_btn).performClick();
        // an unchecked row's view, bound again to the chosen tier, shows it checked
        View recycled = tiers.getAdapter().getView(1, tiers.getAdapter().getView(0, null, tiers), tiers);
        assertEquals(R.drawable.icon_radio_checked,
                shadowOf(recycled.findViewById(R.id.recharge_radio_btn).getBackground()).getCreatedFromResId());
        a.findViewById(R.id.recharge_alipay).performClick();
        // PayTask.pay answers status 6001, so the payment fails.
        idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        StubServer.Member m = server.memberByMobile("13800000001");
        // Nothing is credited: the money stays 0.00 and no move is logged.
        assertEquals("0.00", m.money);
        assertTrue(m.moneyLog.isEmpty());
    }
}
