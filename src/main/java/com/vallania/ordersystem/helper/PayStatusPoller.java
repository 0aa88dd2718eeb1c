/*
 * Acts as the HTTP response handler for one trade-status query. It also carries everything needed
 * to send the next query. Each outcome, whether a network failure or an unfinished trade, either
 * ends polling or schedules PollRetryTaskAlt or PollRetryTask on the activity's Handler. The
 * scheduled task calls OrderPayApi.checkPayStatus with nextAttempt. Success and timeout are
 * reported once through the PollCallback.
 */
package com.vallania.ordersystem.helper;

import android.text.TextUtils;

import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.app.AuthHttpResponse;

// Re-queries the trade status every 3 seconds until it succeeds or the attempts run out.
final class PayStatusPoller extends AuthHttpResponse {
    final int attempt;
    final OrderPayApi.PollCallback callback;
    final HmActivity activity;
    /**
     * Carries the cancelOnExit setting unchanged into each repeated request.
     */
    final boolean flag;
    final int nextAttempt;
    final String tradeId;

    PayStatusPoller(HmActivity hostActivity, int attempt, OrderPayApi.PollCallback callback, HmActivity activity, boolean flag, int nextAttempt, String tradeId) {
        super(hostActivity);
        this.attempt = attempt;
        this.callback = callback;
        this.activity = activity;
        this.flag = flag;
        this.nextAttempt = nextAttempt;
        this.tradeId = tradeId;
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        // A network failure uses up an attempt in the same way as an unfinished trade does, so
        // both count toward the same limit.
        if (attempt >= OrderPayApi.MAX_RETRY_COUNT) {
            callback.onTimeout();
            return;
        }
        activity.getHandler().postDelayed(new PollRetryTaskAlt(this), 3000L);
    }

    @Override
    public void onSucceed(int code, String result, int requestSource) {
        ParseResult parseResult = JsonParser.parse(result, "content");
        String data = parseResult.json;
        // A missing or empty tradeStatus is treated as "-1", which never matches success and so
        // leads to another retry.
        String statusRaw = TextUtils.isEmpty(JsonParser.parse(data, "tradeStatus").json) ? "-1" :
                JsonParser.parse(data, "tradeStatus").json;
        int tradeStatus = Integer.parseInt(statusRaw);
        // Success needs both a zero envelope status and a zero tradeStatus; for example, status 0
        // with tradeStatus 1 is retried.
        if (parseResult.status == 0 && tradeStatus == 0) {
            callback.onResult(result);
            return;
        }
        if (attempt >= OrderPayApi.MAX_RETRY_COUNT) {
            callback.onTimeout();
            return;
        }
        activity.getHandler().postDelayed(new PollRetryTask(this), 3000L);
    }
}
