/*
 * Tests two category views on a bare Robolectric activity, fed with the TREE string parsed by
 * fastjson. It also tests the recommended goods view on the main screen against StandInServer. The
 * category tests click left rows, tabs and grid cells and collect every listener callback into one
 * list, so a single assertion checks both which callbacks fired and their order. The recommended
 * goods tests poll with short settles until rows or the cart count appear. They then check prices,
 * the cart badge and the Flutter routes a tap opens, for a signed-in owner and for a guest.
 */
package com.vallania.ordersystem.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.idlefish.flutterboost.FlutterBoost;
import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.bean.GoodContentItem;
import com.vallania.ordersystem.bean.GoodItem;
import com.vallania.ordersystem.bean.TagBean;
import com.vallania.ordersystem.fragment.MainTabsTest;
import com.vallania.ordersystem.helper.ShopCartHelper;
import com.vallania.ordersystem.view.category.CategoryItem;
import com.vallania.ordersystem.view.category.CategoryView;
import com.vallania.ordersystem.view.category.CategoryViewNew;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The older home's views, each hosted as the app's own code would host it: the category views in a
 * plain activity with a category tree and its goods, the recommended goods in the main screen
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp-mdpi")
public class OlderHomeViewsTest {

    /** Two first-level categories; the first has two children, one of them "all" (id 0). */
    private static final String TREE = "{children:[{id:'1',name:'Drinks',level:'1',limitTime:'Until 18:00',children:["
            + "{id:'0',name:'All drinks',level:'2',parentId:'1'},{id:'11',name:'Soft drinks',level:'2',parentId:'1',brand:'1'}]},"
            + "{id:'2',name:'Snacks',level:'1',limitTime:'不限',children:[{id:'21',name:'Crisps',level:'2',parentId:'2'}]}]}";

    /**
     * Started once before any test of the class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startForRun();
    }

    /**
     * Every good built here has id 10001; only the name tells them apart, and only names are
     * checked below.
     */
    private static GoodItem good(String name) {
        GoodItem item = new GoodItem();
        item.id = "10001";
        item.name = name;
        return item;
    }

    private static List<String> names(View listView, int count) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each row is made fresh by the adapter with no view to reuse, so names are read
            // without any layout pass; count must not exceed the adapter's count.
            out.add(((TextView) ((ListView) listView).getAdapter().getView(i, null, (ViewGroup) listView).findViewById(R.id.itemCategoryName)).getText().toString());
        }
        return out;
    }

    @Test
    public void categoryViewPicksACategoryThenOptionsFromItsGrid() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CategoryView view = new CategoryView(host);
        host.setContentView(view);
        List<String> picked = new ArrayList<>();
        view.setOnSelectItemListener(new CategoryView.OnSelectItemListener() {
            public void onGoodSelected(GoodContentItem item, int type) {
            }

            public void onTagSelected(TagBean tag) {
                picked.add("tag " + tag.id);
            }

            public void onCategorySelected(CategoryItem category) {
                picked.add("category " + category.id);
            }

            public void onBrandSelected(TagBean tag) {
                picked.add("brand " + tag.id);
            }

            public void onSortSelected(TagBean tag) {
                picked.add("sort " + tag.id);
            }
        });
        // fastjson reads TREE's unquoted keys and single-quoted values into a CategoryItem tree.
        view.setCategoryComponent(JSON.parseObject(TREE, CategoryItem.class));
        // Page 1 with one good fills the right list, whose adapter then counts one row.
        view.getRightAdapterNew().setList(1, List.of(good("Bubbly Cola 330ml x24")));
        ListView left = view.findViewById(R.id.category_left);
        assertEquals(List.of("Drinks", "Snacks"), names(left, 2));
        assertEquals(1, ((ListView) view.findViewById(R.id.category_right)).getAdapter().getCount());

        // A row made by getView is clicked directly; picking Drinks reports "category 1" and shows
        // its limit time.
        left.getAdapter().getView(0, null, left).performClick();
        TextView limit = view.findViewById(R.id.category_limit_time);
        assertEquals("Until 18:00", limit.getText().toString());
        assertEquals(View.VISIBLE, limit.getVisibility());
        // The first tab lists the category's "all" entry and its children; a pick goes to the listener.
        view.findViewById(R.id.category_sort_1).performClick();
        GridView grid = view.findViewById(R.id.slide_view);
        // Three cells: the "all" entry plus the two children of Drinks.
        assertEquals(3, grid.getAdapter().getCount());
        // Cell 2 is Soft drinks, reported as tag 11; in the third tab, cell 1 gives sort 2.
        grid.performItemClick(null, 2, 2);
        view.findViewById(R.id.category_sort_3).performClick();
        grid.performItemClick(null, 1, 1);
        assertEquals(List.of("category 1", "tag 11", "sort 2"), picked);

        // A category whose limit time is "不限" hides the label.
        left.getAdapter().getView(1, null, left).performClick();
        assertEquals(View.GONE, limit.getVisibility());
        // An id of the tree is selected as it is; one that is not falls back to the first category.
        assertEquals("2", view.resolveCateId("2"));
        assertEquals("1", view.resolveCateId("99"));
    }

    @Test
    public void categoryViewNewExpandsAGroupAndReportsItsChildrenAndSorts() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CategoryViewNew view = new CategoryViewNew(host);
        host.setContentView(view);
        List<String> picked = new ArrayList<>();
        view.setOnColumnClickListener(new CategoryViewNew.OnColumnClickListener() {
            public void onGroupSelected(CategoryItem item) {
                picked.add("group " + item.id);
            }

            public void onChildSelected(CategoryItem item) {
                picked.add("child " + item.id);
            }
        });
        view.setOnSortClickListener(new CategoryViewNew.OnSortClickListener() {
            public void onFirstSortSelected(TagBean item) {
                picked.add("brand " + item.id);
            }

            public void onSecondSortSelected(TagBean item) {
                picked.add("sort " + item.id);
            }
        });
        // The same TREE feeds the expandable list; setGoodPageList with page 1 and two goods
        // leaves getGoodList at two.
        view.setCategoryList(JSON.parseObject(TREE, CategoryItem.class));
        view.setGoodPageList(1, List.of(good("Bubbly Cola 330ml x24"), good("Clearspring Water 550ml x24")));
        assertEquals(2, view.getGoodList().size());

        ExpandableListView tree = view.findViewById(R.id.good_category);
        // Clicking group 0 expands Drinks and reports group 1.
        tree.performItemClick(null, 0, 0);
        assertTrue(tree.isGroupExpanded(0));
        // Below the open group: its "all" child stands for the group, the other for itself.
        tree.performItemClick(null, 1, 0);
        tree.performItemClick(null, 2, 1);
        view.findViewById(R.id.category_sort_2).performClick();
        GridView grid = view.findViewById(R.id.slide_view);
        // The second sort tab shows four cells; the one at position 2 reports sort 4.
        assertEquals(4, grid.getAdapter().getCount());
        grid.getAdapter().getView(2, null, grid).performClick();
        assertEquals(List.of("group 1", "group 1", "child 11", "sort 4"), picked);

        // A second-level id selects its group and itself; an unknown one falls back to the first group.
        assertEquals("21", view.resolveCategoryId("21"));
        // Crisps, child 0 of group 1 (Snacks), is marked selected after resolving "21".
        assertTrue(view.getLeftAdapter().getChildItem(1, 0).selected);
        assertEquals("1", view.resolveCategoryId("99"));
    }

    @Test
    public void recommendedGoodsGoToTheCartAndTheProductPage() throws Exception {
        MainTabsTest.signInWithPassword();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecommendMain view = new RecommendMain(main);
        // Polls up to 100 short settles until the view has its header and a first row of goods.
        for (int i = 0; i < 100 && view.getChildCount() < 2; i++) {
            MainTabsTest.settle(0.1);
        }
        // The header, then two goods a row.
        ViewGroup row = (ViewGroup) view.getChildAt(1);
        assertEquals(2, row.getChildCount());
        View cell = row.getChildAt(0);
        String name = ((TextView) cell.findViewById(R.id.subject_item_name)).getText().toString();
        // A signed-in owner sees a real price: ¥, digits, a point and two decimals.
        assertTrue(((TextView) cell.findViewById(R.id.subject_item_price)).getText().toString().matches("¥\\d+\\.\\d\\d"));

        cell.findViewById(R.id.subject_item_recommend_buy).performClick();
        // Polls until the cart count leaves zero, again up to 100 times.
        for (int i = 0; i < 100 && ShopCartHelper.getShopCarNum() == 0; i++) {
            MainTabsTest.settle(0.1);
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_cart_badge).getVisibility());
        // The main screen's title is still t1 after the add.
        assertEquals(main.getString(R.string.t1), ((HmActivity) main).title);
        cell.performClick();
        // A tap on the cell itself, not its buy button, opens the product detail route.
        assertEquals("hpt://product_detail_info", FlutterBoost.instance().opened.get(FlutterBoost.instance().opened.size() - 1).pageName());
        assertTrue(name.length() > 0);
    }

    @Test
    public void aGuestSeesNoPricesAndIsLedToTheLogin() throws Exception {
        // No sign-in in this test, so the view is shown as to a guest.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecommendMain view = new RecommendMain(main);
        for (int i = 0; i < 100 && view.getChildCount() < 2; i++) {
            MainTabsTest.settle(0.1);
        }
        View cell = ((ViewGroup) view.getChildAt(1)).getChildAt(0);
        // A guest sees the price masked.
        assertEquals("¥***", ((TextView) cell.findViewById(R.id.subject_item_price)).getText().toString());
        cell.findViewById(R.id.subject_item_recommend_buy).performClick();
        MainTabsTest.settle(1);
        // For a guest the buy button opens the login route.
        assertEquals("hpt://login", FlutterBoost.instance().opened.get(FlutterBoost.instance().opened.size() - 1).pageName());
    }
}
