/*
 * STAND-IN: the backend's answers for the older credit (Huihua) pay screens, computed from the
 * Store: the result of a repayment, which is what the order named has been paid so far.
 */
package standin;

import static standin.Routes.fail;
import static standin.Routes.object;
import static standin.Routes.ok;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import standin.StandInServer.Request;
import standin.Store.Order;
import standin.Store.Session;

final class PayRoutes {

    private static final String CLIENT = "sproxy/clientapi/";

    private final Store store;

    PayRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, Routes.Handler> open, Map<String, Routes.Handler> auth) {
        auth.put(CLIENT + "credit-service/v1/repaymentResult", this::repaymentResult);
    }

    /** Paid in full: the amount and the time; otherwise it has failed or is unknown. */
    private Object repaymentResult(Request r, Session s) {
        Order o = store.orders.get(r.p("orderId"));
        if (o == null || !o.userId.equals(s.user.userId)) {
            return fail(3002, "No such order");
        }
        if (!o.isPaid()) {
            return fail(3016, "The repayment has not gone through");
        }
        return ok(object("payPrice", Store.money(o.paid()), "datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.time))));
    }
}
