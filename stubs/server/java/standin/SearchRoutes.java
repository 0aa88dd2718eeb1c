/*
 * STAND-IN: the backend's splash advert (seed.json's "splash", its image a plain placeholder
 * shipped beside the seed) for the next start, and the older search by a code or word, with its
 * correction of a mistyped word and its suggestions.
 */
package standin;

import static standin.Routes.object;
import static standin.Routes.ok;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;
import standin.Store.Session;

final class SearchRoutes {

    private static final String CLIENT = "sproxy/clientapi/";

    private final Store store;
    private final Routes routes;

    SearchRoutes(Store store, Routes routes) {
        this.store = store;
        this.routes = routes;
    }

    void register(Map<String, Routes.Handler> open, Map<String, Routes.Handler> auth) {
        auth.put(CLIENT + "activity-service/v1/getSplashImage", (r, s) -> ok(object("splashInfo", splash())));
        open.put("sproxy/img/splash.png", (r, s) -> Reply.bytes("image/png", resource("splash.png")));
        open.put(CLIENT + "search-service/v1/searchGoods", this::searchGoods);
        open.put(CLIENT + "search-service/v1/searchHint", this::hintWords);
    }

    /**
     * A GoodContent page of the goods whose name, brand or barcode holds the code, in the order
     * asked: sortType 0 as listed, 1 by price (sortOrder 1 up, 2 down), 2 by sales. A code that
     * finds nothing is corrected (reset 1) to the nearest word of the goods' names and brands, whose
     * goods are listed with the word pair; later pages send that word back as correctKey.
     */
    private Object searchGoods(Request r, Session s) {
        int sortType = r.i("sortType", 0);
        int orderBy = sortType == 1 ? (r.i("sortOrder", 1) == 1 ? 4 : 3) : sortType == 2 ? 2 : 1;
        String code = r.p("searchCode").trim();
        String correctKey = r.p("correctKey").trim();
        List<JSONObject> found = routes.find("", "", 0, correctKey.isEmpty() ? code : correctKey, "", orderBy);
        if (found.isEmpty() && correctKey.isEmpty() && r.i("reset", 1) == 1) {
            correctKey = correction(code.toLowerCase());
            if (!correctKey.isEmpty()) {
                found = routes.find("", "", 0, correctKey, "", orderBy);
            }
        }
        List<String> ids = new ArrayList<>();
        for (JSONObject p : found) {
            ids.add(p.getString("productId"));
        }
        JSONObject reply = (JSONObject) routes.goodPage(ids, r.i("page", 1));
        if (!correctKey.isEmpty()) {
            reply.getJSONObject("content").put("word", object("flag", 1, "origKey", code, "curKey", correctKey));
        }
        return reply;
    }

    /** The word of the goods' names and brands that is fewest letters (two at most) off the code; "" if none. */
    private String correction(String code) {
        String best = "";
        int bestDistance = 3;
        for (JSONObject p : store.products.values()) {
            String words = p.getString("productName") + " " + store.brandName(p.getString("brandId"));
            for (String word : words.toLowerCase().split(" ")) {
                int d = distance(code, word);
                if (d < bestDistance) {
                    best = word;
                    bestDistance = d;
                }
            }
        }
        return best;
    }

    /** Letters to insert, delete or change to turn a into b. */
    private static int distance(String a, String b) {
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            row[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int above = row[j];
                row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1), diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                diagonal = above;
            }
        }
        return row[b.length()];
    }

    /** The older suggestions: the names of the goods that hold the word, best sellers first, at the root. */
    private Object hintWords(Request r, Session s) {
        List<String> names = new ArrayList<>();
        for (JSONObject p : routes.find("", "", 0, r.p("keyword").trim(), "", 2)) {
            names.add(p.getString("productName"));
        }
        return object("status", 0, "msg", "", "hotwords", names);
    }

    /** The advert, with its end a day from now; its image is served by this stand-in. */
    private JSONObject splash() {
        JSONObject splash = (JSONObject) store.seed.getJSONObject("splash").clone();
        splash.put("image", store.base + "/sproxy/img/splash.png");
        splash.put("endTime", System.currentTimeMillis() + 24 * 3600 * 1000L);
        return splash;
    }

    private static byte[] resource(String name) {
        try (InputStream in = SearchRoutes.class.getResourceAsStream("/standin/" + name)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
