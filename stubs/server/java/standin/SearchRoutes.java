/*
 * STAND-IN: the backend's splash advert (seed.json's "splash", its image a plain placeholder
 * shipped beside the seed) for the next start, and the older search by a code or word.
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
    }

    /**
     * A GoodContent page of the goods whose name, brand or barcode holds the code, in the order
     * asked: sortType 0 as listed, 1 by price (sortOrder 1 up, 2 down), 2 by sales.
     */
    private Object searchGoods(Request r, Session s) {
        int sortType = r.i("sortType", 0);
        int orderBy = sortType == 1 ? (r.i("sortOrder", 1) == 1 ? 4 : 3) : sortType == 2 ? 2 : 1;
        List<String> ids = new ArrayList<>();
        for (JSONObject p : routes.find("", "", 0, r.p("searchCode").trim(), "", orderBy)) {
            ids.add(p.getString("productId"));
        }
        return routes.goodPage(ids, r.i("page", 1));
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
