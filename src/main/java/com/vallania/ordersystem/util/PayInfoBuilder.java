/*
 * Builds the JSON array sent as payment details, with one entry for the balance part and one for
 * the chosen other pay type. Each entry looks up a matching pay option in the supplied list to add
 * its account number as "code".
 */
package com.vallania.ordersystem.util;

import android.text.TextUtils;

import com.vallania.ordersystem.bean.FinApiPay;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 组装支付参数
public class PayInfoBuilder {

    /**
     * 组装payJson
     *
     * @param payByCodeList
     * @param balancePayAmount
     * @param otherRemainingAmount
     * @param selectPayType
     * @return
     */
    public static String buildPayJson(List<FinApiPay> payByCodeList, double balancePayAmount, double otherRemainingAmount, String selectPayType) {
        // Stays "" if building throws, while "[]" means neither entry applied.
        String payJson = "";
        try {
            JSONArray payInfoArray = new JSONArray();
            // The balance entry, keyed as payCode "52", is added only for a positive amount; zero
            // or a negative amount leaves it out.
            if (balancePayAmount > 0) {
                FinApiPay pay = findPayByCode(payByCodeList, "52");
                JSONObject wechatAppObject = new JSONObject();
                wechatAppObject.put("payCode", "52");
                wechatAppObject.put("amount", common.util.money.MoneyFormatter.format(balancePayAmount));
                if (pay != null) {
                    wechatAppObject.put("code", pay.accountNumber);
                }
                payInfoArray.put(wechatAppObject);
            }

            // An empty selected type, or one equal to "52", adds no second entry, so balance is
            // never listed twice; this entry is keyed "payType" rather than "payCode".
            if (!TextUtils.isEmpty(selectPayType) && !TextUtils.equals(selectPayType, "52")) {
                FinApiPay pay = findPayByCode(payByCodeList, selectPayType);
                JSONObject appWeixin = new JSONObject();
                appWeixin.put("payType", selectPayType);
                // For example balance 10, remaining 20 and a selected type "X" give two entries,
                // 10 under payCode "52" and 20 under payType "X".
                appWeixin.put("amount", common.util.money.MoneyFormatter.format(otherRemainingAmount));
                if (pay != null) {
                    appWeixin.put("code", pay.accountNumber);
                }
                payInfoArray.put(appWeixin);
            }
            payJson = payInfoArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return payJson;
    }

    /**
     * Returns the first entry whose payCode equals the given code, or null when the list is null
     * or nothing matches; TextUtils.equals treats two nulls as equal.
     */
    public static FinApiPay findPayByCode(List<FinApiPay> payByCodeList, String payCode) {
        if (payByCodeList == null) {
            return null;
        }
        for (FinApiPay entity : payByCodeList) {
            if (TextUtils.equals(entity.payCode, payCode)) {
                return entity;
            }
        }
        return null;
    }
}
