package com.vallania.ordersystem.bean;

import java.util.Map;

/**
 * The result the Alipay SDK hands back from a payment: resultStatus ("9000" paid, "8000"
 * pending, "6001" cancelled ...), result and memo; as a map from payV2, or as the text
 * "resultStatus={9000};memo={...};result={...}" from pay, read by parse().
 */
public class AlipayResult {

    private String rawResult;
    private String resultStatus;

    public AlipayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
    }

    public AlipayResult(String rawResult) {
        this.rawResult = rawResult;
    }

    public void parse() {
        if (rawResult == null) {
            return;
        }
        for (String field : rawResult.split(";")) {
            if (field.startsWith("resultStatus={") && field.endsWith("}")) {
                resultStatus = field.substring("resultStatus={".length(), field.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
