// Stand-in for ChinaUMS pay (com.chinaums.pppay, not served). Paying is a service and is not
// rebuilt: each order sent to pay is recorded in sent and stays unpaid, and no result comes back
// unless a test's own call hands one to deliverResult.
package com.chinaums.pppay.unify;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UnifyPayPlugin {
    private static final UnifyPayPlugin INSTANCE = new UnifyPayPlugin();

    /** Every order sent to pay, oldest first. */
    public final List<UnifyPayRequest> sent = new ArrayList<>();
    private UnifyPayListener listener;

    public static UnifyPayPlugin getInstance(Context context) {
        return INSTANCE;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        sent.add(request);
    }

    public void setListener(UnifyPayListener listener) {
        this.listener = listener;
    }

    /** How the pay app says the last payment ended. */
    public void deliverResult(String resultCode, String resultInfo) {
        if (listener != null) {
            listener.onResult(resultCode, resultInfo);
        }
    }
}
