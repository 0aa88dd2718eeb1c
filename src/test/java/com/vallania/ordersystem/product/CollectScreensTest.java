/*
 * Tests the favourites list and the buy history page's recommendations against a server reserved
 * through StandInSession. The favourites test signs in and waits for three goods, then opens a
 * product page by a row click. It then uses edit mode to refuse an empty delete, cancel a delete,
 * remove one good and finally remove the rest. The recommendations test signs in as a user with no
 * purchases, checks the grid rows and one cell's texts, adds that good to the cart and opens its
 * product page. A third test, with no sign-in, expects the error toast and empty views.
 */
package com.vallania.ordersystem.product;

import static com.vallania.ordersystem.fragment.MainTabsTest.texts;
import static com.vallania.ordersystem.fragment.MainTabsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.StandInSession;
import com.vallania.ordersystem.activity.BuyHistoryActivity;
import com.vallania.ordersystem.activity.CollectListActivity;
import com.vallania.ordersystem.activity.LoginActivity;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.app.CookieHelper;
import com.vallania.ordersystem.helper.ShopCartHelper;
import com.vallania.ordersystem.person.SignIn;
import com.vallania.ordersystem.view.RecommendView_new;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * The favourites list (CollectListActivity, opened with no extras) of the seeded shop owner, who has
 * collected three goods, and the recommended goods (RecommendView_new) in their place on the buy
 * history page, which shows them while the history is empty, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp-mdpi")
public class CollectScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInSession.reserve();
    }

    /** The session cookies are static: a test starts without the last test's login. */
    @Before
    public void signOut() {
        CookieHelper.clearCookies();
    }

    private static FlutterBoostRouteOptions lastOpened() {
        List<FlutterBoostRouteOptions> opened = FlutterBoost.instance().opened;
        return opened.get(opened.size() - 1);
    }

    private static Map<?, ?> query() {
        // The route's query map; productId and enter are read from it and compared as strings.
        return (Map<?, ?>) lastOpened().arguments().get("query");
    }

    private static View row(ListView list, int position) {
        // A fresh view from the adapter on each call. Clicks and visibility checks act on that
        // view, so they depend on the adapter binding listeners and state in getView.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void collectListShowsTheGoodsAndRemovesTheCheckedOnes() throws Exception {
        StandInSession.login(Robolectric.buildActivity(LoginActivity.class).setup().get());
        CollectListActivity page = Robolectric.buildActivity(CollectListActivity.class).setup().get();
        ListView list = page.findViewById(R.id.collect_list);
        StandInSession.waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(texts(row(list, 0)).contains("Bubbly Cola 330ml x24"));
        assertEquals(View.GONE, page.findViewById(R.id.empty_view).getVisibility());
        row(list, 0).performClick();
        // The row click opens a route whose query carries the product id as a string.
        assertEquals("10001", query().get("productId"));

        // "编辑": check boxes and the bottom bar; deleting with nothing checked is refused.
        page.titleRightText.performClick();
        // The title button switches between its edit and done texts.
        assertEquals("完成", page.titleRightText.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.collect_bottom_layout).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.good_list2_check).getVisibility());
        page.findViewById(R.id.collect_delete).performClick();
        assertEquals(page.getString(R.string.t103), ShadowToast.getTextOfLatestToast());

        // One good checked: cancel keeps it, confirm uncollects it and leaves edit mode.
        row(list, 1).performClick();
        page.findViewById(R.id.collect_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("确定删除选中的1件商品吗？"));
        dialog.findViewById(R.id.delete_confirm_cancel).performClick();
        // Cancel sends nothing, so the count is checked without waiting.
        assertEquals(3, list.getAdapter().getCount());
        page.findViewById(R.id.collect_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_confirm_ok).performClick();
        // The count drops to two only after the answer arrives, hence the wait.
        StandInSession.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("编辑", page.titleRightText.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.collect_bottom_layout).getVisibility());

        // All checked and removed: the empty view, no edit button.
        page.titleRightText.performClick();
        // All-check marks the two remaining goods, so one confirm removes both.
        page.findViewById(R.id.collect_allCheck).performClick();
        page.findViewById(R.id.collect_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_confirm_ok).performClick();
        StandInSession.waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_view).getVisibility());
        // With nothing left, the edit button is hidden altogether.
        assertEquals(View.GONE, page.titleRightText.getVisibility());
    }

    @Test
    public void recommendedGoodsFillTwoColumnsGoToTheCartAndTheProductPage() throws Exception {
        // 13700000004 has bought nothing yet, so the page shows the recommendations.
        SignIn.asFlutterLoginPage(Robolectric.buildActivity(MainActivity.class).setup().get(), "13700000004", "cart789");
        BuyHistoryActivity page = Robolectric.buildActivity(BuyHistoryActivity.class).setup().get();
        RecommendView_new view = page.findViewById(R.id.recommend_view);
        // The recommendations arrive after the page's requests; the wait holds until the view has
        // its first child.
        StandInSession.waitFor(() -> view.getChildCount() > 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.recommend_layout).getVisibility());
        // The eight best sellers, two a row.
        ViewGroup rows = (ViewGroup) view.getChildAt(0);
        assertEquals(4, rows.getChildCount());
        // Row index 3 is the last of the four rows and holds two cells.
        assertEquals(2, ((ViewGroup) rows.getChildAt(3)).getChildCount());
        View cell = ((ViewGroup) rows.getChildAt(0)).getChildAt(0);
        // The cell's texts in layout order: name, unit, then two prices.
        assertEquals(List.of("Clearspring Water 550ml x24", "550ml x24 case", "¥26.00", "¥24.00"), texts(cell));
        cell.findViewById(R.id.subject_item_recommend_buy).performClick();
        // One buying step of the water is two; the floating cart shows the new count.
        StandInSession.waitFor(() -> ShopCartHelper.getShopCarNum() == 2);
        assertNotNull(withText(page.getWindow().getDecorView(), "2"));
        cell.performClick();
        assertEquals("hpt://product_detail_info", lastOpened().pageName());
        // The query also carries an enter value that names this entry point.
        assertEquals("常购清单推荐", query().get("enter"));
    }

    @Test
    public void aGuestGetsNoFavouritesNorRecommendations() throws Exception {
        CollectListActivity collects = Robolectric.buildActivity(CollectListActivity.class).setup().get();
        BuyHistoryActivity history = Robolectric.buildActivity(BuyHistoryActivity.class).setup().get();
        // Both screens open without a session, and the wait holds until any toast appears.
        StandInSession.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("服务器暂时无法提供服务", ShadowToast.getTextOfLatestToast());
        // Neither screen fills after the refusal.
        assertEquals(0, ((ListView) collects.findViewById(R.id.collect_list)).getAdapter().getCount());
        assertEquals(0, ((RecommendView_new) history.findViewById(R.id.recommend_view)).getChildCount());
    }
}
