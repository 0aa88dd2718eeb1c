package com.vallania.ordersystem.activity;

import static com.vallania.ordersystem.activity.ScanActivityTest.COLA;
import static com.vallania.ordersystem.activity.ScanActivityTest.UNKNOWN;
import static com.vallania.ordersystem.fragment.MainTabsTest.texts;
import static com.vallania.ordersystem.person.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.vallania.ordersystem.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

/**
 * The native scan result screens, opened from an intent: the single result of a code, then the
 * record of every code scanned, with offers for goods not on sale, cleared at the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp-mdpi")
public class ScanRecordScreensTest {

    static final String CRISPS = "6900000000042";

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startForRun();
    }

    /** The single result of a code, once it shows the text, or once it is empty for a null text. */
    static SingleScanResultActivity single(String code, String shown) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleScanResultActivity.class).putExtra("scan_result", code);
        SingleScanResultActivity screen = Robolectric.buildActivity(SingleScanResultActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The empty view fills the list: the offers below it are scrolled to.
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shown == null ? screen.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE : texts(list).contains(shown);
        });
        return screen;
    }

    @Test
    public void singleResultThenTheRecordWithOffersForGoodsNotOnSale() {
        ScanActivityTest.signIn();
        // Cola is on sale, with the other drinks offered below it.
        List<String> cola = texts(single(COLA, "Bubbly Cola 330ml x24").findViewById(R.id.recyclerView));
        assertTrue(cola.toString(), !cola.contains("看相似") && cola.contains("Bubbly Lemon 500ml x12") && cola.contains("Clearspring Water 550ml x24"));
        // Crisps are out of stock: none to buy, the other snacks offered.
        List<String> crisps = texts(single(CRISPS, "Crunchy Butter Biscuits 100g x30").findViewById(R.id.recyclerView));
        assertTrue(crisps.toString(), !crisps.contains("Crunchy Salted Crisps 70g x20") && crisps.contains("Crunchy Butter Biscuits 100g x30"));
        SingleScanResultActivity unknown = single(UNKNOWN, null);
        assertEquals(List.of("继续扫码"), texts(unknown.findViewById(R.id.recyclerView)));

        unknown.findViewById(R.id.iv_scan_list).performClick();
        ContinueScanResultActivity record = Robolectric.buildActivity(ContinueScanResultActivity.class, shadowOf(unknown).getNextStartedActivity()).setup().get();
        View list = record.findViewById(R.id.recyclerView);
        waitFor(() -> texts(list).contains("在售商品"));
        List<String> onSale = texts(list);
        assertTrue(onSale.toString(), onSale.contains("Bubbly Cola 330ml x24") && !onSale.contains(UNKNOWN) && !onSale.contains("Crunchy Salted Crisps 70g x20"));
        // The subtotal is of the recorded goods in the cart: none, or the case of cola the search result added.
        String inCart = ScanActivityTest.text(record, R.id.tv_total_num);
        assertEquals(inCart.isEmpty() ? "当前小计:￥0.00" : "当前小计:￥38.00", ScanActivityTest.text(record, R.id.tv_total_money));
        assertTrue(inCart, inCart.isEmpty() || inCart.equals("1种1件商品"));
        // All records, newest first: the unknown code, the crisps not on sale, the cola.
        record.findViewById(R.id.ll_header).performClick();
        waitFor(() -> texts(list).contains(UNKNOWN));
        List<String> all = texts(list);
        assertTrue(all.toString(), all.indexOf(UNKNOWN) < all.indexOf("Crunchy Salted Crisps 70g x20")
                && all.indexOf("Crunchy Salted Crisps 70g x20") < all.indexOf("Bubbly Cola 330ml x24")
                && all.contains("Barcode not recognised") && all.contains("Out of stock, see goods like it"));

        // Goods like the crisps come up in a popup.
        ScanActivityTest.withText(list, "看相似").performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow offers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor(() -> texts(offers.getContentView()).contains("Crunchy Butter Biscuits 100g x30"));
        offers.dismiss();

        record.findViewById(R.id.iv_scan_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hptDefaultRight).performClick();
        waitFor(() -> record.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void searchResultListsTheGoodsOfACodeAndAddsThemToTheCart() {
        ScanActivityTest.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanResultActivity.class).putExtra("scan_result", COLA);
        ScanResultActivity found = Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get();
        waitFor(() -> "加入购物车成功！Bubbly Cola 330ml x24".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView list = found.findViewById(R.id.result_list);
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertTrue(texts(list).toString(), texts(list).contains("Bubbly Cola 330ml x24") && texts(list).contains("Bubbly Lemon 500ml x12"));

        // A code no goods have: only goods offered, nothing added.
        int toasts = ShadowToast.shownToastCount();
        ScanResultActivity unknown = Robolectric.buildActivity(ScanResultActivity.class, intent.putExtra("scan_result", UNKNOWN)).setup().get();
        RecyclerView offers = unknown.findViewById(R.id.result_list);
        waitFor(() -> offers.getAdapter().getItemCount() > 0);
        assertEquals(1, offers.getAdapter().getItemViewType(0));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
