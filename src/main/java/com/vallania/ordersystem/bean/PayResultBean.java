/*
 * Holds the result of one payment trade: the trade and order ids, the result and channel codes,
 * and a signature string. The pay list is kept as text, and PayListItem has the same keys as the
 * sample payList object.
 */
package com.vallania.ordersystem.bean;

public class PayResultBean {

    /**
     * tradeId : trade2016081800012308
     * tradeCode : 0000
     * payList : {"payCode":"001","amount":"2.11","code":"1"}
     * paytype : 1
     * channelCode : 0000
     * orderId : on_20160818000123
     */

    public String tradeId;
    public String tradeCode;
    public String signString;
    public String payList;
    public String paytype;
    public int channelCode;
    public String orderId;

    public static class PayListItem {
        public String payCode;
        public String amount;
        public int code;
    }


}
