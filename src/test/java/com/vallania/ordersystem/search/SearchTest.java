/*
 * Exercises the search flows under Robolectric; each test opens a screen, acts on it and checks
 * which page comes next and what it carries. Native screens are chained by building each next
 * activity from the intent its predecessor started, read from the Robolectric shadow. Flutter
 * pages are read back from the route options collected in FlutterBoost.instance().opened.
 * StandInServer is started once for the class. Each test signs in first and empties the cart
 * afterwards through MainTabsTest. The 3000dp tall screen qualifier lets lists lay out many rows
 * at once, so their texts can be read without scrolling.
 */
package com.vallania.ordersystem.search;

import static com.vallania.ordersystem.fragment.MainTabsTest.cellOf;
import static com.vallania.ordersystem.fragment.MainTabsTest.settle;
import static com.vallania.ordersystem.fragment.MainTabsTest.texts;
import static com.vallania.ordersystem.fragment.MainTabsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.kz.android.util.KSPreference;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.BrandListActivity;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.activity.ScanActivity;
import com.vallania.ordersystem.activity.SearchInputActivity;
import com.vallania.ordersystem.activity.SearchResultActivity;
import com.vallania.ordersystem.activity.SearchResultActivityNew;
import com.vallania.ordersystem.fragment.MainTabsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * The search input, the native results, the brand picker and voice input, from the home and
 * category tabs as a signed-in shop owner uses them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp-mdpi")
public class SearchTest {

    /**
     * Runs once before any test of the class; every sign-in and request below depends on the
     * server it starts.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startForRun();
    }

    /**
     * A fresh MainTabsTest instance is made only to reuse its sign-in, so every test starts as the
     * signed-in owner; the scan check below depends on that.
     */
    @Before
    public void signIn() throws Exception {
        new MainTabsTest().signIn();
    }

    /**
     * Clearing the cart after each test keeps one test's adds out of the next, which the floating
     * cart count of "1" below relies on.
     */
    @After
    public void emptyCart() throws Exception {
        new MainTabsTest().emptyCart();
    }

    /** The home tab's search box opens the search input. */
    private ActivityController<SearchInputActivity> openSearchFromHome() throws Exception {
        // setup() takes the main screen through create, start and resume, and settle(3) gives the
        // home tab time to load before its search box is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(3);
        main.findViewById(R.id.homeSearchLayout).performClick();
        // Under Robolectric the click only records the start; the recorded intent is used to build
        // the search input, so whatever the home tab put in it reaches that screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        // The controller, not the activity, is returned so a test can pause and resume the screen
        // later.
        ActivityController<SearchInputActivity> controller = Robolectric.buildActivity(SearchInputActivity.class, next).setup();
        settle(2);
        return controller;
    }

    /** Taps the tag of a flow layout that shows the text. */
    private static void tap(ViewGroup tags, String text) {
        // withText returns the view showing the text, which may sit deep inside a tag; the loop
        // climbs parents until it reaches the direct child of the flow layout, and that tag view
        // is the one clicked.
        View v = withText(tags, text);
        while (v.getParent() != tags) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The query of the last Flutter result page opened, or null. */
    private static Map<?, ?> lastResultQuery() {
        List<FlutterBoostRouteOptions> opened = FlutterBoost.instance().opened;
        // An empty list gives null instead of an index error; otherwise the newest route is the
        // last element.
        FlutterBoostRouteOptions last = opened.isEmpty() ? null : opened.get(opened.size() - 1);
        // Null also when the newest route is some other page, so an earlier result page is not
        // mistaken for the latest one; the query map is read from the route arguments under
        // "query".
        return last == null || !"hpt://search_result".equals(last.pageName()) ? null : (Map<?, ?>) last.arguments().get("query");
    }

    /**
     * One screen carries every step in order: the history checked later is built from the three
     * searches made here, so removing or reordering a search changes it.
     */
    @Test
    public void searchInputSuggestsRemembersAndOpensTheFlutterResults() throws Exception {
        ActivityController<SearchInputActivity> controller = openSearchFromHome();
        SearchInputActivity search = controller.get();
        EditText input = search.findViewById(R.id.search_title_input);
        assertEquals("Search drinks, snacks, oil", input.getHint().toString());
        assertEquals(List.of("cola", "water", "noodles", "oil"), texts(search.findViewById(R.id.search_content_hot)));

        // typed text brings suggestions; a suggestion is searched with what was typed
        input.setText("bubbly");
        // settle gives the suggestion request time to return before the list is read.
        settle(1.5);
        ListView hints = search.findViewById(R.id.search_list_hint);
        assertEquals(View.VISIBLE, hints.getVisibility());
        // Two suggestions, each listed with Bubbly after its name, four strings in all.
        assertEquals(List.of("Bubbly Cola 330ml x24", "Bubbly", "Bubbly Lemon 500ml x12", "Bubbly"), texts(hints));
        withText(hints, "Bubbly Lemon 500ml x12").performClick();
        Map<?, ?> query = lastResultQuery();
        // The query keeps both words: user_enter_keyword is what was typed, user_search_keyword
        // the picked suggestion, and is_suggest is 1 for a suggestion pick.
        assertEquals("bubbly", query.get("user_enter_keyword"));
        assertEquals("Bubbly Lemon 500ml x12", query.get("user_search_keyword"));
        assertEquals(1, query.get("is_suggest"));

        // a hot word, then the box left empty searches the hint
        tap(search.findViewById(R.id.search_content_hot), "water");
        assertEquals("water", lastResultQuery().get("user_enter_keyword"));
        // This searchType value marks a hot-word search; the voice test checks a different value
        // for spoken words.
        assertEquals("推荐词", lastResultQuery().get("searchType"));
        input.setText("");
        search.findViewById(R.id.search_title_ensure).performClick();
        // With the box emptied, the confirm button searches the hint text itself, so the hint
        // becomes the keyword.
        assertEquals("Search drinks, snacks, oil", lastResultQuery().get("user_enter_keyword"));

        // back on the screen: the history, newest first, and clearing it
        controller.pause().resume();
        settle(0.5);
        // Newest first: the hint search, then water, then the suggestion; the suggestion is stored
        // as the picked text, not the typed "bubbly".
        assertEquals(List.of("Search drinks, snacks, oil", "water", "Bubbly Lemon 500ml x12"), texts(search.findViewById(R.id.search_history_list)));
        search.findViewById(R.id.search_content_clear_history).performClick();
        // Clearing asks for confirmation; the dialog's right button confirms, and with no history
        // left the whole history block is gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.hptDefaultRight).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.search_history_layout).getVisibility());

        // the scan button opens the scanner for a signed-in user
        search.findViewById(R.id.iv_scan).performClick();
        assertEquals(ScanActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyWordInAShopSearchesNothing() throws Exception {
        // The route below is started from this main screen, so its shadow holds the intent for the
        // search input.
        Activity from = Robolectric.buildActivity(MainActivity.class).setup().get();
        HashMap<String, Object> query = new HashMap<>();
        query.put("ownerId", 2);
        HashMap<String, Object> args = new HashMap<>();
        args.put("query", query);
        FlutterBoost.instance().deliverNativeRoute(new FlutterBoostRouteOptions.Builder().pageName("hpt://search").arguments(args).build());
        Intent next = shadowOf(from).getNextStartedActivity();
        SearchInputActivity search = Robolectric.buildActivity(SearchInputActivity.class, next).setup().get();
        settle(1.5);
        // The shop hint differs from the home hint and, unlike it, is not searched when the box is
        // empty.
        assertEquals("搜索店铺内的商品", ((EditText) search.findViewById(R.id.search_title_input)).getHint().toString());
        // The route count before the click is kept so the check below can show that the empty
        // search opened no page.
        int opened = FlutterBoost.instance().opened.size();
        search.findViewById(R.id.search_title_ensure).performClick();
        assertEquals(opened, FlutterBoost.instance().opened.size());
        assertEquals(View.GONE, search.findViewById(R.id.search_history_layout).getVisibility());
    }

    @Test
    public void theStoredOldPolicyShowsNativeResultsToFilterPageAndAdd() throws Exception {
        ActivityController<SearchInputActivity> controller = openSearchFromHome();
        // The policy is stored once the input screen is open and before the search; with "OLD" the
        // search opens the native SearchResultActivityNew rather than a Flutter route.
        KSPreference.putValue(controller.get(), "HPT_Config", "search_config_flutter", "OLD");
        ((EditText) controller.get().findViewById(R.id.search_title_input)).setText("bubbly");
        controller.get().findViewById(R.id.search_title_ensure).performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SearchResultActivityNew.class.getName(), next.getComponent().getClassName());
        SearchResultActivityNew results = Robolectric.buildActivity(SearchResultActivityNew.class, next).setup().get();
        settle(2);
        RecyclerView list = results.findViewById(R.id.search_result_list);
        List<String> shown = texts(list);
        // contains is used because each row shows texts other than the name; the message prints
        // the full list on failure.
        assertTrue(shown.toString(), shown.contains("Bubbly Cola 330ml x24") && shown.contains("Bubbly Lemon 500ml x12"));
        RecyclerView tags = results.findViewById(R.id.filterRecyclerView);
        assertEquals(List.of("Best sellers", "New", "On offer"), texts(tags));

        // paging: the next page is empty and adds nothing
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(1.5);
        assertEquals(shown, texts(list));

        // the grid, then a filter tag
        results.findViewById(R.id.search_title_switch_layout).performClick();
        settle(0.5);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        withText(tags, "New").performClick();
        settle(1.5);
        shown = texts(list);
        // The New tag reloads the results: Lemon stays and Cola is dropped.
        assertTrue(shown.toString(), shown.contains("Bubbly Lemon 500ml x12") && !shown.contains("Bubbly Cola 330ml x24"));

        // add to cart: the floating cart counts it
        cellOf(list, "Bubbly Lemon 500ml x12").findViewById(R.id.searchGoodAddBtn).performClick();
        settle(1.5);
        assertEquals("1", ((TextView) results.findViewById(R.id.float_shopcar_num)).getText().toString());

        // the brand picker lists every brand; one picked there leaves only its goods (Clearspring has none)
        results.findViewById(R.id.cateSortBrandLl).performClick();
        // The picker is built from the intent the results screen started, so it receives that
        // screen's request.
        Intent picker = shadowOf(results).getNextStartedActivity();
        BrandListActivity brands = Robolectric.buildActivity(BrandListActivity.class, picker).setup().get();
        settle(1.5);
        // Single letters head each group of brand names, in alphabetical order.
        assertEquals(List.of("B", "Bubbly", "C", "Clearspring", "Crunchy", "G", "Golden Field", "N", "Noodle House"), texts(brands.findViewById(R.id.brandContainer)));
        ((View) withText(brands.findViewById(R.id.brandContainer), "Clearspring").getParent()).performClick();
        // The row holding the brand name is clicked, then the picker's result is handed back to
        // the results screen by hand through its shadow, with the same picker intent and
        // RESULT_OK.
        shadowOf(results).receiveResult(picker, Activity.RESULT_OK, shadowOf(brands).getResultIntent());
        settle(1.5);
        // With no goods left the empty view is shown.
        assertEquals(View.VISIBLE, results.findViewById(R.id.search_empty_view).getVisibility());
    }

    /**
     * A word that matches nothing still fills the recommendations under the empty message.
     */
    @Test
    public void aWordWithNoProductsShowsTheEmptyViewWithOthers() throws Exception {
        ActivityController<SearchInputActivity> controller = openSearchFromHome();
        KSPreference.putValue(controller.get(), "HPT_Config", "search_config_flutter", "OLD");
        ((EditText) controller.get().findViewById(R.id.search_title_input)).setText("caviar");
        controller.get().findViewById(R.id.search_title_ensure).performClick();
        SearchResultActivityNew results = Robolectric.buildActivity(SearchResultActivityNew.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        settle(2);
        assertEquals(View.VISIBLE, results.findViewById(R.id.search_empty_view).getVisibility());
        // The empty text is compared with the app's string resource t450, not with a literal.
        assertEquals(results.getString(R.string.t450), ((TextView) results.findViewById(R.id.search_empty_text)).getText().toString());
        assertTrue(texts(results.findViewById(R.id.searchRecommend)).contains("Clearspring Water 550ml x24"));
    }

    /**
     * Opened from the category tab, the picker lists only B, Bubbly, C and Clearspring, fewer than
     * the nine entries from the results screen; a pick finishes the picker with RESULT_OK and the
     * brand's id, "2" for Clearspring, as a string extra.
     */
    @Test
    public void theBrandPickerGroupsBrandsAndHandsThePickBack() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The category tab is selected, then given time to load before its brand button is
        // clicked.
        main.findViewById(R.id.main_tab_category).performClick();
        settle(3);
        main.findViewById(R.id.cateSortBrandCl).performClick();
        BrandListActivity brands = Robolectric.buildActivity(BrandListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle(1.5);
        assertEquals(List.of("B", "Bubbly", "C", "Clearspring"), texts(brands.findViewById(R.id.brandContainer)));
        ((View) withText(brands.findViewById(R.id.brandContainer), "Clearspring").getParent()).performClick();
        assertTrue(brands.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(brands).getResultCode());
        assertEquals("2", shadowOf(brands).getResultIntent().getStringExtra("brandId"));
    }

    /**
     * The older screen takes the code from searchCodeExtra and lists each good as four texts:
     * name, spec and two prices.
     */
    @Test
    public void theOlderResultScreenListsTheGoodsOfACode() throws Exception {
        ListView list = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra(SearchResultActivity.searchCodeExtra, "bubbly")).setup().get().findViewById(R.id.search_result_list);
        settle(1.5);
        // Two goods, four texts each: Cola has 38.00 and 42.00, Lemon 30.00 twice.
        assertEquals(List.of("Bubbly Cola 330ml x24", "330ml x24", "38.00", "42.00", "Bubbly Lemon 500ml x12", "500ml x12", "30.00", "30.00"), texts(list));
        list = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra(SearchResultActivity.searchCodeExtra, "6900000009999")).setup().get().findViewById(R.id.search_result_list);
        settle(1.5);
        // A code that matches no good leaves the list with zero rows.
        assertEquals(0, list.getCount());
    }

    /**
     * Sends one touch event to view at the centre of button, with coordinates made relative to
     * view, so the view's own touch handling decides what the press means. Example: view at (0,
     * 100) and a 100 by 60 button at (150, 2800) give x = 150 - 0 + 50 = 200 and y = 2800 - 100 +
     * 30 = 2730.
     */
    static void touch(View view, int action, View button) {
        int[] at = new int[2];
        int[] btn = new int[2];
        view.getLocationInWindow(at);
        button.getLocationInWindow(btn);
        float x = btn[0] - at[0] + button.getWidth() / 2f;
        float y = btn[1] - at[1] + button.getHeight() / 2f;
        // Down time and event time are both now and meta state is 0; the event goes to view, not
        // to button.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void voiceInputSearchesTheSpokenWord() throws Exception {
        SearchInputActivity search = openSearchFromHome().get();
        View speech = search.findViewById(R.id.speech_search_view);
        View button = search.findViewById(R.id.speech_bottom_btn);
        // The press shows the speech panel at once.
        touch(speech, MotionEvent.ACTION_DOWN, button);
        assertEquals(View.VISIBLE, search.findViewById(R.id.speech_search_content).getVisibility());
        // The press lasts over a second of real time before release; the second press below,
        // released at once, is too short.
        Thread.sleep(1200);
        touch(speech, MotionEvent.ACTION_UP, button);
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("noodles")));
        // The shadow recogniser hands back "noodles" as if it had been heard.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        // No result page yet: the search runs only after settle lets pending work run.
        assertNull(lastResultQuery());
        settle(3);
        assertEquals("noodles", lastResultQuery().get("user_enter_keyword"));
        // This searchType value marks a spoken search, unlike the hot-word value above.
        assertEquals("语音", lastResultQuery().get("searchType"));

        // a press too short to hear anything shows the short-time tip and searches nothing
        FlutterBoost.instance().opened.clear();
        touch(speech, MotionEvent.ACTION_DOWN, button);
        touch(speech, MotionEvent.ACTION_UP, button);
        assertEquals(View.VISIBLE, search.findViewById(R.id.speech_short_time).getVisibility());
        settle(3);
        assertFalse(FlutterBoost.instance().opened.size() > 0);
    }
}
