package com.vallania.ordersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vallania.ordersystem.activity.BrandCampaignActivity;
import com.vallania.ordersystem.activity.BrandSeckillActivity;
import com.vallania.ordersystem.activity.SeckillActivity;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.bean.BrandSeckillApiGoodBean;
import com.vallania.ordersystem.bean.FlashSaleBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The older campaign pages, each started from an intent with the extras it reads and filled from
 * the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = BaseApplication.class)
public class CampaignScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startForRun();
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void flashSaleListShowsTodaysAndTomorrowsSalesThenTheRules() throws Exception {
        SeckillActivity activity = Robolectric.buildActivity(SeckillActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.seckill_list);
        await(() -> list.getAdapter().getCount() == 3);
        FlashSaleBean today = (FlashSaleBean) list.getAdapter().getItem(0);
        assertEquals("Today's flash sale", today.wenan);
        assertEquals(3, today.goodItems.size());
        assertEquals(activity.getString(R.string.t330), ((FlashSaleBean) list.getAdapter().getItem(2)).wenan);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertEquals(3, ((ViewGroup) row.findViewById(R.id.seckill_item_goods)).getChildCount());
    }

    @Test
    public void brandSeckillListsTheBrandsGoodsAndRefusesAnUnknownBrand() throws Exception {
        Intent intent = new Intent().putExtra("contentId", "3").putExtra("id", "7");
        BrandSeckillActivity activity = Robolectric.buildActivity(BrandSeckillActivity.class, intent).setup().get();
        final ListView list = activity.findViewById(R.id.brand_seckill_list);
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("Crunchy", ((TextView) activity.findViewById(R.id.title_center_text)).getText().toString());
        assertEquals("Crunchy Salted Crisps 70g x20", ((BrandSeckillApiGoodBean) list.getAdapter().getItem(0)).PackageName);

        Robolectric.buildActivity(BrandSeckillActivity.class, new Intent().putExtra("contentId", "99")).setup();
        await(() -> "No such campaign".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void brandCampaignDrawsOneModuleACategory() throws Exception {
        Intent intent = new Intent().putExtra(BrandCampaignActivity.BRAND_FLAG, "1");
        BrandCampaignActivity activity = Robolectric.buildActivity(BrandCampaignActivity.class, intent).setup().get();
        final ViewGroup container = activity.findViewById(R.id.brand_campaign_container);
        await(() -> container.getChildCount() == 1);
        ViewGroup contents = container.getChildAt(0).findViewById(R.id.home_module_contents);
        assertEquals(2, contents.getChildCount());
        assertEquals("Bubbly Soft drinks", ((TextView) container.getChildAt(0).findViewById(R.id.home_module_name)).getText().toString());
    }
}
