package com.vallania.ordersystem.bean;

/**
 * description ：支付完成返回结果的列表数据
 */
public class PayResultTradeListBean {
    /**
     * tradeid : trade20180404010835201504
     * tradeType : 余额
     * payCode : 001
     * channelCode : 0000
     * confirmTime : 20180404172139
     * confirmAmount : 0.04
     * payName : 用户余额
     * submitTime :
     */
    public String tradeid;
    public String payCode;
    public String channelCode;
    public String confirmTime;
    /**
     * confirmAmount is text; parse it before summing trades.
     */
    public String confirmAmount;
    public String payName;
    /**
     * Can be an empty string, as in the sample; check it before parsing.
     */
    public String submitTime;
    public String tradeType;
}
