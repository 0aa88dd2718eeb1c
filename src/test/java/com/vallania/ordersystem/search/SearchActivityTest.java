/*
 * Drives SearchActivity, and the ScanEmptyActivity that hands a word to it, with Robolectric as a
 * signed-in user. It covers typing, suggestions, results, price sort, history, spelling
 * correction, speech input, adding to the cart, and refusing an empty word. The server is started
 * once for the class; each test signs in first and empties the cart afterwards through
 * MainTabsTest, whose settle, texts and withText helpers are also used. Every step that changes
 * the page is followed by settle before asserting. Tracked analytics are read back from
 * SensorsDataAPI's events list. The search field holds the page the current test opened, so open
 * must run before type, ensure or results.
 */
package com.vallania.ordersystem.search;

import static com.vallania.ordersystem.fragment.MainTabsTest.settle;
import static com.vallania.ordersystem.fragment.MainTabsTest.texts;
import static com.vallania.ordersystem.fragment.MainTabsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.ScanEmptyActivity;
import com.vallania.ordersystem.activity.SearchActivity;
import com.vallania.ordersystem.fragment.MainTabsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The older search page (SearchActivity) and the scan's empty result that leads to it, as a
 * signed-in shop owner uses them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp-mdpi")
public class SearchActivityTest {

    /**
     * Set by open. type, ensure and results read it, so using them before open fails on null.
     */
    private SearchActivity search;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for all tests in the class.
        StandInServer.startForRun();
    }

    @Before
    public void signIn() throws Exception {
        new MainTabsTest().signIn();
    }

    @After
    public void emptyCart() throws Exception {
        // Reuses MainTabsTest's own cart clean-up, so the badge of "1" checked below holds from an
        // empty cart.
        new MainTabsTest().emptyCart();
    }

    private SearchActivity open(Intent intent) throws Exception {
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Lets the page's first loads finish before the hot words and history are asserted.
        settle(1.5);
        return search;
    }

    private void type(String word) throws Exception {
        EditText input = search.findViewById(R.id.search_title_input);
        // Taps the box before setting text, as a user would. Setting the text alone, with no
        // ensure, is enough for suggestions to appear.
        input.performClick();
        input.setText(word);
        settle(1.5);
    }

    private void ensure() throws Exception {
        // Taps the search button, which searches the word currently in the box.
        search.findViewById(R.id.search_title_ensure).performClick();
        settle(1.5);
    }

    /** The names of the goods listed. */
    private List<String> results() {
        List<String> names = new ArrayList<>();
        ListView list = search.findViewById(R.id.search_result_list);
        // Only rows laid out now are read, and rows without a name view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.good_list2_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static SensorsDataAPI.Event lastEvent(String name) {
        List<SensorsDataAPI.Event> events = SensorsDataAPI.sharedInstance().events;
        // Walks from the end, so the most recent event with that name is returned, or null if
        // there is none.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).name.equals(name)) {
                return events.get(i);
            }
        }
        return null;
    }

    @Test
    public void aTypedWordSuggestsListsItsGoodsSortsAndIsRemembered() throws Exception {
        open(new Intent());
        // The hot words come in the order shown.
        assertEquals(List.of("cola", "water", "noodles", "oil"), texts(search.findViewById(R.id.search_content_hot)));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_content_no_history).getVisibility());

        type("bubbly");
        assertEquals(List.of("Bubbly Cola 330ml x24", "Bubbly Lemon 500ml x12"), texts(search.findViewById(R.id.search_list_hint)));
        ensure();
        assertEquals(View.GONE, search.findViewById(R.id.search_list_hint).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_result_view).getVisibility());
        // The result names match the suggestions for "bubbly", in the same order.
        assertEquals(List.of("Bubbly Cola 330ml x24", "Bubbly Lemon 500ml x12"), results());
        SensorsDataAPI.Event tracked = lastEvent("SearchEvent");
        assertEquals("bubbly", tracked.properties.optString("keyword"));
        assertTrue(tracked.properties.optBoolean("has_result"));

        // the price sort: the first tap lists the dearest first, the second the cheapest
        search.findViewById(R.id.search_sort_price).performClick();
        settle(1.5);
        // By the first-tap rule, the cola is the dearer of the two.
        assertEquals(List.of("Bubbly Cola 330ml x24", "Bubbly Lemon 500ml x12"), results());
        search.findViewById(R.id.search_sort_price).performClick();
        settle(1.5);
        assertEquals(List.of("Bubbly Lemon 500ml x12", "Bubbly Cola 330ml x24"), results());

        // emptying the box goes back to the hot words and the history
        search.findViewById(R.id.search_title_clear).performClick();
        settle(0.5);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_content_normal).getVisibility());
        // History keeps the word as searched, "bubbly", not the product names it found.
        assertEquals(List.of("bubbly"), texts(search.findViewById(R.id.search_history_list)));
    }

    @Test
    public void aSuggestionAHotWordAndAHistoryWordAreSearched() throws Exception {
        open(new Intent());
        type("lemon");
        // Tapping a suggestion searches its full text, which then enters the history as that text.
        withText(search.findViewById(R.id.search_list_hint), "Bubbly Lemon 500ml x12").performClick();
        settle(1.5);
        assertEquals(List.of("Bubbly Lemon 500ml x12"), results());

        search.findViewById(R.id.search_title_clear).performClick();
        settle(0.5);
        withText(search.findViewById(R.id.search_content_hot), "water").performClick();
        settle(1.5);
        assertEquals(List.of("Clearspring Water 550ml x24"), results());
        // A search started from a hot word is tracked with is_hot_word.
        assertTrue(lastEvent("SearchEvent").properties.optBoolean("is_hot_word"));

        search.findViewById(R.id.search_title_clear).performClick();
        settle(0.5);
        ListView history = search.findViewById(R.id.search_history_list);
        // Newest first: "water" was searched after the lemon suggestion.
        assertEquals(List.of("water", "Bubbly Lemon 500ml x12"), texts(history));
        withText(history, "Bubbly Lemon 500ml x12").performClick();
        settle(1.5);
        assertEquals(List.of("Bubbly Lemon 500ml x12"), results());
        assertTrue(lastEvent("SearchEvent").properties.optBoolean("is_history_word"));
    }

    @Test
    public void aMistypedWordIsCorrectedAndTheWordAsTypedFindsNothing() throws Exception {
        open(new Intent());
        type("crunhy");
        ensure();
        // The misspelt "crunhy" is searched as the corrected word, so both "Crunchy" goods are
        // listed.
        assertEquals(List.of("Crunchy Salted Crisps 70g x20", "Crunchy Butter Biscuits 100g x30"), results());
        TextView correct = search.findViewById(R.id.tv_correct);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_header).getVisibility());
        assertEquals("已为您显示“crunchy”的结果，仍搜索“crunhy”", correct.getText().toString());
        assertTrue(lastEvent("SearchEvent").properties.optBoolean("is_correct_word"));

        // still searching the word as typed: nothing, so the empty view
        ((View) search.findViewById(R.id.ll_header).getParent()).performClick();
        settle(1.5);
        // The click is tracked with the word the user originally typed.
        assertEquals("crunhy", lastEvent("CorrectWordClickEvent").properties.optString("original_keyword"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_empty_view).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.search_pull_view).getVisibility());
        // The empty result also shows the app's error_t19 message as a toast.
        assertEquals(search.getString(R.string.error_t19), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theKeyboardBringsTheSpeechButtonAndItsGuideAndTheSpokenWordIsSearched() throws Exception {
        open(new Intent());
        View bar = search.findViewById(R.id.speech_bottom_content);
        assertEquals(View.GONE, bar.getVisibility());
        View content = search.findViewById(android.R.id.content);
        // Passes a new bottom of 1000 against an old bottom of 3000, so the content shrinks by
        // 2000 as it would with a keyboard open; this shows the speech bar and its guide popup.
        search.onLayoutChange(content, 0, 0, 400, 1000, 0, 0, 400, 3000);
        settle(0.5);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The latest popup the application shadow knows of is the guide.
        PopupWindow guide = shadowOf(search.getApplication()).getLatestPopupWindow();
        assertTrue(guide.isShowing());
        assertEquals(List.of("在这里搜索商品"), texts(guide.getContentView()));

        View speech = search.findViewById(R.id.speech_search_view);
        View button = search.findViewById(R.id.speech_bottom_btn);
        // SearchTest.touch sends the event to the speech view for the button.
        SearchTest.touch(speech, MotionEvent.ACTION_DOWN, button);
        // Real time passes between down and up, unlike idling the looper, so the press is held for
        // 1.2 s of wall-clock time.
        Thread.sleep(1200);
        SearchTest.touch(speech, MotionEvent.ACTION_UP, button);
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("noodles")));
        // Hands "noodles" to the latest recognizer as its result, as if it had been heard.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        // A longer settle than after typing, since the spoken word still has to be put in the box
        // and searched.
        settle(4);
        assertEquals("noodles", ((EditText) search.findViewById(R.id.search_title_input)).getText().toString());
        assertEquals(List.of("Noodle House Beef Noodles x24"), results());
        assertTrue(lastEvent("SearchEvent").properties.optBoolean("is_speech"));

        // The reverse change, old bottom 1000 and new bottom 3000, hides the bar again.
        search.onLayoutChange(content, 0, 0, 400, 3000, 0, 0, 400, 1000);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void aListedGoodIsAddedToTheCart() throws Exception {
        open(new Intent());
        type("bubbly");
        ensure();
        ListView list = search.findViewById(R.id.search_result_list);
        // The row is two parents above the name text.
        View row = (View) withText(list, "Bubbly Lemon 500ml x12").getParent().getParent();
        row.findViewById(R.id.good_list2_cart).performClick();
        settle(1.5);
        // "1", because the cart was emptied after the previous test.
        assertEquals("1", ((TextView) search.findViewById(R.id.float_shopcar_num)).getText().toString());
    }

    @Test
    public void theScanEmptyResultSearchesTheWordTypedAndAnEmptyWordIsRefused() throws Exception {
        ScanEmptyActivity empty = Robolectric.buildActivity(ScanEmptyActivity.class).setup().get();
        // The body is empty because each call removes the intent it returns, draining what was
        // opened before.
        while (shadowOf(empty).getNextStartedActivity() != null) {
            // the pages the sign-in opened
        }
        empty.findViewById(R.id.scan_search_btn).performClick();
        // An empty box opens nothing.
        assertNull(shadowOf(empty).getNextStartedActivity());
        ((EditText) empty.findViewById(R.id.scan_edittext)).setText("cola");
        empty.findViewById(R.id.scan_search_btn).performClick();
        // With a word typed, the page finishes as it opens the search.
        assertTrue(empty.isFinishing());

        // The next started intent is the search page the scan page opened, so it gets that page's
        // extras.
        open(shadowOf(empty).getNextStartedActivity());
        assertEquals(List.of("Bubbly Cola 330ml x24"), results());
        // Opened this way, the page lists results at once and its box is not focusable in touch
        // mode.
        assertFalse(search.findViewById(R.id.search_title_input).isFocusableInTouchMode());

        // an empty box is refused with a tip and searches nothing
        ((EditText) search.findViewById(R.id.search_title_input)).getText().clear();
        // The last event is kept before tapping so that it can be compared by identity.
        SensorsDataAPI.Event last = lastEvent("SearchEvent");
        ensure();
        assertEquals(search.getString(R.string.error_t9), ShadowToast.getTextOfLatestToast());
        // The same object means the refused tap tracked no new SearchEvent.
        assertTrue(last == lastEvent("SearchEvent"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_content_normal).getVisibility());
    }
}
