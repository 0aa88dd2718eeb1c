package com.vallania.ordersystem.bean;

import java.util.Map;

/**
 * The result map the Alipay SDK hands back from a payment: resultStatus ("9000" paid, "8000"
 * pending, "6001" cancelled ...), result and memo.
 */
public class AlipayResult {

    private final String resultStatus;

    public AlipayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
