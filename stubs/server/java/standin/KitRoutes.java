/*
 * STAND-IN: the CRM word codes that a customer representative hands out (copied to the clipboard,
 * read by the app when a page comes up): seed.json's "wordCodes", each naming its representative.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import standin.StandInServer.Request;
import standin.Store.Session;

final class KitRoutes {

    private static final String CLIENT = "sproxy/clientapi/";

    private final Store store;

    KitRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, Routes.Handler> open, Map<String, Routes.Handler> auth) {
        open.put(CLIENT + "wordPass/v1/getRepresentatByWordCode", this::representativeByWordCode);
    }

    private Object representativeByWordCode(Request r, Session s) {
        for (Object o : store.list("wordCodes")) {
            JSONObject code = (JSONObject) o;
            if (code.getString("wordCode").equals(r.p("wordCode"))) {
                String name = code.getString("representativeName");
                return Routes.ok(Routes.object("tipMsg", "Your representative " + name + " serves your shop",
                        "identifyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                        "marketLinesBo", Routes.object("representativeId", code.getString("representativeId"), "representativeName", name)));
            }
        }
        return Routes.fail(4001, "No such word code");
    }
}
