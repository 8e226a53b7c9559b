/*
 * Drives the aunt list on the main screen's aunt tab, its order and category popups, and the aunt
 * details screen against the stub server inherited from AppTest, comparing what the rows show with
 * the server's seed. The static helpers read row texts straight from adapters, turn a filter and a
 * comparator over the seed aunts into the expected first page of names, and open the tab once its
 * first ten rows are shown. Each test builds a fresh activity, reaches a state by clicks and hands
 * the condition it expects to idleUntil before asserting, because the lists fill only after the
 * server answers.
 */
package com.obrovio.housekeeping.aunts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovio.housekeeping.AppTest;
import com.obrovio.housekeeping.MainActivity;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.activity.AuntDetailsActivity;
import com.obrovio.housekeeping.activity.ServiceActivity;
import com.obrovio.housekeeping.model.AuntDetails;
import com.obrovio.housekeeping.model.AuntDetailsInfos;
import com.obrovio.housekeeping.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class AuntsTest extends AppTest {

    /**
     * Reads one text per adapter row by building each row afresh with getView, so rows that are
     * off screen are read too. An id of 0 means the row view is itself the TextView; any other id
     * names a TextView inside the row. A list with no adapter yet gives an empty list instead of
     * failing, so callers can poll it until rows arrive.
     */
    private static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View v = a.getView(i, null, list);
            out.add(((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString());
        }
        return out;
    }

    private static List<String> names(PullToRefreshListView list) {
        return texts(list.getRefreshableView(), R.id.find_aunt_name);
    }

    /**
     * Expected names of a first page: the seed aunts that pass keep, sorted by order and cut to
     * ten. Stream sorting is stable, so a comparator that always returns 0 leaves seed order,
     * which the category test relies on.
     */
    private List<String> seedNames(Predicate<StubServer.Aunt> keep, Comparator<StubServer.Aunt> order) {
        return server.seed.aunts.stream().filter(keep).sorted(order).limit(10)
                .map(a -> a.name).collect(Collectors.toList());
    }

    /**
     * Parses the field as a number and reverses the order, so larger values come first. Comparing
     * the strings instead would put "5" ahead of "30".
     */
    private static Comparator<StubServer.Aunt> most(Function<StubServer.Aunt, String> field) {
        return Comparator.comparingDouble((StubServer.Aunt a) -> Double.parseDouble(field.apply(a))).reversed();
    }

    /**
     * Returns the list only after ten names show, the size of a first page, so every caller starts
     * from a loaded page.
     */
    private static PullToRefreshListView auntTab(MainActivity main) {
        main.findViewById(R.id.aunt_page).performClick();
        PullToRefreshListView list = main.findViewById(R.id.aunt_listview);
        idleUntil(() -> names(list).size() == 10);
        return list;
    }

    /**
     * The popup most recently shown, as the application shadow records it; right after a tap on
     * filter or sort this is the one that tap opened.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void auntListPagesOnPullUpAndSortsByOrdersAndPraise() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshListView list = auntTab(main);
        // The seed has twelve aunts: the first page shows ten of them in seed order, and one
        // pull-up adds the other two.
        List<String> all = server.seed.aunts.stream().map(a -> a.name).collect(Collectors.toList());
        assertEquals(all.subList(0, 10), names(list));
        pullUp(list);
        idleUntil(() -> names(list).size() == 12);
        assertEquals(all, names(list));

        main.findViewById(R.id.filter).performClick();
        popup().getContentView().findViewById(R.id.orderby_order).performClick();
        // After the order popup the list is replaced by the ten aunts with most orders, not
        // appended to.
        List<String> byOrders = seedNames(a -> true, most(a -> a.orders));
        idleUntil(() -> byOrders.equals(names(list)));
        main.findViewById(R.id.filter).performClick(); // the first tap after a popup only resets the icons
        main.findViewById(R.id.filter).performClick();
        popup().getContentView().findViewById(R.id.orderby_goodevaluate).performClick();
        List<String> byPraise = seedNames(a -> true, most(a -> a.praise_num));
        idleUntil(() -> byPraise.equals(names(list)));
        // a pull-up goes on in that order, from its first page
        pullUp(list);
        // After the pull-up, all twelve names must equal the whole seed sorted by praise, so the
        // second page continues the first with no repeats or gaps.
        List<String> allByPraise = server.seed.aunts.stream().sorted(most(a -> a.praise_num))
                .map(a -> a.name).collect(Collectors.toList());
        idleUntil(() -> allByPraise.equals(names(list)));
    }

    @Test
    public void categoryPopupListsOnlyAuntsServingTheChosenProduct() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshListView list = auntTab(main);
        ListView rows = list.getRefreshableView();
        // Row 4's view is taken before the popup opens; its button is expected to start the
        // details with id "5".
        View shown = rows.getAdapter().getView(4, null, rows);
        // Closed without a pick, the popup leaves the aunts shown: a tap still opens one.
        main.findViewById(R.id.sort).performClick();
        // The popup's category list gets an adapter only once the categories have loaded, so the
        // dismissal comes after that.
        idleUntil(() -> ((ListView) popup().getContentView().findViewById(R.id.server_cate)).getAdapter() != null);
        popup().dismiss();
        shown.findViewById(R.id.find_button).performClick();
        assertEquals("5", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
        main.findViewById(R.id.sort).performClick(); // the first tap after a popup only resets the icons
        main.findViewById(R.id.sort).performClick();
        PopupWindow popup = popup();
        ListView cates = popup.getContentView().findViewById(R.id.server_cate);
        ListView products = popup.getContentView().findViewById(R.id.server_items);
        idleUntil(() -> cates.getAdapter() != null);
        assertEquals(Arrays.asList("日常保洁", "家电清洗", "家庭护理"), texts(cates, 0));
        assertEquals(Arrays.asList("居家保洁", "新居开荒", "擦玻璃", "厨房保洁"), texts(products, 0));
        // Clicking position 1 of the categories swaps the product list to the second category's
        // products.
        cates.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("空调清洗", "油烟机清洗", "冰箱清洗"), texts(products, 0));
        // Picking the first product of the second category closes the popup and filters the list;
        // the seed aunts serving product "5" are these three, kept in seed order.
        products.performItemClick(null, 0, 0);
        assertFalse(popup.isShowing());
        List<String> serving = seedNames(a -> a.products.contains("5"), (a, b) -> 0);
        assertEquals(Arrays.asList("张凤霞", "杨红梅", "孙小燕"), serving);
        idleUntil(() -> serving.equals(names(list)));
        // a pull-up asks for that product's next page, which is empty: nothing else is added
        ShadowToast.reset();
        pullUp(list);
        // The toasts were reset before the pull-up, so a non-null latest toast marks the answer to
        // it; the names are then checked to be unchanged.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(serving, names(list));
    }

    @Test
    public void unknownAuntEndsInTheRefusalToasts() {
        // An id the stub server has no aunt for; the details screen sends its requests for it
        // during setup.
        Intent open = new Intent().putExtra("id", "99");
        Robolectric.buildActivity(AuntDetailsActivity.class, open).setup();
        // the header, the services page, the evaluation tabs and the four evaluation pages
        idleUntil(() -> ShadowToast.shownToastCount() == 7);
        // Among the seven toasts, the generic responese_exception text is not shown, while the one
        // carrying error number 2 is.
        assertFalse(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.responese_exception)));
        assertTrue(ShadowToast.showedToast("请求响应失败，错误号2"));
    }

    @Test
    public void auntDetailsShowHeaderServicesAndEvaluationPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshListView list = auntTab(main);
        ListView rows = list.getRefreshableView();
        // Row 4 opens the details screen with id "5", the intent the category test also checks.
        rows.getAdapter().getView(4, null, rows).findViewById(R.id.find_button).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        AuntDetailsActivity details = Robolectric.buildActivity(AuntDetailsActivity.class, open).setup().get();
        TextView name = details.findViewById(R.id.find_aunt_name);
        idleUntil(() -> name.getText().toString().equals("陈淑珍"));
        ListView services = details.findViewById(R.id.service_listview);
        idleUntil(() -> services.getAdapter() != null);
        // Services are read by their server_name labels; row 1's go_on button starts
        // ServiceActivity with type "1" and product_id "2".
        assertEquals(Arrays.asList("居家保洁", "新居开荒", "擦玻璃"), texts(services, R.id.server_name));
        services.getAdapter().getView(1, null, services).findViewById(R.id.go_on).performClick();
        Intent service = shadowOf(details).getNextStartedActivity();
        assertEquals(ServiceActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("1", service.getStringExtra("type"));
        assertEquals("2", service.getStringExtra("product_id"));

        // The tab labels fill in only after evaluate_btn is tapped, so the wait is on the all
        // tab's label becoming non-empty.
        details.findViewById(R.id.evaluate_btn).performClick();
        TextView all = details.findViewById(R.id.all_evaluate);
        idleUntil(() -> all.getText().length() > 0);
        int[] tabs = {R.id.all_evaluate, R.id.good_evaluate, R.id.middle_evaluate, R.id.bad_evaluate};
        List<String> labels = new ArrayList<>();
        for (int id : tabs) {
            labels.add(((TextView) details.findViewById(id)).getText().toString());
        }
        // The total of 5 is the sum of 2 good, 2 middle and 1 bad.
        assertEquals(Arrays.asList("全部(5)", "好评(2)", "中评(2)", "差评(1)"), labels);
        // The expected comments come from a detail request for aunt 5, parsed by Gson into the
        // same model classes the app uses. Page i is then compared with list i: all, good, middle,
        // bad.
        AuntDetailsInfos expected = new Gson().fromJson(post("detail", "aunt_id", "5"), AuntDetails.class).result.get(0);
        List<List<String>> want = Arrays.asList(expected.comments, expected.commentsa, expected.commentsb, expected.commentsc);
        for (int i = 0; i < 4; i++) {
            // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so each
            // of the four pages is found without going through the pager.
            Fragment page = details.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.evaluate_viewpager + ":" + i);
            ListView comments = page.getView().findViewById(R.id.evaluate_listview);
            idleUntil(() -> comments.getAdapter() != null);
            assertEquals(want.get(i), texts(comments, 0));
        }
    }
}
