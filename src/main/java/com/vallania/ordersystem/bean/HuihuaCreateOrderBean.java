package com.vallania.ordersystem.bean;

import java.util.List;

public class HuihuaCreateOrderBean {
    public String orderid;;//订单id
    public String userAmount;//输入支付总金额
    public String price;//详单的总金额
    /**
     * Codes are strings, so match "5" rather than the int 5.
     */
    public List<String> payType;//支付方式 1微信、2支付宝、3工行支付、4现金支付、5小贷账户、6账户余额、7分享码支付、8微信公众号 10 现金券 11 品牌券 12 套餐券
}
