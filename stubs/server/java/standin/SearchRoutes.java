/*
 * STAND-IN: the backend's splash advert (seed.json's "splash", its image a plain placeholder
 * shipped beside the seed) for the next start.
 */
package standin;

import static standin.Routes.object;
import static standin.Routes.ok;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;

import standin.StandInServer.Reply;

final class SearchRoutes {

    private static final String CLIENT = "sproxy/clientapi/";

    private final Store store;

    SearchRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, Routes.Handler> open, Map<String, Routes.Handler> auth) {
        auth.put(CLIENT + "activity-service/v1/getSplashImage", (r, s) -> ok(object("splashInfo", splash())));
        open.put("sproxy/img/splash.png", (r, s) -> Reply.bytes("image/png", resource("splash.png")));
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
