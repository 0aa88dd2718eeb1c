// Stand-in for ChinaUMS pay (com.chinaums.pppay, not served): an order sent to pay.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    /** The pay channel, such as "02". */
    public String payChannel;
    /** The order as the app's server signed it. */
    public String payData;
}
