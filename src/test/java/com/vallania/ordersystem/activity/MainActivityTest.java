/*
 * Checks MainActivity's tab handling under Robolectric. Clicking the tab views switches currentTab
 * and the fragments array, and an Intent's page_index and cateId pick the opening tab and
 * category. A posted UpdateShopCarNumEvent updates the cart badge. Fragments are created on first
 * use, so unused slots stay null.
 */
package com.vallania.ordersystem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.event.UpdateShopCarNumEvent;
import com.vallania.ordersystem.fragment.CategoryFragment;
import com.vallania.ordersystem.fragment.HomeFragmentNew;
import com.vallania.ordersystem.fragment.PersonCenterFragmentNew;
import com.vallania.ordersystem.fragment.ShopCarFragment1;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsSwitchBetweenTheFourPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.fragments[0] instanceof HomeFragmentNew);
        int[] tabs = {R.id.main_tab_category, R.id.main_tab_cart, R.id.main_tab_person, R.id.main_tab_home};
        Class<?>[] pages = {CategoryFragment.class, ShopCarFragment1.class, PersonCenterFragmentNew.class, HomeFragmentNew.class};
        // Clicks start from the home page. i = 0 is category, giving index 1, and i = 3 returns
        // home, since (3 + 1) % 4 = 0.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            int index = (i + 1) % 4;
            assertEquals(index, main.currentTab);
            assertTrue(pages[i].isInstance(main.fragments[index]));
            assertTrue(main.findViewById(tabs[i]).isSelected());
            for (int j = 0; j < 4; j++) {
                // Pages are made on first use; the shown one is the only one not hidden.
                if (main.fragments[j] != null) {
                    assertEquals(j != index, main.fragments[j].isHidden());
                }
            }
        }
    }

    @Test
    public void intentPicksTabAndHandsCategoryOnce() {
        Intent intent = new Intent().putExtra("page_index", MainActivity.TAB_CATEGORY).putExtra("cateId", "12");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(MainActivity.TAB_CATEGORY, main.currentTab);
        // The category page took the id when it was created, so it is handed on only once.
        assertNull(main.getCategoryId());
        // The home slot stays null because the intent opened another tab first.
        assertNull(main.fragments[MainActivity.TAB_HOME]);
    }

    @Test
    public void cartBadgeShowsTheCountFromTheFlutterEvent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = main.findViewById(R.id.main_cart_badge);
        // Posted on the main thread, so the badge has been updated by the time post returns.
        EventBus.getDefault().post(new UpdateShopCarNumEvent(5));
        assertEquals("5", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        EventBus.getDefault().post(new UpdateShopCarNumEvent(0));
        // A count of zero hides the badge. isShown is false when the badge or any parent is not
        // visible.
        assertFalse(badge.isShown());
    }
}
