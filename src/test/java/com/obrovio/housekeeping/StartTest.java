/*
 * Robolectric tests of MainActivity's first screen, run against the StubServer that AppTest resets
 * before each test. start() builds the activity and waits on the main looper until the config and
 * service answers have landed. The tests then check what was stored in the private files, the grid
 * and its clicks, and the tab bar. Other tests break the network, the server or the answers and
 * check the toast each failure ends in. Server seed data is changed only inside synchronized
 * (server).
 */
package com.obrovio.housekeeping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obrovio.housekeeping.activity.LoginActivity;
import com.obrovio.housekeeping.activity.MoreServiceActivity;
import com.obrovio.housekeeping.activity.ServiceActivity;
import com.obrovio.housekeeping.dialog.ConfirmDialog;
import com.obrovio.housekeeping.stub.StubServer;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.C;
import com.obrovio.housekeeping.util.FilesUtil;
import com.obrovio.housekeeping.util.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, the home tab, the tab bar and the customer-service phone. */
public class StartTest extends AppTest {

    /**
     * setup() runs create, start and resume, so the start requests are already queued when the
     * wait begins.
     */
    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView clean = main.findViewById(R.id.tv_home_clean);
        // Waits for both the config and the service list, since the cleaning tile's text comes
        // from the service answer.
        idleUntil(() -> Global.config != null && clean.getText().length() > 0);
        return main;
    }

    /**
     * Builds a fresh cell with a null convertView, so no recycled view can carry an older title.
     */
    private static String title(ListAdapter adapter, int position, GridView grid) {
        return ((TextView) adapter.getView(position, null, grid).findViewById(R.id.home_title)).getText().toString();
    }

    @Test
    public void configIsFetchedStoredAndComparedOnTheNextStart() throws Exception {
        MainActivity main = start();
        assertEquals("400-800-1234", Global.config.phone);
        // The first fetch wrote the config to its file with cache_time 100.
        assertTrue(FilesUtil.readFiles(main, C.filet.file_app_config).contains("\"cache_time\":\"100\""));
        // A first start with no earlier config leaves IS_CACHE false.
        assertFalse(Global.IS_CACHE);

        // The server reads its seed on its own thread, so the change is made under the server's
        // lock.
        synchronized (server) {
            server.seed.config.put("cache_time", "120");
        }
        // Clearing config makes start() wait for a fresh fetch; the stored 100 against the served
        // 120 then sets IS_CACHE.
        Global.config = null;
        start();
        assertTrue(Global.IS_CACHE);
    }

    @Test
    public void homeTabShowsNineServicesFromTheServerThenFromItsCache() throws Exception {
        MainActivity main = start();
        assertEquals("居家保洁", ((TextView) main.findViewById(R.id.tv_home_clean)).getText().toString());
        GridView grid = main.findViewById(R.id.home_gridview);
        ListAdapter adapter = grid.getAdapter();
        // Nine cells in all; position 8 shows an icon and opens MoreServiceActivity, unlike the
        // others.
        assertEquals(9, adapter.getCount());
        assertEquals("新居开荒", title(adapter, 0, grid));
        assertEquals("月嫂", title(adapter, 7, grid));
        assertNotNull(((ImageView) adapter.getView(8, null, grid).findViewById(R.id.home_icon)).getDrawable());
        assertTrue(FilesUtil.isFileExist(main, C.filet.file_service_content));

        // The cell at position 1 carries product_id "3" in its intent to ServiceActivity.
        grid.performItemClick(adapter.getView(1, null, grid), 1, 1);
        Intent service = shadowOf(main).getNextStartedActivity();
        assertEquals(ServiceActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("3", service.getStringExtra("product_id"));
        grid.performItemClick(adapter.getView(8, null, grid), 8, 8);
        assertEquals(MoreServiceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The next start reads the services from the cached file, not from the server.
        synchronized (server) {
            // A name change on the server must not show after restart, because the services now
            // come from the cached file.
            server.seed.products.get(1).name = "改名";
        }
        Global.config = null;
        main = start();
        grid = main.findViewById(R.id.home_gridview);
        assertEquals("新居开荒", title(grid.getAdapter(), 0, grid));

        // The home view made again reads the cache again: still nine cells.
        FragmentManager fm = main.getSupportFragmentManager();
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and the
        // position, so this is page 0.
        Fragment home = fm.findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        // Detach and attach destroy and rebuild the fragment's view, and
        // executePendingTransactions runs each step at once.
        fm.beginTransaction().detach(home).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(home).commit();
        fm.executePendingTransactions();
        GridView again = home.getView().findViewById(R.id.home_gridview);
        // The rebuilt view gets its adapter only after the cache is read, so the test waits for
        // it.
        idleUntil(() -> again.getAdapter() != null);
        assertEquals(9, again.getAdapter().getCount());
    }

    @Test
    public void orderTabAsksForLoginUntilLoggedIn() throws Exception {
        MainActivity main = start();
        // While logged out, the order tab starts LoginActivity and the pager stays on page 0.
        main.findViewById(R.id.order_page).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, main.viewPager.getCurrentItem());

        // login() sets Global.token and member directly from the server's answers; after that the
        // tab switches to page 1 and starts nothing.
        login("13800000001");
        main.findViewById(R.id.order_page).performClick();
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void customerServicePhoneNeedsTheConfigThenConfirmsTheCall() {
        // With the server down before the start, the config fetch fails and ends in a toast.
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        main.findViewById(R.id.home_top_phone).performClick();
        assertEquals("客服电话获取失败,请稍后重试!", ShadowToast.getTextOfLatestToast());
        // Without a config, tapping the phone shows only the toast and no ConfirmDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        main.findViewById(R.id.home_clean).performClick(); // no services yet: nothing opens
        assertNull(shadowOf(main).getNextStartedActivity());

        // A new server means a new domain, so Api.domain is repointed before the next start.
        server = new StubServer(0);
        server.start();
        Api.domain = server.domain();
        main = start();
        main.findViewById(R.id.home_top_phone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the dialog starts ACTION_CALL with the config's phone number and closes the
        // dialog.
        dialog.findViewById(R.id.dialog_positive).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedRequestsEndInTheirToasts() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes isHasNet false, so sendRequest answers 102 without any
        // request being sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowToast.reset();
        // Every endpoint under pic() answers 404; post returns null, the task ends as 500, and
        // that becomes the server-error toast.
        Api.domain = server.pic(); // no endpoint there: the server answers 404
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("服务器异常，请稍后重试", ShadowToast.getTextOfLatestToast());

        // A service list that isn't one (a picture here) ends in its toast, neither cached nor
        // read back (which would ask for it again).
        ShadowToast.reset();
        // The trailing "?" turns each endpoint name into a query string, so every request gets the
        // picture's bytes back.
        Api.domain = server.pic() + "adv1.png?";
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for four toasts, one each for the config, adverts, services and aunts requests.
        idleUntil(() -> ShadowToast.shownToastCount() == 4); // config, adverts, services, aunts
        assertFalse(FilesUtil.isFileExist(RuntimeEnvironment.getApplication(), C.filet.file_service_content));
    }
}
